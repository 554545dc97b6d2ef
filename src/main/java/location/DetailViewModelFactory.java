/*
 * Builds DetailViewModel instances for ViewModelProvider from the stored Application, Activity and
 * Bundle. create ignores the requested class and makes a DetailViewModel every time, so the
 * unchecked cast fits only requests for that type.
 */
package location;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class DetailViewModelFactory implements ViewModelProvider.Factory {

    public Activity activity;
    public Bundle bundle;
    public Application application;

    public DetailViewModelFactory(Application application, Activity activity, Bundle bundle) {
        this.application = application;
        this.activity = activity;
        this.bundle = bundle;
    }


    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        return (T) new DetailViewModel(application,activity,bundle);
    }
}
