/*
 * Hands ViewModelProvider a SocialChannelListViewModel built from the application, activity and
 * bundle captured by the constructor; create ignores modelClass and casts that one type to
 * whatever T is requested.
 */
package com.cybenex.socialfeed.viewmodels;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class SocialFeedBundleViewModelFactory implements ViewModelProvider.Factory {

    public Activity activity;
    public Application application;
    public Bundle bundle;

    /**
     * The Application arrives in the parameter named activity and the Activity in parent.
     */
    public SocialFeedBundleViewModelFactory(Application activity, Activity parent, Bundle bundle) {
        application = activity;
        this.activity = parent;
        this.bundle = bundle;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        return (T) new SocialChannelListViewModel(application, activity, bundle);
    }
}
