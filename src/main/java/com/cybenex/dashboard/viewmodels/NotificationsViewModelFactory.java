/*
 * Builds a NotificationsViewModel from the stored application and activity, whatever class is
 * requested.
 */
package com.cybenex.dashboard.viewmodels;

import android.app.Activity;
import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class NotificationsViewModelFactory implements ViewModelProvider.Factory {

    public Application application;
    public Activity activity;

    public NotificationsViewModelFactory(Application application, Activity activity) {
        this.application = application;
        this.activity = activity;
    }

    /**
     * The cast is unchecked, so asking for any other class fails with a ClassCastException where
     * the result is used.
     */
    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        //noinspection unchecked
        return (T) new NotificationsViewModel(application, activity);
    }
}
