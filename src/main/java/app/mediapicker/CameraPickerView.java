/*
 * Callbacks a folder picker view adds to LifecycleNavigator: span and orientation changes, camera
 * readiness, preview and camera clicks, and permission denial.
 */
package app.mediapicker;

import android.view.View;

import app.presenter.LifecycleNavigator;

public interface CameraPickerView extends LifecycleNavigator {

    void onSpanChanged(int spanCount, int orientation);

    void onCameraReady();

    void clickPreview();

    void onPermissionDenied();

    void clickCamera(View parent);

}
