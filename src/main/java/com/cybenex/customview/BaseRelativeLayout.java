package com.cybenex.customview;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;

/**
 * RelativeLayout that can ask its hosting activity for runtime permissions. The result arrives
 * in the activity with the same request code.
 */
public class BaseRelativeLayout extends RelativeLayout {

    public static final String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    public BaseRelativeLayout(Context context) {
        super(context);
    }

    public BaseRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaseRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Asks the hosting activity for the permissions; does nothing outside an activity.
     */
    public void requestPermission(String[] permissions, int requestCode) {
        if (getContext() instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) getContext(), permissions, requestCode);
        }
    }

    /**
     * Called with the request code once the hosting screen has the permission result that
     * requestPermission asked for; views that act on it override this.
     */
    public void onRequestResult(int requestCode) {
    }
}
