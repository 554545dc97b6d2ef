/*
 * Gives ViewModelProvider a way to build a LocationSearchViewModel from the Application, Activity
 * and Bundle captured at construction. create ignores the requested class and always returns this
 * type, so the factory must only be used to request LocationSearchViewModel.
 */
package com.cybenex.dashboard.viewmodels;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * Factory class to define a custom view model.
 */
public class LocationSearchViewModelFactory implements ViewModelProvider.Factory {

    public Application application;
    public Activity activity;
    public Bundle bundle;

    public LocationSearchViewModelFactory(Application application, Activity activity, Bundle bundle) {
        this.application = application;
        this.activity = activity;
        this.bundle = bundle;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        return (T) new LocationSearchViewModel(application,activity, bundle);
    }

}
