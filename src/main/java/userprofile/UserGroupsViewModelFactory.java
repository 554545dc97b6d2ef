/*
 * ViewModel factory that stores the application, activity and bundle and builds a new
 * UserGroupsViewModel from them on every create call, whatever modelClass is requested. If the
 * bundle holds an "extra_label" key, that value becomes the model's label.
 */
package userprofile;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class UserGroupsViewModelFactory implements ViewModelProvider.Factory {

    public Application application;
    public Bundle initialState;
    public Activity activity;

    public UserGroupsViewModelFactory(Application application, Activity activity, Bundle initialState) {
        this.application = application;
        this.initialState = initialState;
        this.activity = activity;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        //noinspection unchecked
        return (T) new UserGroupsViewModel(application, activity, initialState);
    }
}
