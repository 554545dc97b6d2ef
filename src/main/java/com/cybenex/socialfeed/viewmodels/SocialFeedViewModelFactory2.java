/*
 * Supplies ViewModelProvider with a SocialFeedViewModel2 built from the stored application and
 * activity, whatever modelClass is asked for; the unchecked cast returns it as T.
 */
package com.cybenex.socialfeed.viewmodels;

import android.app.Activity;
import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class SocialFeedViewModelFactory2 implements ViewModelProvider.Factory {

    public Activity activity;
    public Application application;

    /**
     * The Application arrives as activity, the Activity as parent.
     */
    public SocialFeedViewModelFactory2(Application activity, Activity parent) {
        application = activity;
        this.activity = parent;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        return (T) new SocialFeedViewModel2(application, activity);
    }
}
