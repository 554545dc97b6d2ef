/*
 * ViewModelProvider factory that builds ContentViewModel2 instances from the Application passed to
 * its constructor.
 */
package app.content;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class ContentViewModelFactory implements ViewModelProvider.Factory {
    public Activity activity;
    public Application application;

    public ContentViewModelFactory(Application application) {
        this.application = application;
        this.activity = activity;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // modelClass is not consulted; each call returns a new ContentViewModel2 cast to the
        // requested type.
        return (T) new ContentViewModel2(application);
    }
}
