package com.cybenex.ivs.golive;

import android.Manifest;

import com.cybenex.base.BaseActivity;

/**
 * Asks for the camera and microphone that going live needs. The grant comes back to the
 * activity's onPermissionGranted with REQUEST_CODE.
 */
public final class CameraPermissionHelper {

    public static final int REQUEST_CODE = 11;

    private CameraPermissionHelper() {
    }

    public static void requestPermissions(BaseActivity<?> activity) {
        activity.requestPermissionsWithRationale(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                REQUEST_CODE);
    }
}
