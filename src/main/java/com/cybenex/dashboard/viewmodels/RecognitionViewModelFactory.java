/*
 * Supplies RecognitionViewModel instances to ViewModelProvider, passing the Application and
 * Activity it was constructed with.
 */
package com.cybenex.dashboard.viewmodels;

import android.app.Activity;
import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class RecognitionViewModelFactory implements ViewModelProvider.Factory {

    public Application application;
    public Activity activity;

    public RecognitionViewModelFactory( Application application, Activity activity) {
        this.application = application;
        this.activity = activity;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // modelClass is not checked; a RecognitionViewModel is always built and cast to T.
        return (T) new RecognitionViewModel(application, activity);
    }
}
