/*
 * An alert dialog listener that does nothing on either button and holds the ProfileView it was
 * made for.
 */
package com.cybenex.dashboard.customviews;

import app.ui.callbacks.AlertDialogListener;

public class ProfileViewNoOpListener implements AlertDialogListener {
    public final ProfileView profileView;

    public ProfileViewNoOpListener(ProfileView profileView) {
        this.profileView = profileView;
    }

    @Override
    public void onNegativeClick() {
        // No operation
    }

    @Override
    public void onPositiveClick() {
        // No operation
    }
}
