/*
 * Hands ViewModelProvider a new DocumentSearchViewModel built from the stored Application for
 * every request, whatever class is asked for.
 */
package app.documents;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class HomeViewModelFactory implements ViewModelProvider.Factory {

    public Application application;
    public Bundle bundle;
    public Activity activity;


    public HomeViewModelFactory(Application application, Activity activity, Bundle bundle) {
        this.application = application;
        this.bundle = bundle;
        this.activity = activity;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // The cast is unchecked, and modelClass is never consulted.
        return (T) new DocumentSearchViewModel(application);
    }
}
