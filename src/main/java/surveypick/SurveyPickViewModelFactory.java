package surveypick;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * Builds the SurveyPickViewModel of the reportee picker from the screen's extras; the requested class is
 * not checked.
 */
public class SurveyPickViewModelFactory implements ViewModelProvider.Factory {

    public Application application;
    public Bundle arguments;
    public Activity activity;

    public SurveyPickViewModelFactory(Application application, Activity activity, Bundle arguments) {
        this.application = application;
        this.arguments = arguments;
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // The unchecked cast fails at the call site if a different ViewModel class was requested.
        return (T) new SurveyPickViewModel(application, activity, arguments);
    }
}
