/*
 * Stops the dashboard's loading indicator. If the activity is resumed and prompts are allowed, it
 * uses up that permission, marks the overlay as showing, and shows the tutorial overlay one second
 * later on the main thread. If the activity is not resumed, it allows prompts again so a later run
 * can show the tutorial. Dismissal goes to TutorialDismissListener, which clears the
 * overlayShowing flag set here.
 */
package com.cybenex.dashboard.activities;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;

import com.cybenex.util.Utilities;

import app.overlay.OverlayMenuHelper;

/**
 * Class to show Dashboard tutorial
 */
public class DelayedTutorialTask implements Runnable {

    public final DashboardActivity activity;

    public DelayedTutorialTask(DashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        DashboardActivity.stopLoadingOnUi(activity);
        if (activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            if (!DashboardActivity.getCanShowPrompts(activity)) return;

            DashboardActivity.setCanShowPrompts(activity, false);
            OverlayMenuHelper.overlayShowing = true;
            // Add a delay before showing the tutorial
            try {
                new Handler(Looper.getMainLooper()).postDelayed(this::showTutorial, 1000);
            } catch (Exception e) {
                Utilities.Log(e);
            }
        } else {
            DashboardActivity.setCanShowPrompts(activity, true);
        }
    }

    public final void showTutorial() {
        try {
            OverlayMenuHelper.showOverlayMenu(activity,
                    DashboardActivity.getBottomNavigation(activity),
                    new TutorialDismissListener(DelayedTutorialTask.this));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
