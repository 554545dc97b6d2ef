/*
 * Builds view models from the Application, Activity and saved-state Bundle it is given. All three
 * are kept in fields and passed on at creation time.
 */
package app.terms;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class ActivityViewModelFactory2 implements ViewModelProvider.Factory {

    public Application application;
    public Activity activity;
    public Bundle savedState;


    public ActivityViewModelFactory2(Application application, Activity activity, Bundle savedState) {
        this.application = application;
        this.savedState = savedState;
        this.activity = activity;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // Returns a ChangePasswordViewModel whatever class is requested, cast unchecked to T.
        return (T) new ChangePasswordViewModel(application, activity, savedState);
    }
}
