/*
 * Builds the deep link view model from the application and the fragment arguments; it ignores the
 * requested class, so any class asked for receives a DeepLinkViewModel through an unchecked cast.
 */
package com.cybenex.deeplinking;

import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class DeepLinkViewModelFactory implements ViewModelProvider.Factory {
    public Application application;
    public Bundle arguments;

    public DeepLinkViewModelFactory(Application application, Bundle arguments) {
        this.application = application;
        this.arguments = arguments;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        return (T) new DeepLinkViewModel(application, arguments);
    }


}
