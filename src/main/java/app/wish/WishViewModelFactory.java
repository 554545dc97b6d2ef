/*
 * Factory that builds a WishViewModel from the stored Application and Bundle on each call.
 */
package app.wish;

import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class WishViewModelFactory implements ViewModelProvider.Factory {
    public Application application;
    public Bundle bundle;

    public WishViewModelFactory(Application application, Bundle bundle) {
        this.application = application;
        this.bundle = bundle;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // modelClass is never checked and the result is cast without a check, so this factory
        // should be asked only for WishViewModel.
        return (T) new WishViewModel(application, bundle);
    }
}
