/*
 * Builds a ClaimedRewardsViewModel from the Application, Activity and Bundle given at
 * construction, whatever class ViewModelProvider asks for.
 */
package app.rewards2;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class ClaimedRewardsViewModelFactory implements ViewModelProvider.Factory{

    public Bundle bundle;
    public Activity activity;
    public Application application;

    public ClaimedRewardsViewModelFactory(Application application, Activity activity, Bundle bundle) {
        this.application = application;
        this.activity = activity;
        this.bundle = bundle;

    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // The cast is unchecked, so asking for another ViewModel class gives no error here; it
        // surfaces where the caller uses the result.
        return (T) new ClaimedRewardsViewModel(application,activity,bundle);
    }
}
