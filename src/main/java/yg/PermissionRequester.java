package yg;

import android.Manifest;

import androidx.fragment.app.Fragment;

/**
 * Asks for the calendar permissions that adding an event to the device calendar needs. The answer
 * reaches the fragment's onRequestPermissionsResult with request code {@link #CALENDAR}.
 */
public final class PermissionRequester {

    /**
     * Request code of the calendar permissions.
     */
    public static final int CALENDAR = 3;

    private PermissionRequester() {
    }

    /**
     * Requests read and write access to the calendar from the given fragment.
     */
    public static void request(Fragment fragment) {
        fragment.requestPermissions(new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR}, CALENDAR);
    }
}
