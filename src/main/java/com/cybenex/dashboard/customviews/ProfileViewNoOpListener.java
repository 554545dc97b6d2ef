package com.cybenex.dashboard.customviews;

import dialogs.AlertDialogListener;

/**
 * Dialog listener that ignores both outcomes; the profileView it holds is not used.
 */
public class ProfileViewNoOpListener implements AlertDialogListener {
    public final ProfileView profileView;

    public ProfileViewNoOpListener(ProfileView profileView) {
        this.profileView = profileView;
    }

    @Override
    public void onDismiss() {
        // No operation
    }

    @Override
    public void onConfirm() {
        // No operation
    }
}
