package app.viewmodel4;

import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import chat.attachments.DocumentViewModel;

/**
 * Ignores modelClass and savedState and always builds a DocumentViewModel, so it must only be asked
 * for that type.
 */
public class FirstViewModelFactory implements ViewModelProvider.Factory {
    public Application application;
    public Bundle savedState;

    public FirstViewModelFactory(Application application, Bundle savedState) {
        this.application = application;
        this.savedState = savedState;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        return (T) new DocumentViewModel(application);
    }
}
