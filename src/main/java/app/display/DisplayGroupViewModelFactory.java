/*
 * Supplies DisplayGroupViewModel instances to ViewModelProvider, carrying the application,
 * activity and bundle that its constructor takes.
 */
package app.display;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class DisplayGroupViewModelFactory implements ViewModelProvider.Factory {

    public Application application;
    public Activity activity;
    public Bundle bundle;

    public DisplayGroupViewModelFactory(Application application, Activity activity, Bundle bundle) {
        this.application = application;
        this.activity = activity;
        this.bundle = bundle;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // modelClass is not checked: every call builds a DisplayGroupViewModel, and the unchecked
        // cast fails only where the caller assigns the result to another type.
        return (T) new DisplayGroupViewModel(application, activity, bundle);
    }
}
