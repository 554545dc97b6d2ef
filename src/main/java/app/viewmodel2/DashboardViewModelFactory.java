/*
 * Builds the view model for a dashboard screen from stored application, activity and bundle
 * references.
 */
package app.viewmodel2;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.cybenex.dashboard.viewmodels.FeedViewModel;

public class DashboardViewModelFactory implements ViewModelProvider.Factory {

    public Application application;
    public Bundle bundle;
    public Activity activity;

    public DashboardViewModelFactory(Application application, Activity activity, Bundle bundle) {
        this.application = application;
        this.bundle = bundle;
        this.activity = activity;
    }

    /**
     * Ignores modelClass and the bundle; every call returns a new FeedViewModel, so the cast holds
     * only when that class is requested.
     */
    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        return (T) new FeedViewModel(application, activity);
    }

}
