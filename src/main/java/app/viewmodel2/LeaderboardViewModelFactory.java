/*
 * Creates the leaderboard screen's view model from stored application, activity and arguments.
 */
package app.viewmodel2;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class LeaderboardViewModelFactory implements ViewModelProvider.Factory {

    public Application application;
    public Bundle bundle;
    public Activity activity;

    public LeaderboardViewModelFactory(Application application, Activity activity, Bundle bundle) {
        this.application = application;
        this.activity = activity;
        this.bundle = bundle;
    }

    /**
     * Ignores modelClass; each call passes the bundle through, which is how extra_label reaches
     * the view model.
     */
    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        return (T) new LeaderboardViewModel(application, activity, bundle);
    }
}
