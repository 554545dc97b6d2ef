/*
 * Supplies the dashboard search view model through ViewModelProvider, passing on the application
 * and activity kept in this factory.
 */
package com.cybenex.dashboard.viewmodels;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * Factory that always builds a DashboardSearchViewModel from the stored arguments, whatever
 * model class is requested.
 */
public class DashboardSearchViewModelFactory implements ViewModelProvider.Factory {

    public Application application;
    public Activity activity;

    public DashboardSearchViewModelFactory(Application application, Activity activity) {
        this.application = application;
        this.activity = activity;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // modelClass is ignored, so the unchecked cast holds only when the request is for
        // DashboardSearchViewModel or a supertype of it.
        return (T) new DashboardSearchViewModel(application, activity);
    }
}
