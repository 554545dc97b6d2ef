package permissions;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;
import androidx.core.location.LocationManagerCompat;

import com.cybenex.base.BaseActivity;
import com.cybenex.customview.BaseRelativeLayout;

import app.interaction2.BaseFragment;

/**
 * Permission sets and the requests screens make with them. The request codes are the ones the
 * base screens know: 1 storage, 3 calendar, 4 camera, 10 documents. The outcome arrives in the
 * screen's own permission callback with that code.
 */
public final class ChatPermissionCodes {

    public static final String[] locationPermission = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    public static final String[] calendarPermissions = {
            Manifest.permission.READ_CALENDAR,
            Manifest.permission.WRITE_CALENDAR
    };

    public static final String[] cameraPermissions = {
            Manifest.permission.CAMERA
    };

    public static final String[] manageStorage = {
            Manifest.permission.MANAGE_EXTERNAL_STORAGE
    };

    public static final String[] readPermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    private ChatPermissionCodes() {
    }

    /**
     * True when every permission of the set is granted.
     */
    public static boolean hasPermission(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when the device's location services are switched on.
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager != null && LocationManagerCompat.isLocationEnabled(locationManager);
    }

    /**
     * Asks for the calendar permissions (code 3), to add an event to the calendar.
     */
    public static void request(BaseFragment<?> fragment) {
        fragment.requestAppPermissions(calendarPermissions, 3);
    }

    /**
     * Asks for the camera permission (code 4), to open the scanner.
     */
    public static void requestCameraPermission(BaseFragment<?> fragment) {
        fragment.requestAppPermissions(cameraPermissions, 4);
    }

    /**
     * Asks for the document read permission (code 10), to open the file picker.
     */
    public static void requestStoragePermission(BaseFragment<?> fragment) {
        fragment.requestAppPermissions(readPermissions, 10);
    }

    /**
     * Asks for the storage permissions (code 1), to download a file.
     */
    public static void requestPermission(BaseActivity<?> activity) {
        activity.checkPermissions(BaseRelativeLayout.storagePermissions, 1);
    }

    /**
     * Asks for the storage permissions (code 1), to save a file.
     */
    public static void checkPermissions(BaseActivity<?> activity) {
        activity.checkPermissions(BaseRelativeLayout.storagePermissions, 1);
    }
}
