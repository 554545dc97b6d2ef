/*
 * Builds a UserSearchViewModel from the Application and Activity captured at construction, letting
 * ViewModelProvider create a view model that takes constructor arguments. create ignores the
 * requested class, so the factory must only be asked for UserSearchViewModel.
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
public class UserSearchViewModelFactory implements ViewModelProvider.Factory {

    public Application application;
    public Activity activity;

    public UserSearchViewModelFactory(Application application,Activity activity) {
        this.application = application;
        this.activity = activity;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        return (T) new UserSearchViewModel(application,activity);
    }

}
