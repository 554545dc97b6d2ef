/*
 * Supplies ViewModelProvider with a SocialFeedViewModel built from the application, activity and
 * bundle captured at construction.
 */
package com.cybenex.socialfeed.viewmodels;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class SocialFeedViewModelFactory implements ViewModelProvider.Factory{
    private Application application;
    private Activity activity;
    private Bundle bundle;

    public SocialFeedViewModelFactory(Application application, Activity activity, Bundle bundle){
        this.application=application;
        this.activity=activity;
        this.bundle=bundle;
    }


    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // modelClass is not checked: every request gets a SocialFeedViewModel, cast unchecked to
        // T.
        return (T) new SocialFeedViewModel(application, activity,bundle);
    }

}
