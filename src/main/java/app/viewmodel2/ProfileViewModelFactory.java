/*
 * Supplies view models for a ViewModelProvider from a stored Application and Activity. create
 * ignores the class it is asked for and always returns a new ProfileViewModel through an unchecked
 * cast to T, so a request for any other type fails where the caller uses the result.
 */
package app.viewmodel2;

import android.app.Activity;
import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class ProfileViewModelFactory implements ViewModelProvider.Factory {

    public Application application;
    public Activity activity;


    public ProfileViewModelFactory(Application application, Activity activity) {
        this.application = application;
        this.activity = activity;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        return (T) new ProfileViewModel(application, activity);
    }
}
