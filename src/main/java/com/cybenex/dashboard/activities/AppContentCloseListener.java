/*
 * Dialog callbacks for an AppContentActivity: the positive button finishes the activity, and the
 * negative button does nothing, which leaves it open.
 */
package com.cybenex.dashboard.activities;

import app.ui.callbacks.AlertDialogListener;

/**
 * Alert close listener
 */
public class AppContentCloseListener implements AlertDialogListener {

    public final AppContentActivity activity;

    public AppContentCloseListener(AppContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNegativeClick() {

    }

    @Override
    public void onPositiveClick() {
        activity.finish();

    }
}
