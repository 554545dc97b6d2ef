/*
 * ViewModel factory that stores the application, activity and initial bundle and passes them to a
 * new NotificationsViewModel2 on each create call. The requested modelClass is never checked, so
 * the factory is only suited to requests for that model type.
 */
package userprofile;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class NotificationsViewModelFactory implements ViewModelProvider.Factory {

    public Application application;
    public Bundle initialState;
    public Activity activity;

    public NotificationsViewModelFactory(Application application, Activity activity, Bundle initialState) {
        this.application = application;
        this.activity = activity;
        this.initialState = initialState;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        //noinspection unchecked
        return (T) new NotificationsViewModel2(application, activity, initialState);
    }
}
