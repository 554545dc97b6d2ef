/*
 * Gives ViewModelProvider a ContentViewModel built from the stored application, whichever class is
 * requested.
 */
package viewmodels;

import android.app.Activity;
import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * Builds the public content ContentViewModel for the public content fragments.
 */
public class ContentViewModelFactory implements ViewModelProvider.Factory {

    public Application application;
    public Activity activity;

    public ContentViewModelFactory(Application application, Activity activity) {
        this.application = application;
        this.activity = activity;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // The cast is unchecked, so asking for another class fails with a ClassCastException where
        // the result is used.
        return (T) new ContentViewModel(application);
    }
}
