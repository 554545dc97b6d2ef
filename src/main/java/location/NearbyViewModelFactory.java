/*
 * Hands ViewModelProvider a NearbyViewModel built from the stored Application, Activity and
 * Bundle. The requested class is ignored and the result is cast unchecked, so this factory fits
 * only requests for NearbyViewModel.
 */
package location;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class NearbyViewModelFactory implements ViewModelProvider.Factory {
    public Activity activity;
    public Application application;
    public Bundle bundle;

    public NearbyViewModelFactory(Application application, Activity activity, Bundle bundle) {
        this.application = application;
        this.activity = activity;
        this.bundle = bundle;
    }


    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        return (T) new NearbyViewModel(application, activity, bundle);
    }
}
