package com.cybenex.dashboard.viewmodels;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.AndroidViewModel;

/**
 * View model of the address edit screen; it keeps the host activity and the screen's arguments
 * (the address attribute being edited).
 */
public class AddressAttributeViewModel extends AndroidViewModel {

    public Activity activity;
    public Bundle arguments;

    public AddressAttributeViewModel(Application application, Activity activity, Bundle arguments) {
        super(application);
        this.activity = activity;
        this.arguments = arguments;
    }
}
