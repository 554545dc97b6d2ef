/*
 * Supplies ViewModelProvider with view models: create ignores the requested class and always
 * builds an ActivitiesViewModel bound to the Application passed to the constructor.
 */
package com.cybenex.dashboard.viewmodels;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class AppViewModelFactory implements ViewModelProvider.Factory {

    public Application application;

    public AppViewModelFactory(Application application) {
        this.application = application;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        return (T) new ActivitiesViewModel(application);
    }

}
