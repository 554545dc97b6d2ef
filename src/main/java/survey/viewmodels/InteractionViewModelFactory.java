/*
 * Builds an InteractionViewModel from the stored application, activity and argument bundle,
 * whatever class is requested.
 */
package survey.viewmodels;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class InteractionViewModelFactory implements ViewModelProvider.Factory {

    public Application application;
    public Bundle arguments;
    public Activity activity;

    public InteractionViewModelFactory(Application application, Activity activity, Bundle arguments) {
        this.application = application;
        this.arguments = arguments;
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // Because the cast is unchecked, a request for any other ViewModel type fails with
        // ClassCastException where the result is used.
        return (T) new InteractionViewModel(application, activity, arguments);
    }
}
