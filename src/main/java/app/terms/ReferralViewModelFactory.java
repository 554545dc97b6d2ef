/*
 * ViewModelProvider factory that always builds a ReferralViewModel from its stored application,
 * activity and bundle, whatever class is requested.
 */
package app.terms;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class ReferralViewModelFactory implements ViewModelProvider.Factory
{
    public Application application;
    public Activity activity;
    public Bundle bundle;

    public ReferralViewModelFactory(Application application, Activity activity, Bundle bundle)
    {
        this.application = application;
        this.bundle = bundle;
        this.activity = activity;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass)
    {
        // modelClass is ignored, so the unchecked cast returns a ReferralViewModel for any
        // request.
        return (T) new ReferralViewModel(application, activity, bundle);
    }
}
