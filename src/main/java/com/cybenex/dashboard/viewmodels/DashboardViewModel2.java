/*
 * A view model that only forwards the Application to InteractionDetailsViewModel and adds no state
 * or behaviour.
 */
package com.cybenex.dashboard.viewmodels;

import android.app.Application;

import app.interaction2.InteractionDetailsViewModel;

public class DashboardViewModel2 extends InteractionDetailsViewModel {

    public DashboardViewModel2(Application application) {
        super(application);
    }
}
