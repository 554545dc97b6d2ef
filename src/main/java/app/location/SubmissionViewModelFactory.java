/*
 * Factory that ignores the requested class and always builds a QuestionViewModel from the
 * application and Bundle it was given at construction.
 */
package app.location;

import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class SubmissionViewModelFactory implements ViewModelProvider.Factory {

    public Application application;
    public Bundle args;

    public SubmissionViewModelFactory(Application application, Bundle args) {
        this.application = application;
        this.args = args;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // A null args Bundle is passed through, and QuestionViewModel then keeps its default
        // fields.
        return (T) new QuestionViewModel(application, args);
    }
}
