/*
 * Builds a ContentLikesViewModel from the stored application and bundle, whatever class is
 * requested, and casts it to the requested type.
 */
package app.content;

import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class ContentViewModelFactory2 implements ViewModelProvider.Factory {

    public Application application;
    public Bundle bundle;

    public ContentViewModelFactory2(Application application, Bundle bundle) {
        this.application = application;
        this.bundle = bundle;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        return (T) new ContentLikesViewModel(application, bundle);
    }
}
