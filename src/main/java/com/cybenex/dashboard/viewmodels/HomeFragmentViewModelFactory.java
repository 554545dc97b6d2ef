/*
 * Builds a HomeFragmentViewModel from the Application and Activity held since construction, so
 * ViewModelProvider can create a view model whose constructor takes arguments. create ignores the
 * requested class, so callers must ask only for HomeFragmentViewModel.
 */
package com.cybenex.dashboard.viewmodels;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * Factory class to define a custom view model.
 */
public class HomeFragmentViewModelFactory implements ViewModelProvider.Factory {

    public Application application;
    public Activity activity;

    public HomeFragmentViewModelFactory(Application application,Activity activity) {
        this.application = application;
        this.activity = activity;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        return (T) new HomeFragmentViewModel(application,activity);
    }

}
