/*
 * Gives ViewModelProvider a DisplaySettingsViewModel built from the application, activity and
 * bundle stored at construction.
 */
package app.display;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class DisplaySettingsViewModelFactory implements ViewModelProvider.Factory {

    public Activity activity;
    public Application application;
    public Bundle bundle;

    public DisplaySettingsViewModelFactory(Application application, Activity activity, Bundle bundle) {
        this.application = application;
        this.activity = activity;
        this.bundle = bundle;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends ViewModel> T create(Class<T> aClass) {
        // aClass is not checked: every request gets a DisplaySettingsViewModel, cast to T without
        // a check.
        return (T) new DisplaySettingsViewModel(application, activity, this.bundle);
    }
}
