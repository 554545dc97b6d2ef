/*
 * Builds a RewardsViewModel from the stored Application, Activity and Bundle; the Bundle may carry
 * the screen title.
 */
package app.rewards2;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class RewardsViewModelFactory implements ViewModelProvider.Factory{

    public Bundle bundle;
    public Application application;
    public Activity activity;

    public RewardsViewModelFactory(Application application, Activity activity,Bundle bundle) {
        this.application = application;
        this.bundle = bundle;
        this.activity  =activity;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // The cast is unchecked, so a request for another ViewModel class is not caught here but
        // where the result is used.
        return  (T) new RewardsViewModel(application,activity,bundle);
    }
}
