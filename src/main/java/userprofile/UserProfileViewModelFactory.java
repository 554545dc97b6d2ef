/*
 * Builds UserProfileViewModel instances for ViewModelProvider from the Application, Activity and
 * optional Bundle kept in its fields. create ignores the requested class and always returns this
 * view model, cast without a check.
 */
package userprofile;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class UserProfileViewModelFactory implements ViewModelProvider.Factory {
    public Application application;
    public Activity activity;
    public Bundle bundle;

    /**
     * This constructor leaves bundle null.
     */
    public UserProfileViewModelFactory(Application application, FragmentActivity fragmentActivity) {
        this.application = application;
        this.activity = fragmentActivity;
    }

    public UserProfileViewModelFactory(Application application, Activity activity, Bundle bundle) {
        this.application = application;
        this.activity = activity;
        this.bundle = bundle;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        return (T) new UserProfileViewModel(application, activity, bundle);
    }
}
