package app.helpers;

import android.app.Activity;

public class AppConstants {
    /**
     * Shared page size; it is mutable, so any caller can change it for everyone.
     */
    public static int limit = 100;

    /**
     * Applies the app's language to a screen before its layout is set, as the other media
     * screens do in onCreate.
     */
    public static void applyTheme(Activity activity) {
        app.util2.AppConstants.setAppLocale(activity);
    }

    /**
     * Hides the soft keyboard of a screen, e.g. when the shown page changes.
     */
    public static void refreshWindow(Activity activity) {
        app.util2.AppConstants.hideKeyboard(activity);
    }
}
