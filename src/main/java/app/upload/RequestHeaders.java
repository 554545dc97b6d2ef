/*
 * Builds header maps for API requests from values kept as static fields of NewPreferenceHelper.
 * getRequestHeaders is the signed-in set, with a Bearer token, session id and device id.
 * getAuthHeaders sends the bare token with client details, and getCommonHeaders carries client
 * details alone. The getters read the preference fields on each call, so each map reflects their
 * state at the moment it is built.
 */
package app.upload;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.util.Utilities;

import java.util.HashMap;
import java.util.Map;

public class RequestHeaders {

    public static String getBearerToken() {
        // A null token yields "Bearer null"; getRequestHeaders adds this only when the token is
        // non-empty.
        return "Bearer " + NewPreferenceHelper.accessToken;
    }

    public static String getLanguage() {
        // "nn" is sent as "no"; English when no locale is set
        return !TextUtils.isEmpty(NewPreferenceHelper.userLocale)
                ? NewPreferenceHelper.userLocale.equalsIgnoreCase("nn") ? "no" : NewPreferenceHelper.userLocale : "en";
    }

    public static String getTenant() {
        return NewPreferenceHelper.tenantKey;
    }

    public static String getTimezone() {
        return NewPreferenceHelper.timezone;
    }

    public static String getAuthToken() {
        return NewPreferenceHelper.accessToken;
    }

    public static String getAppVersion() {
        // Joins the two preference values with an underscore, e.g. a and 3 give "a_3".
        return NewPreferenceHelper.pendingMessage + "_" + NewPreferenceHelper.retryCount;
    }

    public static String getAppName() {
        return "android";
    }

    public static String getUserAgent() {
        String userAgent = "";
        try {
            // Returns null if a security manager blocks the read; an unset property also gives
            // null.
            userAgent = System.getProperty("http.agent");
        } catch (SecurityException e) {
            e.printStackTrace();
            return null;
        }
        return userAgent;
    }

    public static String getDeviceType() {
        return "a";
    }

    /**
     * Uses the open session cached on activity creation when it is set, or else the one stored
     * for the app context; gives "" on any exception.
     */
    public static String getSessionId() {
        String sessionId = "";
        try {
            if (!TextUtils.isEmpty(NewPreferenceHelper.openSession)) {
                sessionId = NewPreferenceHelper.openSession;
            } else {
                Context context = NewPreferenceHelper.appContext;
                if (context != null)
                    sessionId = NewPreferenceHelper.getOpenSession(context);
            }
        } catch (Exception e) {
            Utilities.Log(e);
            return "";
        }
        return sessionId;
    }

    public static String getDeviceId() {
        return NewPreferenceHelper.deviceId;
    }


    public static String getDeviceClass() {
        return "mobile";
    }

    public static String getModelName() {
        try {
            return Build.MODEL;
        } catch (Exception exception) {
            return "";
        }
    }

    public static Map<String, String> getRequestHeaders() {

        Map<String, String> headers = new HashMap<>();
        // Authorization and deviceId are left out when empty, while the other values are put even
        // when null, since HashMap accepts null values.
        if (!TextUtils.isEmpty(NewPreferenceHelper.accessToken))
            headers.put("Authorization", getBearerToken());
        headers.put("tenant", getTenant());
        headers.put("Accept-Language", getLanguage());
        if (!TextUtils.isEmpty(getDeviceId()))
            headers.put("deviceId", getDeviceId());
        headers.put("deviceType", getDeviceType());
        headers.put("timezone", getTimezone());
        headers.put("sessionId", getSessionId());
        headers.put("Accept", "application/json");

        headers.put("app", getAppName());
        headers.put("device", getDeviceClass());
        headers.put("modelType", getModelName());


        return headers;
    }

    public static Map<String, String> getAuthHeaders() {
        Map<String, String> headers = new HashMap<>();

        // Unlike getRequestHeaders, the token goes without the Bearer prefix and is added even
        // when empty.
        headers.put("Authorization", getAuthToken());
        headers.put("tenant", getTenant());
        headers.put("Accept-Language", getLanguage());

        headers.put("Accept", "application/json");
        headers.put("deviceType", getDeviceType());
        headers.put("User-Agent", getUserAgent());
        headers.put("osVersion", Build.VERSION.RELEASE);
        headers.put("appVersion", getAppVersion());
        headers.put("app", getAppName());
        headers.put("device", getDeviceClass());
        headers.put("modelType", getModelName());

        return headers;
    }


    public static Map<String, String> getCommonHeaders() {
        Map<String, String> headers = new HashMap<>();
        // No Authorization, tenant or language here, only device and client details.
        headers.put("Accept", "application/json");
        headers.put("deviceType", getDeviceType());
        headers.put("User-Agent", getUserAgent());
        headers.put("osVersion", Build.VERSION.RELEASE);
        headers.put("appVersion", getAppVersion());
        headers.put("app", getAppName());
        headers.put("device", getDeviceClass());
        headers.put("modelType", getModelName());
        return headers;
    }

}
