/*
 * Builds a SurveyViewModel for a ViewModelProvider from the application and the screen's
 * arguments, returning a new one on every call whatever class is requested.
 */
package surveyviewmodel;

import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class SurveyViewModelFactory implements ViewModelProvider.Factory {

    public Application application;
    public Bundle arguments;

    public SurveyViewModelFactory(Application application, Bundle arguments) {
        this.application = application;
        this.arguments = arguments;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // A null arguments bundle is accepted, and the view model then leaves its survey URL
        // unset.
        return (T) new SurveyViewModel(application, arguments);
    }
}
