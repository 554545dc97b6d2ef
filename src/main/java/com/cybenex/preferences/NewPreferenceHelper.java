/*
 * Caches app session state in static fields and persists it in SharedPreferences and a
 * SecurePreferences store. Most keys live in one main preference file, and a secondary file holds
 * login, device, notification and app update values. load methods copy stored values into the
 * fields and save methods write the fields back. loadUserSession chains loadUserData, loadAppStyle
 * and loadAppHub, and it or loadAccessTokens sets appContext, which the methods without a Context
 * parameter need first. Loading a style also picks the UI labels for the request language, and
 * clearAllSessionData removes session keys and resets the fields at logout.
 */
package com.cybenex.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.google.gson.JsonSyntaxException;
import com.cybenex.app.model.TokenModel;
import com.cybenex.base.model.SocialChannelModel;
import com.cybenex.base.model.UserData;
import com.cybenex.content.new_models.Content;
import com.cybenex.dashboard.newmodels.apphubmodels.AppHub;
import com.cybenex.dashboard.newmodels.appstylemodels.AppStyle;
import com.cybenex.dashboard.newmodels.appstylemodels.AppTabLabelModel;
import com.cybenex.dashboard.newmodels.appstylemodels.AppUILabelItem;
import com.cybenex.publiccontent.models.PublicAppStyle;
import com.cybenex.users.newmodels.AppUpdateData;
import com.cybenex.util.Utilities;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import app.util2.AppConstants;

import app.resources3.BoolResources;
import app.upload.GsonProvider;
import app.upload.RequestHeaders;
import flags.DashboardRefreshFlag;

/**
 * Static holder for app-wide session state, backed by three SharedPreferences files ("HubEngage",
 * "CybeNex", "HUB_KEY") plus the "hubengage" SecurePreferences store. Fields here are caches:
 * the load* methods overwrite them from storage and the save* methods write them back, so a field
 * set without a matching save is lost on the next load.
 */
public class NewPreferenceHelper {
    /**
     * Set as the last step of loadAccessTokens and loadUserSession, so an exception earlier in
     * either leaves it unchanged. saveAppDetails, getAppDetails, the set*Shown methods and the
     * today's-wishes methods dereference it directly and throw NullPointerException while it is
     * null.
     */
    public static Context appContext;
    public static String appVersion = "";
    public static String qaChatServerUrl = "chatv2.qa-platform.example";
    public static String stageApiServerUrl = "apiv2.stage-platform.example";
    public static String stageChatServerUrl = "chatv2.stage-platform.example";
    public static String devApiServerUrl = "apiv2.dev-platform.example";
    public static String devChatServerUrl = "chatv2.dev-platform.example";
    public static String qaApiServerUrl = "apiv2.qa-platform.example";
    public static String localServerUrl = "192.168.0.107:3000";
    public static String demoApiServerUrl = "apiv2.demo-platform.example";
    public static String demoChatServerUrl = "chatv2.demo-platform.example";
    public static String defaultApiServerUrl = "apiv2.qa-platform.example";
    public static int sessionCounter = -1;
    public static boolean isAppInForeground = false;


    public static  boolean isSessionValid = false;


    public static boolean isSyncInProgress = false;

    /**
     * App update screen state: set while the update package downloads, the screen shown (1 =
     * update screen) and whether the splash screen opened it.
     */
    public static boolean isUpdateDownloading = false;
    public static int activeScreen = 0;
    public static boolean splashLaunchFlag = false;


    public static String tenantKey = "";
    public static String companyName = "";
    /**
     * Saved to the SecurePreferences store by saveDeviceToken and loaded by loadUserSession.
     * clearAllSessionData sets it to null, so a save right after a logout passes null to the
     * store.
     */
    public static String deviceToken = "";
    /**
     * Only read through getPreferredLocale, which turns both null and empty into "".
     */
    public static String preferredLocale = "";

    /**
     * Held under a secure key by loadUserSession and saveDeviceInfo. This is a different value
     * from getDeviceId, which reads the "deviceId" key of the secondary file.
     */
    public static String deviceId = "";

    public static boolean isAppOpenFlag = false;
    public static boolean isUserLoggedIn = false;
    public static boolean isAppKeyValid = false;

    /**
     * baseUrl copies this value once, when the class is initialised. Changing it later does not
     * change baseUrl.
     */
    public static String protocolPrefix = "https://";
    public static String authServerUrl = "";




    public static String supportEmail = "";

    /**
     * Both are chosen by updateLabelSelection from the style's label languages. They keep their
     * last values when no style or no label list is present.
     */
    public static AppUILabelItem selectedLabelItem = null;
    /**
     * Filled lazily by getAppStyleName, getAppLogoUrl and loadAppStyle. It is set to null at
     * logout.
     */
    public static AppStyle appStyle = null;
    public static PublicAppStyle publicAppStyle = null;
    public static AppHub appHub = null;
    public static int lastErrorCode = 0, retryCount = 0;
    public static boolean isEnabledByDefault = true;
    public static boolean isWishShown = false;
    public static boolean isRefreshEnabled = false;

    public static AppTabLabelModel selectedTabLabel = null;

    /**
     * The access and refresh tokens come from the SecurePreferences store and the subject from the
     * main file, all in loadAccessTokens. clearAllSessionData sets all three to null.
     */
    public static String accessToken, refreshToken, accessSubject;
    /**
     * Client id sent with the token refresh; loadAccessTokens reads it from "client_id".
     */
    public static String clientId;
    /**
     * Set by saveUserData and loadUserData. getUserId reads only this field, so it returns -1
     * until one of those has run.
     */
    public static  UserData userData = null;
    public static String selectedStyle = "";
    public static TokenModel tokenModel = null;
    /**
     * Boxed, so it stays null until loadAccessTokens runs. That method stores 0 when no expiry is
     * saved, and logout also resets it to 0.
     */
    public static Long accessTokenExpiry;
    public static boolean isAdmin=false;

    /**
     * Filled from the stored "LOCALE" value, then replaced by the user's language code whenever
     * that code is non-empty. It is kept at logout only when the showPublicContent resource is
     * true.
     */
    public static String userLocale;

    public static boolean isPermissionGranted=false;

    /**
     * Set when the user denies the permission asked from the notifications screen (request code 4).
     */
    public static boolean permissionDenied = false;

    /**
     * Media picking state of the chat window; cleared when the picked media has been sent.
     */
    public static boolean isMediaPicking = false;

    /**
     * Switch-user state read by the chat list toolbar: whether the feature is on and the saved
     * user to switch to. Nothing sets them yet, so the toolbar's switch-user icon stays hidden.
     */
    public static boolean isSwitchUserEnabled = false;
    public static UserData switchUserData;

    public static Locale currentLocale=null;

    /**
     * Time zone id of the device, refreshed whenever an activity is created; sent as a header.
     */
    public static String timezone;

    /**
     * The open session id and the app's version name, cached on every activity creation.
     */
    public static String openSession, pendingMessage;


    /**
     * Falls back to the stored default locale, and then to "". getDefaultLocale runs on every
     * call, even when "LOCALE" is present, because its result is passed as the default argument.
     */
    public static String getLocale(Context context) {
        return context.getSharedPreferences("HubEngage", Context.MODE_PRIVATE).getString("LOCALE", getDefaultLocale(context));
    }

    /**
     * Writes to the "CybeNex" file through appContext, so appContext must be set first.
     * getAppDetails reads the same key.
     */
    public static void saveAppDetails(AppUpdateData appUpdateData) throws Exception {
        // Nothing here catches a null appContext, so the NullPointerException reaches the caller.
        // commit writes synchronously before returning.
        SharedPreferences pref = appContext.getSharedPreferences("CybeNex", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        String json = new Gson().toJson(appUpdateData);
        editor.putString("appDetails", json);

        editor.commit();
    }

    /**
     * Uses the cached style first. A miss reloads from storage, and that reload also refreshes the
     * label selection as a side effect of loadAppStyle. The value is the style's logo URL, which
     * callers load into their logo view. Returns "" rather than null when no logo is set.
     */
    public static String getAppStyleName(Context context) {
        if (appStyle != null && !TextUtils.isEmpty(appStyle.getLogoUrl())) {

            return appStyle.getLogoUrl();
        } else {
            // When the cached style exists but has no logo, this replaces it with whatever storage
            // holds. If nothing is stored, Gson returns null for the empty string, so an in-memory
            // style that was never saved is dropped.
            appStyle = loadAppStyle(context);
            if (appStyle != null && !TextUtils.isEmpty(appStyle.getLogoUrl())) {
                return appStyle.getLogoUrl();
            }
        }
        return "";
    }

    public static void saveAppHub(Context context, AppHub appHubData) {
        try {
            SharedPreferences pref = context.getSharedPreferences("HubEngage", Context.MODE_PRIVATE);
            // The cache is assigned before serialising. The in-memory hub therefore changes even
            // if the write fails, and such failures are only logged.
            appHub = appHubData;
            String json = new Gson().toJson(appHub);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("app_dynamic_hub", json);
            // apply schedules the write, then commit writes the same edits synchronously and
            // blocks the calling thread until the disk write finishes.
            editor.apply();
            editor.commit();
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    /**
     * Returns 0 for a null context, a missing key, or a key holding a non-long value. In the last
     * case the ClassCastException is logged.
     */
    public static long getLong(Context context, String key) {
        long lValue = 0;
        if (context != null) {
            try {
                SharedPreferences pref = context.getSharedPreferences("HubEngage", Context.MODE_PRIVATE);
                lValue = pref.getLong(key, 0);
            } catch (Exception e) {
                Utilities.Log(e);
            }
        }
        return lValue;
    }

    /**
     * Stores the string as given, with no parsing. getStyleHashMap reads it back and
     * clearAllSessionData removes it.
     */
    public static void saveStyleHashMap(Context context, String style) {
        try {
            SharedPreferences pref = context.getSharedPreferences("HubEngage", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("app_dynamic_style_hashmap", style);
            editor.apply();
            editor.commit();

        } catch (Exception exception) {
            Utilities.Log(exception);
        }

    }

    public static LinkedHashSet<Double> getDoubleSet(Context context, String key) {
        LinkedHashSet<Double> data = new LinkedHashSet<>();
        try {
            SharedPreferences pref = context.getSharedPreferences("HubEngage", Context.MODE_PRIVATE);
            String strData = pref.getString(key, "");
            // Gson maps the empty default string to null, so a missing key falls through to the
            // fresh empty set below. Because the raw LinkedHashSet class is passed, nothing checks
            // that the elements really are Double. Malformed JSON is logged, and the method then
            // returns the initial empty set.
            data = GsonProvider.getGson().fromJson(strData, LinkedHashSet.class);
            if (data != null) {
                return data;
            }
            data = new LinkedHashSet<>();
        } catch (Exception e) {
            Utilities.Log(e);
        }
        return data;

    }


    /**
     * Reads the whole map, adds the header only if absent and rewrites the whole map as JSON. For
     * example, with a stored value of 100.0 for "A", saving ("A", 200.0) leaves 100.0, while ("B",
     * 200.0) adds a second entry.
     */
    public static void saveGroupCollapse(Context context, String groupHeader, double timeStamp) {
        try {
            HashMap<String, Double> data = loadGroupCollapseMap(context);
            // loadGroupCollapseMap returns null when nothing is stored yet, so this is where the
            // first map gets created.
            if (data == null) {
                data = new HashMap<>();
            }
            // an existing key keeps its first value
            if (!data.containsKey(groupHeader)) {
                data.put(groupHeader, timeStamp);
            }

            SharedPreferences pref = context.getSharedPreferences("HubEngage", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("group_collapse_hashmap", GsonProvider.getGson().toJson(data));
            editor.apply();
            editor.commit();

        } catch (Exception e) {
            Utilities.Log(e);
        }
    }


    public static int getNotificationEnable(Context context) {
        SharedPreferences pref = context.getSharedPreferences("CybeNex", Context.MODE_PRIVATE);
        // Defaults to 1 when saveNotificationEnable has never run.
        return pref.getInt("notification_enable_key", 1);
    }

    /**
     * The cache is assigned first. A null argument therefore clears userData, and the
     * NullPointerException from getLangCode is then caught and logged without writing. An empty
     * language code leaves userLocale and the app language as they were.
     */
    public static void saveUserData(Context context, UserData mUserData) throws Exception {
        try {
            userData = mUserData;
            if (!TextUtils.isEmpty(mUserData.getLangCode())){
                userLocale = mUserData.getLangCode();
                AppConstants.language = userLocale;
            }
            // The JSON is written to the secure key that loadUserData and loadUserId read.
            saveSecureString(context, "app_dynamic_user_data", new Gson().toJson(userData));

        } catch (Exception exception) {
            Utilities.Log(exception);
        }
    }

    /**
     * Returns "" for a null context, a missing key, or a non-string value, which is logged.
     */
    public static String getString(Context context, String key) {
        String value = "";
        if (context != null) {
            try {
                SharedPreferences pref = context.getSharedPreferences("HubEngage", Context.MODE_PRIVATE);
                value = pref.getString(key, "");
            } catch (Exception e) {
                Utilities.Log(e);
            }
        }
        return value;
    }

    /**
     * Exceptions from the store give ""; otherwise the result is whatever the store returns for
     * the key.
     */
    public static String getSecureString(Context context, String key) {
        String value = "";

        try {
         value =  SecurePreferences.getInstance(context, "hubengage").getString(key);
        } catch (Exception e) {
            Utilities.Log(e);
        }

        return value;
    }

    /**
     * Reads only the in-memory user, never storage. Use loadUserId when the cache may not be
     * filled yet.
     */
    public static int getUserId() {
        try {
            if (userData != null)
                return userData.getUserId();

        } catch (Exception e) {
            Utilities.Log(e);
        }
        return -1;
    }

    /**
     * Falls back to parsing the stored user and caches it, so later getUserId calls succeed. Only
     * JsonSyntaxException is caught, and any other exception propagates.
     */
    public static int loadUserId(Context context) {

        try {
            if (userData != null) {
                return userData.getUserId();
            } else {
                userData = new Gson().fromJson(getSecureString(context, "app_dynamic_user_data"), UserData.class);
                if (userData != null) {
                    return userData.getUserId();
                }
            }

        } catch (JsonSyntaxException jsonSyntaxException) {
            Utilities.Log(jsonSyntaxException);

        }
        return -1;
    }

    /**
     * On a JSON syntax error it parses the same string into a tree and deserialises it again. The
     * retry path assigns userData even when it is null and does not update userLocale or the app
     * language. It returns null if both attempts fail.
     */
    public static UserData loadUserData(Context context) throws Exception {
        UserData data = null;
        try {

            data = new Gson().fromJson(getSecureString(context, "app_dynamic_user_data"), UserData.class);
            if (data != null) {
                userData = data;
                Utilities.d("APP_USER_DATA userData", userData.toString());

                if (!TextUtils.isEmpty(userData.getLangCode())){
                    userLocale = userData.getLangCode();
                    AppConstants.language = userLocale;
                }

            }
        } catch (JsonSyntaxException jsonSyntaxException) {
            Utilities.Log(jsonSyntaxException);
            // retry without the "attributes" field
            try {
                Gson gson = new Gson();
                JsonParser parser = new JsonParser();
                String json = getSecureString(context, "app_dynamic_user_data");
                // A non-object top-level value makes getAsJsonObject throw. The inner catch
                // handles that, and data stays null.
                JsonElement jElement = parser.parse(json);
                JsonObject jObject = jElement.getAsJsonObject();
                jObject.remove("attributes");
                String result = jObject.toString();
                data = gson.fromJson(result, UserData.class);
                userData = data;

            } catch (Exception exception) {
                // Logs the exception from this retry.
                Utilities.Log(exception);
            }
        }
        return data;
    }

    /**
     * Returns null, not "", when the key is unset. clearPreferences wipes this secondary file.
     */
    public static String getDeviceId(Context context) {
        SharedPreferences pref = context.getSharedPreferences("CybeNex", Context.MODE_PRIVATE);
        return pref.getString("deviceId", null);

    }

    /**
     * Returns null when unset. clearPreferences clears this file completely.
     */
    public static String getHubKey(Context context) {
        SharedPreferences pref = context.getSharedPreferences("HUB_KEY", Context.MODE_PRIVATE);
        return pref.getString("hubkey", null);

    }

    public static String getSessionId(Context context) {
        SharedPreferences pref = context.getSharedPreferences("CybeNex", Context.MODE_PRIVATE);
        return pref.getString("sessionId", null);
    }

    /**
     * An empty or unparsable "userInfo" value, or one without an integer "id", raises
     * JSONException and yields -1.
     */
    public static int getUserIdFromJson(Context context) {
        String id = "";
        SharedPreferences pref = context.getSharedPreferences("shared", Context.MODE_PRIVATE);
        id = pref.getString("userInfo", "");
        JSONObject jsonResponse = null;
        try {
            jsonResponse = new JSONObject(id);
            Utilities.e("ABC", "Id successfully retrieved.. " + jsonResponse.getInt("id"));
            return jsonResponse.getInt("id");

        } catch (JSONException e) {

            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Reads the secondary file, not the main one, and defaults to 0. A non-int value under the key
     * throws, because nothing catches here.
     */
    public static int getSdkStoredInt(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences("CybeNex", Context.MODE_PRIVATE);
        return preferences.getInt(key, 0);
    }

    /**
     * Reads the comma-joined form written by saveShownWishIds, so "3,7,12" becomes [3, 7, 12]. A
     * non-numeric piece throws an uncaught NumberFormatException. An empty string gives an empty
     * array, which matches what saving an empty array writes.
     */
    public static int[] getShownWishIds(Context context) {
        SharedPreferences pref = context.getSharedPreferences("HubEngage", Context.MODE_PRIVATE);
        String data = pref.getString("arrWishShown", "");
        if (data.equalsIgnoreCase("")) {
            return new int[0];
        } else {
            String[] savedItems = data.split(",");
            int[] shownWishIds = new int[savedItems.length];
            for (int i = 0; i < savedItems.length; i++) {
                shownWishIds[i] = Integer.parseInt(savedItems[i]);
            }
            return shownWishIds;
        }
    }

    /**
     * Defaults to true when the flag was never saved.
     */
    public static boolean isUserExit(Context context) {
        SharedPreferences pref = context.getSharedPreferences("HubEngage", Context.MODE_PRIVATE);
        return pref.getBoolean("is_user_exit", true);
    }

    /**
     * Reads "loggedin" from the secondary file. This is a different key from the
     * "is_user_logged_in_key" that saveLoginState writes.
     */
    public static boolean isLoggedIn(Context context) {
        SharedPreferences pref = context.getSharedPreferences("CybeNex", Context.MODE_PRIVATE);
        return pref.getBoolean("loggedin", false);
    }

    /**
     * The auth server URL and tenant key come from the SecurePreferences store, and the company
     * and support email from the main file. This mirrors saveTenantInfo.
     */
    public static void loadTenantInfo(Context context) {
        try {
            SharedPreferences pref = context.getSharedPreferences("HubEngage", Context.MODE_PRIVATE);
            authServerUrl = getSecureString(context, "auth_server_url_key");
            tenantKey = getSecureString(context, "app_tenant_key");
            supportEmail = pref.getString("app_support_email_key", "");
            companyName = pref.getString("app_company_key", "");
        } catch (Exception exception) {
            Utilities.Log(exception);
        }
    }

    public static ArrayList<SocialChannelModel> getSocialChannels(Context context) {
        ArrayList<SocialChannelModel> arrayList = new ArrayList<>();
        try {
            SharedPreferences pref = context.getSharedPreferences("HubEngage", Context.MODE_PRIVATE);

            if (pref != null) {
                Gson gson = new Gson();
                // The default is the JSON of an empty list, so a missing key parses to an empty
                // list rather than null. On a parse failure the trace is printed and the initial
                // empty list is returned.
                String json = pref.getString("app_social_channel_for_tab", gson.toJson(new ArrayList<SocialChannelModel>()));
                Type type = new TypeToken<ArrayList<SocialChannelModel>>() {
                }.getType();
                arrayList = gson.fromJson(json, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    public static HashMap<Integer, String> getSocialChannelMap(Context context) {
        HashMap<Integer, String> map = new HashMap<>();

        SharedPreferences pref = context.getSharedPreferences("HubEngage", Context.MODE_PRIVATE);

        if (pref != null) {
            try {
                Gson gson = new Gson();
                // Gson converts the JSON object's string keys to Integer through the TypeToken, so
                // a stored {"3":"x"} gives a map entry 3 to "x". Parse errors are printed, and the
                // method returns the empty map created at the start.
                String json = pref.getString("app_social_channel", gson.toJson(new HashMap<Integer, String>()));
                Type type = new TypeToken<HashMap<Integer, String>>() {
                }.getType();
                map = gson.fromJson(json, type);

            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        return map;
    }

    public static void saveTenantInfo(Context context) {
        try {
            SharedPreferences pref = context.getSharedPreferences("HubEngage", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            // saveSecureString catches its own errors. These two writes therefore never abort the
            // commit of the company and support email.
            saveSecureString(context, "auth_server_url_key", authServerUrl);
            saveSecureString(context, "app_tenant_key", tenantKey);
            editor.putString("app_company_key", companyName);
            editor.putString("app_support_email_key", supportEmail);

            editor.commit();
        } catch (Exception exception) {
            Utilities.Log(exception);
        }
    }

    /**
     * The segments are copied from the loaded URLs, so anything that reads the segments sees the
     * stored hosts after this call.
     */
    public static void loadServerUrls(Context context) {
        try {
            apiServerUrl = getSecureString(context, "api_server_url_key");
            chatServerUrl = getSecureString(context, "chat_server_url_key");
            apiSegment = apiServerUrl;
            webSegment = chatServerUrl;
        } catch (Exception exception) {
            Utilities.Log(exception);
        }
    }

    /**
     * Persisted only in the SecurePreferences store, by saveServerUrls, and mirrored into
     * apiSegment and webSegment.
     */
    public static String apiServerUrl = "", chatServerUrl = "";

    /**
     * Parts of the REST base URLs that ApiClient reads when it is built: baseUrl is the scheme,
     * apiSegment the API host and webSegment the chat host, so baseUrl + apiSegment + "/api/"
     * gives e.g. "https://apiv2.qa-platform.example/api/". The segments follow the server URLs on
     * every loadServerUrls and saveServerUrls.
     */
    public static String baseUrl = protocolPrefix;
    public static String apiSegment = "", webSegment = "";

    public static void loadAccessTokens(Context context) {
        try {
            SharedPreferences pref = context.getSharedPreferences("HubEngage", Context.MODE_PRIVATE);
            accessToken = getSecureString(context, "app_user_access_token");
            refreshToken = getSecureString(context, "app_user_refresh_token");
            // Defaults to 0 when no expiry is stored. A non-long value throws, and everything
            // after it is skipped, including the appContext assignment.
            accessTokenExpiry = pref.getLong("app_user_access_token_expiry", 0);
            isAdmin = pref.getBoolean("is_admin",false);
            accessSubject = pref.getString("app_user_access_sub", "");
            clientId = pref.getString("client_id", "");
            appContext = context;
        } catch (Exception exception) {
            Utilities.Log(exception);
        }
    }

    public static boolean isAnniversaryShown(Context context) {
        SharedPreferences pref = context.getSharedPreferences("HubEngage", Context.MODE_PRIVATE);
        return pref.getBoolean("isTodayAnniversaryShown", false);
    }

    public static boolean isBirthdayShown(Context context) {
        SharedPreferences pref = context.getSharedPreferences("HubEngage", Context.MODE_PRIVATE);
        return pref.getBoolean("isTodayBirthdayShown", false);
    }

    public static void saveServerUrls(Context context) {
        // saveSecureString swallows store errors, so the segments are updated even when the write
        // fails.
        try {
            saveSecureString(context, "api_server_url_key", apiServerUrl);
            saveSecureString(context, "chat_server_url_key", chatServerUrl);
            apiSegment = apiServerUrl;
            webSegment = chatServerUrl;
        } catch (Exception exception) {
            Utilities.Log(exception);
        }
    }

    /**
     * The order matters. "LOCALE" is read first, and loadUserData then overrides userLocale with
     * the user's language code when that code is non-empty. loadAppStyle also selects labels for
     * the current request language.
     */
    public static void loadUserSession(Context context) {
        try {
            SharedPreferences pref = context.getSharedPreferences("HubEngage", Context.MODE_PRIVATE);
            // Reads "is_user_logged_in_key" from the "HubEngage" file, but saveLoginState writes
            // that key to "CybeNex", so a save followed by this load does not round-trip.
            isUserLoggedIn = pref.getBoolean("is_user_logged_in_key", false);
            isAppKeyValid = pref.getBoolean("is_entered_app_key_is_valid_key", false);
            deviceId = getSecureString(context, "app_device_id_key");
            deviceToken = getSecureString(context, "app_device_token_key");
            userLocale = pref.getString("LOCALE", "");
            AppConstants.language = userLocale;

            loadUserData(context);
            loadAppStyle(context);

            loadAppHub(context);
            appContext = context;
        } catch (Exception exception) {
            Utilities.Log(exception);
        }


    }

    /**
     * Clears whole files: the secondary, hub key and "shared" files among them. The main file and
     * the SecurePreferences store are untouched, unlike in clearAllSessionData.
     */
    public static void clearPreferences(Context context) {
        clearPreferenceFile(context, "HOST_API");
        clearPreferenceFile(context, "HUB_KEY");
        clearPreferenceFile(context, "CybeNex");
        clearPreferenceFile(context, "shared");
        clearPreferenceFile(context, "DeviceToken");
        clearPreferenceFile(context, "BeaconCybeNex");
        clearPreferenceFile(context, "GeofenceCybeNex");
        clearPreferenceFile(context, "SETTINGS_COUNT");
    }

    /**
     * The login flag goes to the secondary file, and the device token and id go to the
     * SecurePreferences store.
     */
    public static void saveDeviceInfo(Context context) {

        saveLoginState(context);
        saveDeviceToken(context);
        saveSecureString(context, "app_device_id_key", deviceId);
    }

    public static void saveLoginState(Context context) {
        SharedPreferences pref = context.getSharedPreferences("CybeNex", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("is_user_logged_in_key", isUserLoggedIn);
        editor.commit();
    }

    /**
     * The same editor is reused after apply. The later put and commit store the new list under the
     * key.
     */
    public static void saveSocialChannels(ArrayList<SocialChannelModel> arrayList, Context context) {
        try {
            SharedPreferences pref = context.getSharedPreferences("HubEngage", Context.MODE_PRIVATE);
            if (pref != null) {
                Gson gson = new Gson();
                String json = gson.toJson(arrayList);
                SharedPreferences.Editor editor = pref.edit();
                editor.remove("app_social_channel_for_tab").apply();
                editor.putString("app_social_channel_for_tab", json);
                editor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes through appContext, so a session load must have run first. isAnniversaryShown reads
     * the flag and clearAllSessionData removes it.
     */
    public static void setAnniversaryShown(boolean isShown) {
        SharedPreferences pref = appContext.getSharedPreferences("HubEngage", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("isTodayAnniversaryShown", isShown);
        editor.commit();
    }

    /**
     * Logout reset. Main-file keys are removed asynchronously by removePreference, and the tokens
     * and user data are removed from the SecurePreferences store before clearInstance runs. The
     * tenant info, server URLs and device id keys are not in the list, so they survive.
     */
    public static void clearAllSessionData(Context context) {
        removePreference(context, "app_dynamic_hub");
        removePreference(context, "app_dynamic_menu");
        removePreference(context, "app_dynamic_style");
        removePreference(context, "app_dynamic_style_hashmap");
        removePreference(context, "app_public_dynamic_style_hashmap");
        removePreference(context, "app_dynamic_logo");
        removePreference(context, "app_dynamic_options");
        DashboardRefreshFlag.refreshRequired = false;
        removePreference(context, "app_bottom_tab_sequence");
        removePreference(context, "app_notification_count_key");
        SecurePreferences.getInstance(context, "hubengage").remove("app_user_access_token");
        SecurePreferences.getInstance(context, "hubengage").remove("app_user_refresh_token");
        SecurePreferences.getInstance(context, "hubengage").remove("app_dynamic_user_data");
        SecurePreferences.getInstance(context, "hubengage").clearInstance();
        removePreference(context, "app_user_access_token_expiry");
        removePreference(context, "is_admin");
        removePreference(context, "is_user_logged_in_key");
        removePreference(context, "is_app_open_key");
        removePreference(context, "app_open_time_key");
        removePreference(context, "app_open_session_key");
        removePreference(context, "app_previous_session_key");
        removePreference(context, "app_session_duration");
        removePreference(context, "greetings_good_morning");
        removePreference(context, "greetings_good_afternoon");
        removePreference(context, "greetings_good_evening");
        removePreference(context, "greetings_hello");
        removePreference(context, "app_greetings_screen_time_key");
        removePreference(context, "bg_image_url");
        removePreference(context, "permission_flow_notification_skipped");
        removePreference(context, "app_open_count_for_notifications_flow");
        removePreference(context, "feedupdatetimeinmilliseconds");
        removePreference(context, "pollingData");
        removePreference(context, "todays_wish");
        removePreference(context, "isTodayBirthdayShown");
        removePreference(context, "isTodayAnniversaryShown");
        removePreference(context, "isGreetingScreenShown");
        removePreference(context, "arrWishShown");
        removePreference(context, "milestone_visited_date");
        removePreference(context, "app_social_channel");
        removePreference(context, "is_first_time_milestone");
        removePreference(context, "wishAPICalledDate");
        removePreference(context, "key_milestone_list");
        removePreference(context, "is_timezone_changed");




        accessToken=null;
         refreshToken=null;
         accessSubject=null;
        isUserLoggedIn = false;
        // Reset to 0 rather than null, so the boxed expiry stays non-null after logout.
        accessTokenExpiry = 0L;
        isAdmin = false;

        userData = null;
        tokenModel = null;

        // The locale survives a logout only when the showPublicContent resource is true, and a
        // null context always keeps it.
        if (context != null && !context.getResources().getBoolean(BoolResources.showPublicContent)) {
            userLocale = null;
            AppConstants.language = null;
        }


        appStyle = null;
        appHub = null;
        deviceToken = null;

    }

    /**
     * savePreviousSession copies the current value of this key. To keep the old id it must run
     * before this call overwrites it.
     */
    public static void saveAppOpenSession(Context context) {
        SharedPreferences pref = context.getSharedPreferences("HubEngage", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("app_open_session_key", Utilities.createAppSession());
        editor.commit();
    }

    public static void clearPreferenceFile(Context context, String preferenceFileName) {
        try {
            SharedPreferences pref = context.getSharedPreferences(preferenceFileName, Context.MODE_PRIVATE);
            // commit clears the file synchronously. Failures are logged and do not stop the other
            // files in clearPreferences.
            pref.edit().clear().commit();
        } catch (Exception exception) {
            Utilities.Log(exception);
        }
    }

    public static void saveAppOpenTime(Context context) {
        SharedPreferences pref = context.getSharedPreferences("HubEngage", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Stored in epoch seconds, not milliseconds. saveSessionDuration compares it with the
        // current time in seconds.
        editor.putLong("app_open_time_key", System.currentTimeMillis() / 1000);
        editor.commit();
    }

    public static void removePreference(Context context, String key) {
        try {
            SharedPreferences pref = context.getSharedPreferences("HubEngage", Context.MODE_PRIVATE);
            // Only touches the main file, and absent keys are skipped. apply makes the removal
            // asynchronous.
            if (pref.contains(key)) {
                SharedPreferences.Editor editor = pref.edit();
                editor.remove(key);
                editor.apply();
            }
        } catch (Exception exception) {
            Utilities.Log(exception);
        }
    }

    public static boolean isAppOpenStored(Context context) {
        SharedPreferences pref = context.getSharedPreferences("HubEngage", Context.MODE_PRIVATE);
        // Same key as isAppOpen, but this defaults to false while isAppOpen defaults to true when
        // nothing is stored.
        return pref.getBoolean("is_app_open_key", false);
    }

    public static void savePreviousSession(Context context) {
        SharedPreferences pref = context.getSharedPreferences("HubEngage", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("app_previous_session_key", NewPreferenceHelper.getOpenSession(context));
        editor.commit();
    }

    public static void saveSessionDuration(Context context) {
        if (getAppOpenTime(context) > 0) {
            // Seconds since app open minus 2, with the absolute value taken. For example, an open
            // time of 1000 at a current time of 1062 stores 60, and an elapsed time of 1 gives -1,
            // which is stored as 1. Nothing is written when no open time is stored.
            long differenceOfAppOpenTime = System.currentTimeMillis() / 1000 - getAppOpenTime(context)- 2;
            int sessionDuration = (int) Math.abs(differenceOfAppOpenTime);
            SharedPreferences pref = context.getSharedPreferences("HubEngage", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("app_session_duration", sessionDuration);
            editor.commit();
        }
    }

    /**
     * The app logo of the cached or stored app style; "" when no style is stored.
     */
    public static String getAppLogoUrl(Context context) {
        // Unlike getAppStyleName, a cached style with no logo is not reloaded.
        AppStyle style = appStyle != null ? appStyle : loadAppStyle(context);
        return style != null && style.getLogoUrl() != null ? style.getLogoUrl() : "";
    }

    public static String getBgImageUrl(Context context) {
        return getString(context,"bg_image_url");
    }

    /**
     * Returned boxed, and 0 when no duration has been saved.
     */
    public static Integer getSessionDuration(Context context) {
        SharedPreferences pref = context.getSharedPreferences("HubEngage", Context.MODE_PRIVATE);
        return pref.getInt("app_session_duration", 0);
    }

    /**
     * Gives the same result as getString for a null context. The NullPointerException is thrown
     * inside the try, logged and turned into "".
     */
    public static String getRawString(Context context, String key) {
        String value = "";
        try {
            SharedPreferences pref = context.getSharedPreferences("HubEngage", Context.MODE_PRIVATE);
            value = pref.getString(key, "");
        } catch (Exception e) {
            Utilities.Log(e);
        }
        return value;
    }

    public static String getPreviousSession(Context context) {
        SharedPreferences pref = context.getSharedPreferences("HubEngage", Context.MODE_PRIVATE);
        return pref.getString("app_previous_session_key", "");
    }

    /**
     * Epoch seconds, and 0 when the app open time was never saved.
     */
    public static Long getAppOpenTime(Context context) {
        SharedPreferences pref = context.getSharedPreferences("HubEngage", Context.MODE_PRIVATE);
        return pref.getLong("app_open_time_key", 0);
    }

    public static boolean isAppOpen(Context context) {
        SharedPreferences pref = context.getSharedPreferences("HubEngage", Context.MODE_PRIVATE);
        return pref.getBoolean("is_app_open_key", true);
    }

    public static AppUpdateData getAppDetails() {
        SharedPreferences pref = appContext.getSharedPreferences("CybeNex", Context.MODE_PRIVATE);
        // Gson maps the empty default string to null, so this returns null until saveAppDetails
        // has run. It needs appContext set.
        return new Gson().fromJson(pref.getString("appDetails", ""), AppUpdateData.class);
    }

    public static void setBirthdayShown(boolean isShown) {
        SharedPreferences pref = appContext.getSharedPreferences("HubEngage", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("isTodayBirthdayShown", isShown);
        editor.commit();
    }

    public static void saveUserExit(Context context, boolean is_user_exit) {
        SharedPreferences pref = context.getSharedPreferences("HubEngage", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("is_user_exit", is_user_exit);
        editor.commit();
    }

    /**
     * Not wrapped in try, so errors propagate. Gson writes the Integer keys as JSON strings, which
     * getSocialChannelMap converts back.
     */
    public static void saveSocialChannelMap(HashMap<Integer, String> map, Context context) {
        SharedPreferences pref = context.getSharedPreferences("HubEngage", Context.MODE_PRIVATE);

        if (pref != null) {
            Gson gson = new Gson();
            String json = gson.toJson(map);
            SharedPreferences.Editor editor = pref.edit();
            editor.remove("app_social_channel").apply();
            editor.putString("app_social_channel", json);
            editor.commit();
        }
    }

    /**
     * Leaves the cached hub unchanged when nothing is stored or the JSON is malformed. The return
     * value is null in both cases.
     */
    public static AppHub loadAppHub(Context context) {
        AppHub data = null;
        try {
            SharedPreferences pref = context.getSharedPreferences("HubEngage", Context.MODE_PRIVATE);
            data = new Gson().fromJson(pref.getString("app_dynamic_hub", ""), AppHub.class);
            if (data != null) {
                appHub = data;
            }
        } catch (JsonSyntaxException jsonSyntaxException) {
            Utilities.Log(jsonSyntaxException);
        }
        return data;
    }

    public static void saveGreetingsScreenTime(Context context) {
        SharedPreferences pref = context.getSharedPreferences("HubEngage", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Epoch seconds, read back by getGreetingsScreenTime with a default of 0.
        editor.putLong("app_greetings_screen_time_key", System.currentTimeMillis() / 1000);
        editor.commit();
    }

    public static String getOpenSession(Context context) {
        SharedPreferences pref = context.getSharedPreferences("HubEngage", Context.MODE_PRIVATE);
        return pref.getString("app_open_session_key", "");
    }

    public static void setGreetingScreenShown(boolean isShown) {
        SharedPreferences pref = appContext.getSharedPreferences("HubEngage", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("isGreetingScreenShown", isShown);
        editor.commit();
    }

    public static Long getGreetingsScreenTime(Context context) {
        SharedPreferences pref = context.getSharedPreferences("HubEngage", Context.MODE_PRIVATE);
        return pref.getLong("app_greetings_screen_time_key", 0);
    }

    public static void saveNotificationEnable(Context context, int value) {
        SharedPreferences pref = context.getSharedPreferences("CybeNex", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("notification_enable_key", value);
        editor.commit();
    }

    public static void saveDefaultLocale(Context context, String locale) {
        SharedPreferences pref = context.getSharedPreferences("HubEngage", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("DEFAULT_LOCALE", locale);
        editor.commit();
    }

    public static String getDefaultLocale(Context context) {
        SharedPreferences pref = context.getSharedPreferences("HubEngage", Context.MODE_PRIVATE);
        return pref.getString("DEFAULT_LOCALE", "");
    }

    public static void saveLocale(Context context, String locale) {
        SharedPreferences pref = context.getSharedPreferences("HubEngage", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("LOCALE", locale);
        editor.commit();
    }
    /**
     * The cache changes only when parsing yields a style. updateLabelSelection then sees a
     * non-null appStyle, so it does not call back into this method.
     */
    public static AppStyle loadAppStyle(Context context) {
        AppStyle data = null;
        try {
            SharedPreferences pref = context.getSharedPreferences("HubEngage", Context.MODE_PRIVATE);
            data = new Gson().fromJson(pref.getString("app_dynamic_style", ""), AppStyle.class);
            if (data != null) {
                appStyle = data;
                updateLabelSelection(context);
            }
        } catch (JsonSyntaxException jsonSyntaxException) {
            Utilities.Log(jsonSyntaxException);
        }
        return data;
    }

    public static List<Content> getTodaysWishes() {
        SharedPreferences pref = appContext.getSharedPreferences("HubEngage", Context.MODE_PRIVATE);
        List<Content> data = new ArrayList<>();
        // A missing key gives an empty list. Malformed JSON throws to the caller, because nothing
        // is caught here.
        String json = pref.getString("todays_wish", null);
        if (json != null) {
            Type type = new TypeToken<List<Content>>() {
            }.getType();
            return new Gson().fromJson(json, type);
        }
        return data;
    }

    public static void saveTodaysWishes(List<Content> data) {
        String json = new Gson().toJson(data);
        SharedPreferences pref = appContext.getSharedPreferences("HubEngage", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("todays_wish", json);
        editor.commit();
    }

    /**
     * Returns "" for a null context, a missing key, or a read failure.
     */
    public static String getStyleHashMap(Context context) {
        String value = "";
        if (context != null) {
            try {
                SharedPreferences pref = context.getSharedPreferences("HubEngage", Context.MODE_PRIVATE);
                value = pref.getString("app_dynamic_style_hashmap", "");
            } catch (Exception e) {
                Utilities.Log(e);
            }
        }
        return value;
    }

    public static boolean getBooleanValue(Context context, String key) {
        boolean value = false;
        if (context != null) {
            try {
                SharedPreferences pref = context.getSharedPreferences("HubEngage", Context.MODE_PRIVATE);
                value = pref.getBoolean(key, false);

            } catch (Exception e) {
                Utilities.Log(e);
            }
        }
        return value;
    }



    public static void saveDeviceToken(Context context) {
        saveSecureString(context, "app_device_token_key", deviceToken);
    }

    /**
     * Reads the store directly and does not update the tenantKey field.
     */
    public static String getTenantKey(Context context) {
        try {
            return getSecureString(context, "app_tenant_key");

        } catch (Exception exception) {
            Utilities.Log(exception);
        }
        return "";
    }

    /**
     * Overwrites rather than merges: [3, 7, 12] is stored as "3,7,12". apply writes
     * asynchronously.
     */
    public static void saveShownWishIds(Context context, int[] shownIds) {
        SharedPreferences pref = context.getSharedPreferences("HubEngage", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < shownIds.length; i++) {
            builder.append(shownIds[i]);
            if (i < shownIds.length - 1) {
                builder.append(",");
            }
        }
        editor.putString("arrWishShown", builder.toString());
        editor.apply();

    }

    public static String getPreferredLocale() {
        if (!TextUtils.isEmpty(preferredLocale)) {
            return preferredLocale;
        }
        return "";
    }

    /**
     * No try block, so a non-int value under the key throws.
     */
    public static int getStoredInt(Context context, String key){
        int value = 0;
        SharedPreferences pref = context.getSharedPreferences("HubEngage", Context.MODE_PRIVATE);
        value = pref.getInt(key, 0);
        return value;
    }

    /**
     * Unlike the other generic savers, this one only calls apply, so the write is asynchronous.
     */
    public static void saveIntValue(Context context, String key, int value){
        try {
            SharedPreferences pref = context.getSharedPreferences("HubEngage", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt(key, value);
            editor.apply();
        } catch (Exception e) {
            Utilities.Log(e);
        }

    }

    public static void saveLongValue(Context context, String key, Long value){
        try {
            SharedPreferences pref = context.getSharedPreferences("HubEngage", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putLong(key, value);
            editor.apply();
            editor.commit();
        } catch (Exception e) {
            Utilities.Log(e);
        }

    }

    public static void saveStringValue(Context context, String key, String value){
        try {
            SharedPreferences pref = context.getSharedPreferences("HubEngage", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(key, value);
            editor.apply();
            editor.commit();
        } catch (Exception e) {
            Utilities.Log(e);
        }

    }

    public static void saveBooleanValue(Context context, String key, boolean value){
        try {
            SharedPreferences pref = context.getSharedPreferences("HubEngage", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean(key, value);
            editor.apply();
            editor.commit();
        } catch (Exception e) {
            Utilities.Log(e);
        }

    }

    /**
     * Errors are logged and swallowed, so no caller here can detect a failed secure write.
     */
    public static void saveSecureString(Context context, String key, String value){
        try {
            SecurePreferences.getInstance(context,"hubengage").putValue(key,value);
        }catch (Exception e) {
            Utilities.Log(e);
        }

    }


    /**
     * Returns -1.0 when the key is absent, when nothing is stored, or when loading fails.
     */
    public static Double getGroupCollapseValue(Context context, String key) {
        Double value = -1.0;
        try {
            HashMap<String, Double> data = loadGroupCollapseMap(context);
            if (data != null) {
                if (data.containsKey(key)) {
                    value = data.get(key);
                }
            }

        } catch (Exception e) {
            Utilities.Log(e);
        }
        return value;
    }

    public static HashMap<String, Double> loadGroupCollapseMap(Context context) {
        if (context != null) {

            try {
                SharedPreferences pref = context.getSharedPreferences("HubEngage", Context.MODE_PRIVATE);
                // Gson returns null for the empty default string, so a never-saved map comes back
                // as null. A new empty map is returned only for a null context or a parse
                // exception.
                return GsonProvider.getGson().fromJson(pref.getString("group_collapse_hashmap", ""), HashMap.class);

            } catch (Exception e) {
                Utilities.Log(e);
            }
        }
        return new HashMap<String, Double>();
    }

    /**
     * The first label language is the default. The loop does not break, so the last entry whose
     * code matches the request language wins. For example, with codes [en, no, de] and request
     * language "nn", the code becomes "no" and index 1 is selected. A null language code throws
     * inside the try, and the previous selection is kept.
     */
    public static void updateLabelSelection(Context context) {
        try {
            if (appStyle == null) {
                appStyle = loadAppStyle(context);
            }
            if (appStyle != null) {
                String code = RequestHeaders.getLanguage();
                if (code.equalsIgnoreCase("nn"))
                    code = "no";

                if (appStyle.getAppUILabelLangs() != null && appStyle.getAppUILabelLangs().size() > 0) {
                    selectedLabelItem = appStyle.getAppUILabelLangs().get(0);
                    selectedTabLabel = appStyle.getAppUILabelLangs().get(0).getMainTabs();
                    for (int i = 0; i < appStyle.getAppUILabelLangs().size(); i++) {
                        if (appStyle.getAppUILabelLangs().get(i) != null && !TextUtils.isEmpty(appStyle.getAppUILabelLangs().get(i).getLangCode())) {
                            if (code.equalsIgnoreCase(appStyle.getAppUILabelLangs().get(i).getLangCode())) {
                                selectedLabelItem = appStyle.getAppUILabelLangs().get(i);
                                selectedTabLabel = appStyle.getAppUILabelLangs().get(i).getMainTabs();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

}
