/*
 * Supplies view models for a ViewModelProvider from a stored Application, Activity and Bundle.
 * create ignores the class it is asked for and always builds an ActivityFeedViewModel with those
 * three values. The result goes through an unchecked cast to T, so a request for any other type
 * fails with a ClassCastException where the caller uses the result.
 */
package app.viewmodel2;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class BundleViewModelFactory implements ViewModelProvider.Factory {

    public Application application;
    public Bundle bundle;
    public Activity activity;


    public BundleViewModelFactory(Application application, Activity activity, Bundle bundle) {
        this.application = application;
        this.bundle = bundle;
        this.activity = activity;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        return (T) new ActivityFeedViewModel(application,activity, bundle);
    }
}
