/*
 * Watches orientation sensor events and calls onRotation with the display rotation in radians. It
 * only calls when two checks pass: the sensor angle has moved far enough from the last reported
 * value, and the display's own rotation has actually changed. lastNotifiedOrientation is the state
 * both checks share, and release() stops the listener permanently.
 */
package com.amazonaws.ivs.broadcast;

import android.content.Context;
import android.view.OrientationEventListener;
import android.view.WindowManager;

class OrientationManager {
    private OrientationEventListener orientationListener = null;
    /**
     * Written from the sensor callback and declared volatile so reads on other threads see the
     * latest value; it starts at 0, the unrotated display value.
     */
    volatile double lastNotifiedOrientation = 0.0f;

    public OrientationManager(final Context context, TypedLambda<Double> onRotation) {
        orientationListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int rotation) {
                // ORIENTATION_UNKNOWN events are dropped, so the last notified value stays in
                // place.
                if (rotation == ORIENTATION_UNKNOWN) return;
                double angle = Math.toRadians(-rotation);
                // atan2(sin d, cos d) wraps the difference into (-π, π]. Example: last 0 and
                // sensor 90 give angle -π/2, so |d| ≈ 1.571 clears the threshold; sensor 30 gives
                // ≈ 0.524, and the method returns here.
                if (Math.abs(Math.atan2(Math.sin(angle - lastNotifiedOrientation), Math.cos(angle - lastNotifiedOrientation))) < 1.1780972450961724)
                    return;
                // display rotation converted to radians
                double adjustedOrientation = (((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                        .getRotation() * (Math.PI / 2)) % (2 * Math.PI);
                // getRotation yields 0–3, so the value is 0, π/2, π or 3π/2 (3 gives ≈ 4.712). An
                // unchanged display rotation returns here, so the same value is never reported
                // twice in a row.
                if (adjustedOrientation == lastNotifiedOrientation) return;
                lastNotifiedOrientation = adjustedOrientation;
                onRotation.op(adjustedOrientation);
            }
        };
        // Without sensor support the listener stays disabled and onRotation is never called.
        if (orientationListener.canDetectOrientation()) orientationListener.enable();
    }

    public void release() {
        if (orientationListener != null) {
            // Nulling the field turns later release() calls into no-ops; this listener cannot be
            // re-enabled, so a new manager is needed.
            orientationListener.disable();
            orientationListener = null;
        }
    }
}
