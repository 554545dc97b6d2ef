/*
 * Supplies the address edit screen's view model through ViewModelProvider, handing it the
 * application, activity and arguments kept in this factory's fields.
 */
package com.cybenex.dashboard.viewmodels;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * Factory that always builds an AddressAttributeViewModel from the stored arguments, whatever
 * model class is requested.
 */
public class AddressAttributeViewModelFactory implements ViewModelProvider.Factory {

    public Application application;
    public Activity activity;
    public Bundle bundle;

    public AddressAttributeViewModelFactory(Application application, Activity activity, Bundle bundle) {
        this.application = application;
        this.activity = activity;
        this.bundle = bundle;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // modelClass is ignored, so the unchecked cast holds only when the provider asks for
        // AddressAttributeViewModel or one of its supertypes.
        return (T) new AddressAttributeViewModel(application, activity, bundle);
    }
}
