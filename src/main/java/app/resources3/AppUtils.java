package app.resources3;

import android.app.Activity;
import android.content.Intent;

import com.cybenex.dashboard.newmodels.apphubmodels.AppHub;
import com.cybenex.preferences.NewPreferenceHelper;

/**
 * App-level checks and the switch to an anonymous session.
 */
public final class AppUtils {

    private AppUtils() {
    }

    /** True for the attribute that names a user's manager. */
    public static boolean isManagerRole(String attributeName) {
        return HubUtils.isManagerRole(attributeName);
    }

    /** True when the hub has chat. */
    public static boolean isPluginEnabled(Activity activity) {
        AppHub hub = HubUtils.getDynamicHub(activity);
        return hub != null && hub.getFeatures() != null && hub.getFeatures().isChat();
    }

    /**
     * Replaces the session by the one of a single-use token and starts the app again from its
     * launcher screen.
     */
    public static void resetWithSuToken(Activity activity, String suToken) {
        NewPreferenceHelper.clearAllSessionData(activity);
        NewPreferenceHelper.saveSecureString(activity, "app_user_access_token", suToken);
        NewPreferenceHelper.loadAccessTokens(activity);
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        }
        activity.finish();
    }
}
