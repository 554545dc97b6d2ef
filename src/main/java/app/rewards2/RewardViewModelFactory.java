/*
 * Builds RewardViewModel instances for ViewModelProvider from the application, activity and bundle
 * captured at construction.
 */
package app.rewards2;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class RewardViewModelFactory implements ViewModelProvider.Factory {

    public Application application;
    public Activity activity;
    public Bundle bundle;

    public RewardViewModelFactory(Application application, Activity activity, Bundle bundle) {
        this.application = application;
        this.activity = activity;
        this.bundle = bundle;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // The requested class is ignored; a RewardViewModel is returned under an unchecked cast
        // whatever modelClass is.
        return (T) new RewardViewModel(application, activity, bundle);
    }
}
