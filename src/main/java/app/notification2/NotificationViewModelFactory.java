/*
 * Gives ViewModelProvider NotificationViewModel instances built with the stored Application and
 * Activity, so the model can resolve strings and prepare items.
 */
package app.notification2;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class NotificationViewModelFactory implements ViewModelProvider.Factory {

    public Application application;
    public Activity activity;

    public NotificationViewModelFactory(Application application, Activity activity ) {
        this.application = application;
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // Ignores modelClass and always returns a NotificationViewModel, so it should only be
        // asked for that class.
        return (T) new NotificationViewModel(application, activity);
    }
}
