/*
 * ViewModel factory that ignores the requested class and always builds a SurveySubmissionViewModel
 * from the stored application and arguments bundle.
 */
package app.interaction3;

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


    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        return (T) new SurveySubmissionViewModel(application, arguments);
    }
}
