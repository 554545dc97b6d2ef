/*
 * Hands ViewModelProvider a SocialFeedListTabViewModel built from the application, activity and
 * bundle captured by the constructor; create ignores modelClass and casts the result to the
 * requested T.
 */
package com.cybenex.socialfeed.viewmodels;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class SocialFeedListTabViewModelFactory implements ViewModelProvider.Factory {

    public Activity activity;
    public Application application;
    public Bundle bundle;

    /**
     * The first parameter, named activity, is the Application; parent is the Activity.
     */
    public SocialFeedListTabViewModelFactory(Application activity, Activity parent, Bundle bundle) {
        application = activity;
        this.bundle = bundle;
        this.activity = parent;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        return (T) new SocialFeedListTabViewModel(application, activity, bundle);
    }
}
