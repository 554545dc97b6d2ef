package com.cybenex.hemediapicker.album.app.camera;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.io.File;

import app.presenter.BaseActivity;
import app.util2.DrawableTintHelper;
import app.util2.StatusBarColorUtil;
import callback.ResultCallback;

/**
 * Takes one picture or records one video with the device camera app into a file shared through
 * CameraFileProvider. Extras: "KEY_INPUT_FUNCTION" (0 picture, 1 video), "KEY_INPUT_FILE_PATH"
 * (target file; a new one in the picker's camera folder when empty), and for video
 * "KEY_INPUT_CAMERA_QUALITY", "KEY_INPUT_CAMERA_DURATION" (seconds) and "KEY_INPUT_CAMERA_BYTES".
 * The file path goes to resultCallback, a cancel or refusal to cancelCallback; both are cleared when
 * the screen closes, so they serve one launch only.
 */
public class CameraActivity extends BaseActivity {

    public static final int FUNCTION_CAMERA_IMAGE = 0;
    public static final int FUNCTION_CAMERA_VIDEO = 1;

    /** Request codes, as BaseActivity's permission texts know them: 70 camera, 140 video. */
    private static final int CODE_PERMISSION_IMAGE = 70;
    private static final int CODE_PERMISSION_VIDEO = 140;

    private static final String INSTANCE_FUNCTION = "INSTANCE_CAMERA_FUNCTION";
    private static final String INSTANCE_FILE_PATH = "INSTANCE_CAMERA_FILE_PATH";
    private static final String INSTANCE_QUALITY = "INSTANCE_CAMERA_QUALITY";
    private static final String INSTANCE_DURATION = "INSTANCE_CAMERA_DURATION";
    private static final String INSTANCE_BYTES = "INSTANCE_CAMERA_BYTES";

    public static ResultCallback<String> resultCallback;
    public static ResultCallback<String> cancelCallback;

    public int function;
    public String cameraFilePath;
    public int quality;
    public long limitDuration;
    public long limitBytes;

    /** Started by DrawableTintHelper.startImageCapture with the output URI. */
    public ActivityResultLauncher<Uri> imageCaptureLauncher = registerForActivityResult(
            new ActivityResultContracts.TakePicture(), this::onCaptureResult);

    /** Started by DrawableTintHelper.startVideoCapture with its intent, which carries the limits. */
    public ActivityResultLauncher<Intent> videoCaptureLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> onCaptureResult(result.getResultCode() == RESULT_OK));

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarColorUtil.setActivityStatusBarColor(this, Color.TRANSPARENT);
        StatusBarColorUtil.setActivityNavigationBarColor(this, Color.TRANSPARENT);
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                callbackCancel();
            }
        });

        if (savedInstanceState != null) {
            // The camera app is still open or has just returned: keep waiting for its result.
            function = savedInstanceState.getInt(INSTANCE_FUNCTION);
            cameraFilePath = savedInstanceState.getString(INSTANCE_FILE_PATH);
            quality = savedInstanceState.getInt(INSTANCE_QUALITY);
            limitDuration = savedInstanceState.getLong(INSTANCE_DURATION);
            limitBytes = savedInstanceState.getLong(INSTANCE_BYTES);
            return;
        }

        Bundle extras = getIntent().getExtras();
        function = extras.getInt("KEY_INPUT_FUNCTION");
        cameraFilePath = extras.getString("KEY_INPUT_FILE_PATH");
        quality = extras.getInt("KEY_INPUT_CAMERA_QUALITY");
        limitDuration = extras.getLong("KEY_INPUT_CAMERA_DURATION");
        limitBytes = extras.getLong("KEY_INPUT_CAMERA_BYTES");
        switch (function) {
            case FUNCTION_CAMERA_IMAGE:
                if (TextUtils.isEmpty(cameraFilePath)) {
                    cameraFilePath = DrawableTintHelper.getPhotoPath(this);
                }
                requestPermissions(this, imagePermissions(), CODE_PERMISSION_IMAGE);
                break;
            case FUNCTION_CAMERA_VIDEO:
                if (TextUtils.isEmpty(cameraFilePath)) {
                    cameraFilePath = DrawableTintHelper.getVideoPath(this);
                }
                requestPermissions(this, videoPermissions(), CODE_PERMISSION_VIDEO);
                break;
            default:
                throw new AssertionError("This should not be the case.");
        }
    }

    /**
     * Camera plus the storage set of the running Android version (media images from API 33, read
     * storage from API 30, read and write storage below).
     */
    private static String[] imagePermissions() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
            return cameraMediaImagePermissions;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return cameraReadStoragePermissions;
        }
        return cameraStoragePermissions;
    }

    /**
     * As imagePermissions, with the microphone and, from API 33, media videos.
     */
    private static String[] videoPermissions() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
            return cameraAudioMediaVideoPermissions;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return cameraAudioReadStoragePermissions;
        }
        return cameraAudioStoragePermissions;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt(INSTANCE_FUNCTION, function);
        outState.putString(INSTANCE_FILE_PATH, cameraFilePath);
        outState.putInt(INSTANCE_QUALITY, quality);
        outState.putLong(INSTANCE_DURATION, limitDuration);
        outState.putLong(INSTANCE_BYTES, limitBytes);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPermissionGranted(int code) {
        switch (code) {
            case CODE_PERMISSION_IMAGE:
                DrawableTintHelper.startImageCapture(this, code, new File(cameraFilePath));
                break;
            case CODE_PERMISSION_VIDEO:
                DrawableTintHelper.startVideoCapture(this, code, new File(cameraFilePath), quality, limitDuration, limitBytes);
                break;
        }
    }

    @Override
    public void onPermissionDenied(int code) {
        callbackCancel();
    }

    private void onCaptureResult(Boolean success) {
        if (Boolean.TRUE.equals(success)) {
            callbackResult();
        } else {
            callbackCancel();
        }
    }

    private void callbackResult() {
        if (resultCallback != null) {
            resultCallback.onResult(cameraFilePath);
        }
        resultCallback = null;
        cancelCallback = null;
        finish();
    }

    private void callbackCancel() {
        if (cancelCallback != null) {
            cancelCallback.onResult("User canceled.");
        }
        resultCallback = null;
        cancelCallback = null;
        finish();
    }
}
