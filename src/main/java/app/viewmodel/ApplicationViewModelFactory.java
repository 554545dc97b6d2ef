/*
 * Gives ViewModelProvider a GoLiveViewModel built from the stored Application.
 */
package app.viewmodel;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class ApplicationViewModelFactory implements ViewModelProvider.Factory {

    public Application application;
    public Activity activity;
    public Bundle bundle;

    public ApplicationViewModelFactory(Application application, Activity activity, Bundle bundle) {
        this.application = application;
        this.bundle = bundle;
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // Returns a GoLiveViewModel whatever class is requested, so callers must ask for
        // GoLiveViewModel or a supertype; any other class fails the unchecked cast where the
        // result is used.
        return (T) new GoLiveViewModel(application);
    }
}
