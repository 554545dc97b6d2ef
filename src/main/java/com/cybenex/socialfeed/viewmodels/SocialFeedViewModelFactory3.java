/*
 * Builds a SocialChannelFeedViewModel from the application, activity and extras given to the
 * constructor, whatever class is requested.
 */
package com.cybenex.socialfeed.viewmodels;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class SocialFeedViewModelFactory3 implements ViewModelProvider.Factory {

    private Application application;
    private Bundle extras;
    private Activity activity;

    public SocialFeedViewModelFactory3(@NonNull Application application, Activity activity, Bundle extras) {
        this.application = application;
        this.extras = extras;
        this.activity = activity;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // Each create call passes the same Bundle, so every view model from one factory reads the
        // same arguments.
        return (T) new SocialChannelFeedViewModel(application, activity, extras);
    }
}
