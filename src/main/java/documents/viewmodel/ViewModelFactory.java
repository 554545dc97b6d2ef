/*
 * Supplies ViewModels to a ViewModelProvider. create returns a DocumentViewModel built from the
 * stored Application whatever class is requested, and the cast to T is unchecked.
 */
package documents.viewmodel;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class ViewModelFactory implements ViewModelProvider.Factory {
    public Activity activity;
    public Application application;
    public Bundle bundle;

    public ViewModelFactory(Application application, Activity activity, Bundle bundle) {
        this.application = application;
        this.bundle = bundle;
        this.activity = activity;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        return (T) new DocumentViewModel(application);
    }
}
