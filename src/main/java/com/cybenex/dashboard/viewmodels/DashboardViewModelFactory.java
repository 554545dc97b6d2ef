/*
 * Supplies view models to a ViewModelProvider: create always returns a new DashboardViewModel
 * built from the stored Application, whatever class is asked for.
 */
package com.cybenex.dashboard.viewmodels;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class DashboardViewModelFactory implements ViewModelProvider.Factory {

    public Application application;
    public Bundle bundle;
    public Activity activity;

    public DashboardViewModelFactory(Application application, Activity activity, Bundle bundle) {
        this.application = application;
        this.bundle = bundle;
        this.activity = activity;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // modelClass is not consulted, so every request yields a DashboardViewModel cast to T.
        return (T) new DashboardViewModel(application);
    }
}
