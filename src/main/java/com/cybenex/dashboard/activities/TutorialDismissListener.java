/*
 * Runs when the dashboard tutorial overlay is dismissed: it hides the activity's target layout,
 * clears the overlayShowing flag that DelayedTutorialTask set, and posts true to the dashboard's
 * refresh trigger.
 */
package com.cybenex.dashboard.activities;

import android.view.View;
import android.widget.RelativeLayout;

import app.overlay.OverlayMenuHelper;

import app.resources3.ViewIds;

/**
 * Hides the dashboard tutorial overlay once it is dismissed
 */
public class TutorialDismissListener implements OverlayMenuHelper.DismissListener {
    public final DelayedTutorialTask delayedTask;

    public TutorialDismissListener(DelayedTutorialTask delayedTask) {
        this.delayedTask = delayedTask;
    }

    @Override
    public void onDismiss() {
        // The activity's layout must contain targetLayout, or the next line throws
        // NullPointerException.
        RelativeLayout mRelativeLayout = delayedTask.activity.findViewById(ViewIds.targetLayout);
        mRelativeLayout.setVisibility(View.GONE);
        OverlayMenuHelper.overlayShowing = false;
        DashboardActivity.getRefreshTrigger(delayedTask.activity).postValue(true);
    }


}
