/*
 * Routes a URL to an in-app screen or hands it back to the caller as an internal or external link.
 * openUrl adds a scheme and calls handleUrl, which first sends short links through the redirect
 * service once, then splits the path and compares the host against the current tenant's hosts to
 * choose a branch. Routable links go to routeInternalLink, which dispatches submission-style paths
 * to handleSubmissionLink and launches AppContentActivity screens for the rest. The nested enums
 * hold the path keywords and numeric codes the routing compares against, and LinkCallback receives
 * every URL the handler does not open itself.
 */
package com.cybenex.deeplinking;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.comments.ContentDetailFragment;
import app.comments.RecognitionDetailFragment;
import app.resources3.StringResources;
import app.helpers.AppHelper;
import app.resources3.AppUtils;
import app.resources3.ResStyles;
import app.rewards.ClaimedRewardDetailsFragment;
import app.upload.HubApi;
import app.widget.LoadingDialog;

import com.cybenex.content.new_models.MilestoneData;
import com.cybenex.dashboard.activities.AppContentActivity;
import com.cybenex.dashboard.fragments.ProfileFragment;
import com.cybenex.dashboard.fragments.SocialFeedDetailFragment;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.util.Utilities;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Holds only static methods and nested types and keeps no state of its own; the tenant key is read
 * from NewPreferenceHelper on each call.
 */
public class DeepLinkHandler {

    public static void openUrl(final AppCompatActivity activity, String url, final String callingContext, final LinkCallback callback) {
        if (!url.toLowerCase().startsWith("http://") && !url.toLowerCase().startsWith("https://")) {
            url = "http://" + url;
        }

        // The callingContext argument is not passed on to handleUrl.
        handleUrl(activity, url, callback, false);
    }

    /**
     * Chooses exactly one outcome per URL: a redirect lookup, a callback, an in-app launch or a
     * toast. Any exception thrown while parsing or routing is caught and printed, and the link is
     * then dropped without a callback.
     */
    public static void handleUrl(final AppCompatActivity activity, String url, final LinkCallback callback, boolean isRedirectHandled) {
        try {
            if (url == null) {
                return;
            }
            // An openExternal query flag overrides every other rule, so even a tenant URL carrying
            // it goes to onExternalLink.
            if (isOpenExternal(url)) {
                callback.onExternalLink(url);
                return;
            }
            // The prefix is compared with the first path segment after its leading character is
            // cut off, so it is expected to begin with a slash.
            String v1PathPrefix = activity.getString(StringResources.v1_path_prefix);
            activity.getString(StringResources.deeplink_host_app);
            // isRedirectHandled is true on every re-entry from the callbacks below, which limits
            // redirect resolution to one hop and prevents a loop when the Location header points
            // back at a short-link host.
            if (!isRedirectHandled) {
                // Short links are resolved through the redirect service before routing
                if (url.startsWith("https://links.example") || url.startsWith("https://redirect-api.example")) {
                    // The dialog is shown before the request is queued and dismissed in both
                    // callbacks, after the recursive handleUrl call has run.
                    final LoadingDialog loadingDialog = new LoadingDialog(activity, ResStyles.LoadingDialogTheme);
                    loadingDialog.show();
                    final String finalUrl = url;
                    // The request's only use here is to read the Location header of the reply; the
                    // response body is ignored.
                    HubApi.getInstance().unsubscribeChannel(url).enqueue(new Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                            // A successful reply with a Location header routes the redirect
                            // target. Without the header, the original URL is routed again with
                            // redirect handling switched off.
                            if (response != null && response.isSuccessful() && response.headers() != null) {
                                String locationRedirect = response.headers().get("Location");
                                if (!TextUtils.isEmpty(locationRedirect)) {
                                    handleUrl(activity, locationRedirect, callback, true);
                                } else {
                                    handleUrl(activity, finalUrl, callback, true);
                                }
                            } else if (response != null && response.headers() != null) {
                                // A non-successful reply (for example a 3xx) can still carry a
                                // Location header, and the target is then routed the same way as a
                                // successful one.
                                final String locationError = response.headers().get("Location");
                                if (!TextUtils.isEmpty(locationError)) {
                                    handleUrl(activity, locationError, callback, true);

                                } else {
                                    handleUrl(activity, finalUrl, callback, true);
                                }
                            }
                            loadingDialog.dismiss();

                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {
                            // On network failure the original short URL is routed as is, so the
                            // caller still receives it through a callback.
                            handleUrl(activity, finalUrl, callback, true);
                            loadingDialog.dismiss();

                        }
                    });
                    // Returning here makes the routing asynchronous for short links; the result
                    // arrives later through the Retrofit callback.
                    return;
                }
            }

            // java.net.URI throws URISyntaxException on illegal characters such as unencoded
            // spaces; the outer catch then ends handling silently.
            URI uri = new URI(url);
            // Splitting "/acme/x-n42" on "/" gives ["", "acme", "x-n42"]; the empty strings are
            // removed below, so paths becomes ["acme", "x-n42"].
            String[] pathSegments = uri.getPath().split("/");

            // The host is lower-cased so the startsWith and equalsIgnoreCase checks below do not
            // depend on the case used in the link.
            String host = !TextUtils.isEmpty(uri.getHost())?uri.getHost().toLowerCase():"";

            List<String> paths = new ArrayList<>();
            if (pathSegments != null && pathSegments.length > 0) {
                paths = new ArrayList<>(Arrays.asList(pathSegments));
                if (paths.size() > 0) {
                    // removeAll drops every empty segment, including those from doubled slashes
                    // such as "/acme//x".
                    paths.removeAll(Collections.singleton(""));
                }
            }
            // A tenant key stored in preferences takes priority, and the string resource is used
            // only when that key is empty.
            String tenantKey = "";
            if (!TextUtils.isEmpty(NewPreferenceHelper.tenantKey)) {
                tenantKey = NewPreferenceHelper.tenantKey;
            } else {
                tenantKey = activity.getString(StringResources.tenant);
            }
            // These stay empty when there is no tenant key.
            String demoTenantHost ="";
            String qaTenantHost  ="";
            String myTenantHost="";
            if (!TextUtils.isEmpty(tenantKey)) {
                myTenantHost = tenantKey+".platform.example";
                demoTenantHost = tenantKey+".demo-platform.example";
                qaTenantHost = tenantKey+".qa-platform.example";

            }
            // A bare "/" prefix is turned into the tenant path, for example "/acme" for tenant key
            // "acme", so the first path segment is then compared against the tenant name.
            if(v1PathPrefix.equals("/")){
                v1PathPrefix = v1PathPrefix+tenantKey;
            }

            boolean isMyTenantHost = false;
            // startsWith also accepts hosts that merely begin with the tenant host string; exact
            // equality is checked only later, in the bare-host toast case.
            if((!TextUtils.isEmpty(host)) && (host.startsWith(myTenantHost)||host.startsWith(demoTenantHost)||host.startsWith(qaTenantHost))){
                isMyTenantHost =true;
            }

            // The hard-coded tenant key also accepts the custom cloud host, while every other
            // tenant accepts only the shared app host.
            boolean isOurAppLink = false;
            if (tenantKey.equalsIgnoreCase("ketchapp")) {
                isOurAppLink = isCustomAppUrl(url);
            } else {
                isOurAppLink = isAppHostUrl(url);
            }

            // Determine if link is internally addressed
            if (isOurAppLink || ((!TextUtils.isEmpty(host)) && isMyTenantHost)) {
                // This repeats the isOurAppLink test, so the isMyTenantHost branch below is
                // reached only for tenant hosts that are not app-host URLs.
                boolean routeDesiredLink = false;
                if (tenantKey.equalsIgnoreCase("ketchapp")) {
                    routeDesiredLink = isCustomAppUrl(url);
                } else {
                    routeDesiredLink = isAppHostUrl(url);
                }
                if (routeDesiredLink) {
                    // A bare custom cloud link with no path only shows the toast. With one
                    // segment, a segment equal to the prefix is passed to the callback and any
                    // other segment is routed in-app.
                    if (tenantKey.equalsIgnoreCase("ketchapp") && isCustomCloudUrl(url)) {
                        if (paths.size() == 1) {
                            if (paths.get(0) != null && paths.get(0).equalsIgnoreCase(v1PathPrefix.substring(1))) {
                                callback.onInternalLink(url);
                            } else {
                                routeInternalLink(activity, url);
                            }
                        } else if (paths.size() == 0 && isCustomCloudUrl(url)) {
                            showAppAlreadyInstalledToast(activity);
                        } else {
                            callback.onInternalLink(url);
                        }
                    } else {
                        // On the shared app host, "/acme/x-n42" has two segments with the prefix
                        // first and is routed in-app; a two-segment path under any other first
                        // segment goes to the caller instead.
                        if (paths.size() == 2) {
                            if (paths.get(0) != null && paths.get(0).equalsIgnoreCase(v1PathPrefix.substring(1))) {
                                routeInternalLink(activity, url);
                            } else {
                                callback.onInternalLink(url);
                            }
                        } else if (paths.size() == 1) {
                            if (paths.get(0) != null && paths.get(0).equalsIgnoreCase(v1PathPrefix.substring(1))) {
                                showAppAlreadyInstalledToast(activity);
                            } else {
                                callback.onInternalLink(url);
                            }
                        } else if (paths.size() == 0 && isAppHostUrl(url)) {
                            showAppAlreadyInstalledToast(activity);
                        } else {
                            callback.onInternalLink(url);
                        }
                    }
                } else if (isMyTenantHost) {
                    // A bare tenant host with no path, such as "acme.platform.example/", only
                    // shows the toast; other tenant URLs are routed in-app only when
                    // isRoutableDeepLink accepts their path.
                    if((host.equalsIgnoreCase(myTenantHost)||host.equalsIgnoreCase(demoTenantHost)||host.equalsIgnoreCase(qaTenantHost)) && paths.size()==0){
                        showAppAlreadyInstalledToast(activity);
                    }
                    else if (isRoutableDeepLink(url)) {
                        routeInternalLink(activity, url);
                    } else {
                        callback.onInternalLink(url);
                    }
                }
            } else {
                // Platform hosts and the custom cloud host go to the internal handler
                if ((!TextUtils.isEmpty(host)) && host.contains("platform.example")) {
                    callback.onInternalLink(url);
                } else if (isCustomCloudUrl(url)) {
                    callback.onInternalLink(url);
                } else {
                    // Links addressed elsewhere are handed off as external
                    callback.onExternalLink(url);
                }
            }
        } catch (Exception e) {
           // No callback fires on this path, so the caller gets no signal that the link was
           // dropped.
           e.printStackTrace();
        }
    }

    // Handle deep link url and launch based on path
    public static void routeInternalLink(AppCompatActivity mActivity, String url) {
        // Every failure, including a malformed id further down, is caught and logged, and nothing
        // is launched.
        try {
            if (url != null) {

                // This is a plain substring test on the whole URL, so any URL containing "/l"
                // anywhere goes to the submission handler, "/links" or "/login" included.
                if (url.contains("/l") || url.contains("/socialposts")) {
                    handleSubmissionLink(mActivity, url);
                    return;
                }
                // The auth-display screen receives only the path of the URL, not its host or
                // query.
                if (NewPreferenceHelper.loadUserData(mActivity) != null && NewPreferenceHelper.loadUserData(mActivity).isAuthDisplayEnabled() && url.contains("/display/auth/validate/")) {
                    String urlLocation = new URL(url).getPath();
                    Bundle bundle = new Bundle();
                    bundle.putString("extra_label", mActivity.getString(StringResources.auth_displays));
                    bundle.putString("extra_url", urlLocation);
                    AppContentActivity.launch(mActivity, AppContentActivity.ScreenType.AUTH_DISPLAY, bundle);
                    return;
                }
                // urlLocation becomes the first keyword segment found. For the token keyword,
                // suToken is the last path segment, so "/sutoken/abc" yields "abc".
                String urlLocation = "";
                String suToken = "";
                try {
                    String path = new URL(url).getPath();
                    if (!TextUtils.isEmpty(path)) {
                        String[] pathSegments = path.split("/");

                        if (pathSegments != null && pathSegments.length > 0) {
                            for (int i = 0; i < pathSegments.length; i++) {
                                if (pathSegments[i].equalsIgnoreCase(DeepLinkKeyword.AnonymousUser.getValue())) {
                                    urlLocation = pathSegments[i];
                                    suToken = pathSegments[pathSegments.length - 1];
                                    break;
                                } else if (pathSegments[i].equalsIgnoreCase(DeepLinkKeyword.Message.getValue())) {
                                    urlLocation = pathSegments[i];
                                    suToken = "";
                                    break;
                                } else if (pathSegments[i].equalsIgnoreCase(DeepLinkKeyword.NotificationSetting.getValue())) {
                                    urlLocation = pathSegments[i];
                                    suToken = "";
                                    break;
                                }
                            }
                        }
                    }
                } catch (MalformedURLException e) {
                    Utilities.Log(e);
                }
                // When no keyword segment is found, the text after the last "/" in the full URL is
                // used, and that text can include a query string.
                if (TextUtils.isEmpty(urlLocation)) {
                    urlLocation = url.substring(url.lastIndexOf("/") + 1, url.length());
                }
                // The message screen opens only when AppUtils.isPluginEnabled is true, and the
                // method returns either way.
                if (urlLocation.equals(DeepLinkKeyword.Message.getValue())) {
                    if (AppUtils.isPluginEnabled(mActivity)) {
                        Bundle extra = new Bundle();
                        int flags = Intent.FLAG_ACTIVITY_NEW_TASK;
                        AppContentActivity.launchWithFlags(mActivity, flags, AppContentActivity.ScreenType.CHAT_LIST, extra);
                    }
                    return;
                }
                if (urlLocation.equals(DeepLinkKeyword.NotificationSetting.getValue())) {
                    Bundle extras = new Bundle();
                    extras.putBoolean("extra_is_from_flow", true);
                    AppContentActivity.launch(mActivity, AppContentActivity.ScreenType.NOTIFICATION_CONFIGURATION, extras);
                    return;
                }
                // An empty token leaves the session untouched, and the method returns without
                // launching any screen.
                if (urlLocation.equals(DeepLinkKeyword.AnonymousUser.getValue())) {
                    if (!TextUtils.isEmpty(suToken)) {
                        AppUtils.resetWithSuToken(mActivity, suToken);
                    }
                    return;
                }
                // The location must contain a dash: "x-n42" gives value "n42". With no dash, index
                // 1 is out of range and the outer catch logs it.
                String value = urlLocation.split("-")[1];

                // The first character, lower-cased, is the type letter and the rest must parse as
                // an int, so "n42" gives type "n" and id 42. "nabc" throws NumberFormatException,
                // which is logged.
                String type = value.substring(0, 1).toLowerCase();
                int id = Integer.parseInt(value.substring(1, value.length()));

                Bundle bundle = new Bundle();
                bundle.putString("extra_param_deep_link_type", type);
                bundle.putInt("extra_param_deep_link_id", id);
                // The resolver screen receives only the type letter and the numeric id and looks
                // the content up itself.
                AppContentActivity.launch(mActivity, AppContentActivity.ScreenType.DEEP_LINK_RESOLVER, bundle);

            }
        } catch (Exception e) {

            Utilities.Log(e);

        }
    }

    /**
     * android.net.Uri.getBooleanQueryParameter returns false only for a missing value, "false" or
     * "0" (case-insensitive), so "openExternal=yes" also counts as true.
     */
    public static boolean isOpenExternal(String url) {
        try {
            Uri uri = Uri.parse(url);
            boolean openExternal = uri.getBooleanQueryParameter("openExternal", false);
            if (openExternal) {
                return true;
            }
        } catch (Exception e) {
            // Opaque URIs such as "mailto:" throw from getQueryParameter, so the fallback checks
            // the raw text for the exact "openExternal=true" substring.
            e.printStackTrace();
            if (url.contains("openExternal=true")) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Launches the screen for a submission-style path. Any exception, for example an unparsable
     * URL, is logged and falls back to the dashboard.
     */
    public static void handleSubmissionLink(Activity mActivity, String subUrl) {
        String urlLocation = "";
        try {
            Utilities.e("Submission", "submission link: " + subUrl);
            String path = new URL(subUrl).getPath();
            // Every query parameter is copied into the DeepLinkData extras of each screen launched
            // below.
            HashMap<String, String> queryMap = parseQueryParams(subUrl);
            if (!TextUtils.isEmpty(path)) {
                String[] pathSegments = path.split("/");
                String findLocation = "";

                if (pathSegments != null && pathSegments.length > 0) {
                    // The scan stops at the first segment matching the token keyword or exactly
                    // "l" (case-insensitive); any other segment resets findLocation to empty.
                    for (int i = 0; i < pathSegments.length; i++) {
                        if (pathSegments[i].equalsIgnoreCase(DeepLinkKeyword.AnonymousUser.getValue())) {
                            findLocation = pathSegments[i];
                            break;
                        }
                        else if (pathSegments[i].equalsIgnoreCase("l")) {
                            findLocation = pathSegments[i];
                            break;
                        }
                        else {
                            findLocation = "";
                        }
                    }
                } else {
                    findLocation = "";
                }

                //Normal submission routes
                if (TextUtils.isEmpty(findLocation)) {
                    // With no keyword segment, only the first real segment matters: "/socialposts"
                    // splits to ["", "socialposts"], so index 1 is "socialposts".
                    String segment = "";
                    if (pathSegments != null && pathSegments.length >= 2) {
                        segment = pathSegments[1];
                    } else {
                        segment = findLocation;
                    }

                    if (segment.equalsIgnoreCase("socialposts")) {
                        DeepLinkData deepLinkData = new DeepLinkData();
                        deepLinkData.setExtras(queryMap);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("extra_deep_link_data", deepLinkData);
                        AppContentActivity.launch(mActivity, AppContentActivity.ScreenType.SOCIAL_FEED_LIST, bundle);
                    } else {
                        // Any other unrecognised submission path returns the user to the
                        // dashboard.
                        AppHelper.openDashboardClearTop(mActivity, false);
                    }
                } else {
                    if (findLocation.equalsIgnoreCase("l")) {
                        // The last segment is used whatever lies between it and "l", so
                        // "/l/x/n-42" also resolves "n-42".
                        String value = pathSegments[pathSegments.length - 1];

                        // "n-42" splits to ["n", "42"] and is treated as a typed item. A segment
                        // with no dash or with several dashes, such as "birthdays", goes to the
                        // named-list branch further down.
                        String[] values = value.split("-");

                        String type = "";
                        String id = "";

                        if (values != null && values.length == 2) {
                            type = values[0];
                            urlLocation = type;
                            id = values[1];

                            DeepLinkData deepLinkData = new DeepLinkData();
                            deepLinkData.setExtras(queryMap);
                            Utilities.e("Submission", "submission link query in deeplink data: " + queryMap);
                            deepLinkData.setType(type);
                            deepLinkData.setSource(id);

                            if (!TextUtils.isEmpty(type)) {
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("extra_deep_link_data", deepLinkData);
                                bundle.putString("extra_deep_link_url", subUrl);
                                // The type is compared with the keyword values case-insensitively.
                                // An unknown type leaves screenType null, so nothing is launched
                                // and the dashboard is not opened either.
                                AppContentActivity.ScreenType screenType = null;

                                if (type.equalsIgnoreCase(DeepLinkKeyword.News.getValue())
                                        || type.equalsIgnoreCase(DeepLinkKeyword.Product.getValue())
                                        || type.equalsIgnoreCase(DeepLinkKeyword.Recognition.getValue())
                                        || type.equalsIgnoreCase(DeepLinkKeyword.Event.getValue())) {
                                    screenType = AppContentActivity.ScreenType.CONTENT_DETAILS;
                                } else if (type.equalsIgnoreCase(DeepLinkKeyword.What_Am_I.getValue())
                                        || type.equalsIgnoreCase(DeepLinkKeyword.Quiz.getValue())
                                        || type.equalsIgnoreCase(DeepLinkKeyword.Form.getValue())
                                        || type.equalsIgnoreCase(DeepLinkKeyword.Feedback.getValue())
                                        || type.equalsIgnoreCase(DeepLinkKeyword.NOMINATIONS.getValue())) {
                                    screenType = AppContentActivity.ScreenType.SURVEY_DETAILS;
                                } else if (type.equalsIgnoreCase(DeepLinkKeyword.User.getValue())) {
                                    screenType = AppContentActivity.ScreenType.USER_DETAILS;

                                } else if (type.equalsIgnoreCase(DeepLinkKeyword.Social.getValue())) {
                                    screenType = AppContentActivity.ScreenType.SOCIAL_FEED_DETAILS;
                                } else if (type.equalsIgnoreCase(DeepLinkKeyword.Reward.getValue())) {
                                    screenType = AppContentActivity.ScreenType.REWARD_DETAILS;
                                } else if (type.equalsIgnoreCase(DeepLinkKeyword.Milestone.getValue())) {
                                    screenType = AppContentActivity.ScreenType.MILESTONE_DETAIL;
                                } else if (type.equalsIgnoreCase(DeepLinkKeyword.Campaign.getValue())) {
                                    screenType = AppContentActivity.ScreenType.CAMPAIGN;
                                } else if (type.equalsIgnoreCase(DeepLinkKeyword.Menu.getValue())) {
                                    screenType = AppContentActivity.ScreenType.MENU;

                                } else if (type.equalsIgnoreCase(DeepLinkKeyword.Channel.getValue())) {
                                    screenType = AppContentActivity.ScreenType.SOCIAL_CHANNEL;
                                } else if (type.equalsIgnoreCase(DeepLinkKeyword.Document.getValue())) {
                                    screenType = AppContentActivity.ScreenType.CONTENT_DOCUMENT_DEEP_LINK;
                                } else if (type.equalsIgnoreCase(DeepLinkKeyword.Folder.getValue())) {
                                    screenType = AppContentActivity.ScreenType.CONTENT_DOCUMENT_DEEP_LINK;
                                }

                                if (screenType != null) {
                                    // Only the milestone screen also gets the id as a plain string
                                    // extra; the other screens read it from DeepLinkData's source.
                                    if (screenType == AppContentActivity.ScreenType.MILESTONE_DETAIL) {
                                        bundle.putString("extra_id", id);
                                    }
                                    AppContentActivity.launch(mActivity, screenType, bundle);

                                }
                            } else {
                                AppHelper.openDashboardClearTop(mActivity, false);
                            }
                        } else {

                            // These named segments open the milestone list with a fixed filter:
                            // new hires use TODAY, while birthdays and anniversaries use
                            // TODAY_UPCOMING.
                            if (value.equalsIgnoreCase(DeepLinkKeyword.Birthdays.getValue())
                                    || value.equalsIgnoreCase(DeepLinkKeyword.Anniversaries.getValue())
                                    || value.equalsIgnoreCase(DeepLinkKeyword.NewHires.getValue())
                            ) {

                                MilestoneData milestoneData = new MilestoneData();
                                int filter = -1;
                                int milestoneType = -1;

                                if (value.equalsIgnoreCase(DeepLinkKeyword.NewHires.getValue())) {
                                    urlLocation = DeepLinkKeyword.NewHires.getValue();
                                    filter = DateFilter.TODAY.getValue();
                                    // The keyword value gets an upper-cased first letter for the
                                    // display name, so "newhires" becomes "Newhires".
                                    milestoneData.setMilestoneName(DeepLinkKeyword.NewHires.getValue().substring(0, 1).toUpperCase() + DeepLinkKeyword.NewHires.getValue().substring(1));
                                    milestoneType = MilestoneType.NEW_HIRE.getValue();
                                } else if (value.equalsIgnoreCase(DeepLinkKeyword.Birthdays.getValue())) {
                                    urlLocation = DeepLinkKeyword.Birthdays.getValue();
                                    filter = DateFilter.TODAY_UPCOMING.getValue();
                                    milestoneData.setMilestoneName(DeepLinkKeyword.Birthdays.getValue().substring(0, 1).toUpperCase() + DeepLinkKeyword.Birthdays.getValue().substring(1));
                                    milestoneType = MilestoneType.Birthday.getValue();
                                } else if (value.equalsIgnoreCase(DeepLinkKeyword.Anniversaries.getValue())) {
                                    urlLocation = DeepLinkKeyword.Anniversaries.getValue();
                                    filter = DateFilter.TODAY_UPCOMING.getValue();
                                    milestoneData.setMilestoneName(DeepLinkKeyword.Anniversaries.getValue().substring(0, 1).toUpperCase() + DeepLinkKeyword.Anniversaries.getValue().substring(1));
                                    milestoneType = MilestoneType.Anniversary.getValue();

                                }

                                milestoneData.setMilestoneType(milestoneType);
                                milestoneData.setFilter(filter);

                                Bundle bundle = new Bundle();
                                bundle.putParcelable("extra_para_message", milestoneData);
                                AppContentActivity.launch(mActivity, AppContentActivity.ScreenType.MILESTONE_LIST, bundle);

                            } else if (value.equalsIgnoreCase(DeepLinkKeyword.NotificationSetting.getValue()) ||
                                    value.equalsIgnoreCase(DeepLinkKeyword.Message.getValue())
                            ) {
                                // These repeat the message and notification-setting launches of
                                // routeInternalLink, but the message screen here opens without the
                                // plugin check.
                                if (value.equalsIgnoreCase(DeepLinkKeyword.NotificationSetting.getValue())) {
                                    Bundle extras = new Bundle();
                                    extras.putBoolean("extra_is_from_flow", true);
                                    AppContentActivity.launch(mActivity, AppContentActivity.ScreenType.NOTIFICATION_CONFIGURATION, extras);
                                    urlLocation = DeepLinkKeyword.NotificationSetting.getValue();


                                } else if (value.equalsIgnoreCase(DeepLinkKeyword.Message.getValue())) {
                                    Bundle extra = new Bundle();
                                    int flags = Intent.FLAG_ACTIVITY_NEW_TASK;
                                    AppContentActivity.launchWithFlags(mActivity, flags, AppContentActivity.ScreenType.CHAT_LIST, extra);
                                    urlLocation = DeepLinkKeyword.Message.getValue();
                                }
                            } else if (value.equalsIgnoreCase("socialposts")) {
                                DeepLinkData deepLinkData = new DeepLinkData();
                                deepLinkData.setExtras(queryMap);
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("extra_deep_link_data", deepLinkData);
                                AppContentActivity.launch(mActivity, AppContentActivity.ScreenType.SOCIAL_FEED_LIST, bundle);

                            } else {
                                AppHelper.openDashboardClearTop(mActivity, false);
                            }
                        }
                    } else if (findLocation.equalsIgnoreCase(DeepLinkKeyword.AnonymousUser.getValue())) {
                        // The last path segment is used as the token even when it is the keyword
                        // segment itself.
                        urlLocation = DeepLinkKeyword.AnonymousUser.getValue();
                        String suToken = pathSegments[pathSegments.length - 1];

                        AppUtils.resetWithSuToken(mActivity, suToken);
                    } else if (findLocation.equalsIgnoreCase("socialposts")) {
                        DeepLinkData deepLinkData = new DeepLinkData();
                        deepLinkData.setExtras(queryMap);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("extra_deep_link_data", deepLinkData);
                        AppContentActivity.launch(mActivity, AppContentActivity.ScreenType.SOCIAL_FEED_LIST, bundle);
                    } else {
                        // urlLocation is only written to the log below and is not returned or
                        // stored.
                        urlLocation = "v1 links";
                        AppHelper.openDashboardClearTop(mActivity, false);
                    }

                    Utilities.e("urlLocation", urlLocation);
                }
            }
        } catch (Exception e) {
            Utilities.Log(e);
            AppHelper.openDashboardClearTop(mActivity, false);
        }
    }


    /**
     * Returns the last path segment when the token keyword comes before any "l" segment, otherwise
     * an empty string; "/sutoken/abc" gives "abc". A malformed URL also yields an empty string.
     */
    public static String extractSuToken(Uri uri) {
        String url = uri.toString();
        String urlLocation = "";
        String suToken = "";
        String findLocation = "";
        try {
            urlLocation = new URL(url).getPath();
            if (!TextUtils.isEmpty(urlLocation)) {
                String[] pathSegments = urlLocation.split("/");

                if (pathSegments != null && pathSegments.length > 0) {
                    // Only the first keyword segment counts, so "/l/sutoken/abc" stops at "l" and
                    // returns no token.
                    for (int i = 0; i < pathSegments.length; i++) {
                        if (pathSegments[i].equalsIgnoreCase(DeepLinkKeyword.AnonymousUser.getValue())) {
                            findLocation = pathSegments[i];
                            break;

                        } else if (pathSegments[i].equalsIgnoreCase("l")) {
                            findLocation = pathSegments[i];
                            break;

                        }
                        else {
                            findLocation = "";
                        }
                    }
                }

                if (!TextUtils.isEmpty(findLocation)) {
                    if (findLocation.equalsIgnoreCase(DeepLinkKeyword.AnonymousUser.getValue())) {
                        suToken = pathSegments[pathSegments.length - 1];
                    }
                }


            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        return suToken;
    }

    /**
     * Builds a detail fragment for a typed link without starting an activity. It returns null for
     * any other type, including survey and milestone types, or when building fails; a null type
     * throws inside the try and also ends in null.
     */
    public static Fragment createDeepLinkFragment(Activity mActivity, String source, String type, HashMap<String, String> queryMap) {
        try {
            DeepLinkData deepLinkData = new DeepLinkData();
            deepLinkData.setExtras(queryMap);
            deepLinkData.setType(type);
            deepLinkData.setSource(source);

            Bundle bundle = new Bundle();
            bundle.putParcelable("extra_deep_link_data", deepLinkData);

            // Recognition has its own fragment here, while handleSubmissionLink sends it to the
            // shared content details screen.
            if (type.equalsIgnoreCase(DeepLinkKeyword.News.getValue())
                    || type.equalsIgnoreCase(DeepLinkKeyword.Product.getValue())
                    || type.equalsIgnoreCase(DeepLinkKeyword.Event.getValue())) {

                return ContentDetailFragment.newInstanceFromDeepLink(deepLinkData);
            }
            else if (type.equalsIgnoreCase(DeepLinkKeyword.Recognition.getValue())) {
                return RecognitionDetailFragment.newDeepLinkInstance(deepLinkData);
            }
            else if (type.equalsIgnoreCase(DeepLinkKeyword.User.getValue())) {
                return ProfileFragment.newInstanceFromDeepLink(deepLinkData);
            }
            else if (type.equalsIgnoreCase(DeepLinkKeyword.Social.getValue())) {
                return SocialFeedDetailFragment.newInstanceFromDeepLink(deepLinkData);
            }
            else if (type.equalsIgnoreCase(DeepLinkKeyword.Reward.getValue())) {
                return ClaimedRewardDetailsFragment.newInstanceFromDeepLink(deepLinkData);
            }
        } catch (Exception e) {
            Utilities.Log(e);
        }
        return null;
    }


    /**
     * Values are matched case-insensitively against path segments or the letter before the dash in
     * "type-id"; the single-letter values double as the type codes passed on to screens.
     */
    public enum DeepLinkKeyword {
        NotificationSetting("notificationsetting"),
        AnonymousUser("sutoken"),
        Message("messages"),
        SocialTab("social"),
        NotificationTab("notifications"),
        RecognitionTab("recognitions"),
        MilestoneTab("milestones"),
        Birthdays("birthdays"),
        Anniversaries("anniversaries"),
        NewHires("newhires"),
        Menu("menu"),
        Channel("channel"),
        Campaign("campaign"),
        Document("doc"),
        Folder("fld"),
        News("n"),
        Product("p"),
        Recognition("k"),
        Event("e"),
        Social("s"),
        User("u"),
        Reward("r"),
        What_Am_I("w"),
        Quiz("q"),
        Form("i"),
        Feedback("f"),
        NOMINATIONS("v"),
        Milestone("m");

        /**
         * Set once by the constructor and read through getValue by the routing code.
         */
        public String value;

        /**
         * Returns a new array on each call, listing all 28 constants in declaration order.
         */
        public static DeepLinkKeyword[] getAll() {
            return new DeepLinkKeyword[]{NotificationSetting, AnonymousUser, Message, SocialTab, NotificationTab, RecognitionTab, MilestoneTab, Birthdays, Anniversaries, NewHires, Menu, Channel, Campaign, Document, Folder, News, Product, Recognition, Event, Social, User, Reward, What_Am_I, Quiz, Form, Feedback, NOMINATIONS, Milestone};
        }

        DeepLinkKeyword(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

    }


    /**
     * Pairs a numeric status code with a text label; APPROVED carries the label "published" and
     * code 1.
     */
    public enum ContentStatus {
        DRAFT(0, "draft"),
        APPROVED(1, "published"),
        NEEDSAPPROVAL(2, "needsapproval"),
        EXPIRED(3, "expired"),
        UNPUBLISHED(4, "unpublished"),
        SCHEDULED(5, "scheduled"),
        REJECTED(6, "rejected");

        /**
         * The codes run from 0 to 6 in declaration order.
         */
        public int code;
        public String label;

        public static ContentStatus[] getAll() {
            return new ContentStatus[]{DRAFT, APPROVED, NEEDSAPPROVAL, EXPIRED, UNPUBLISHED, SCHEDULED, REJECTED};
        }

        ContentStatus(int code, String label) {
            this.code = code;
            this.label = label;
        }

        public int getCode(){
            return this.code;
        }

    }


    /**
     * The values 1 and 5 equal the APPROVED and SCHEDULED codes in ContentStatus.
     */
    public enum PublishStatus {
        PUBLISHED(1),
        SCHEDULED(5);

        public int value;

        public static PublishStatus[] getAll() {
            return new PublishStatus[]{PUBLISHED, SCHEDULED};
        }

        PublishStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Codes are not contiguous: 5, 6, 15 and 16 have no constant.
     */
    public enum ContentCategory {
        General(1),
        Event(2),
        PRODUCT(3),
        Post(4),
        RECOGNITION(7),
        SOCIAL(8),
        FORM(9),
        FEEDBACK(10),
        QUIZ(11),
        WHATAMI(12),
        REWARD(13),
        USER(14),
        NOMINATIONS(17);

        public int value;

        public static ContentCategory[] getAll() {
            return new ContentCategory[]{General, Event, PRODUCT, Post, RECOGNITION, SOCIAL, FORM, FEEDBACK, QUIZ, WHATAMI, REWARD, USER, NOMINATIONS};
        }

        ContentCategory(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Receives the URLs the handler does not open itself; handleUrl calls at most one of the two
     * methods per URL and neither one when it launches a screen, shows the toast or fails.
     */
    public interface LinkCallback {
        void onInternalLink(String url);

        void onExternalLink(String url);
    }

    /**
     * NEW_HIRE, Birthday and Anniversary are stored as the milestone type of the list opened by
     * handleSubmissionLink.
     */
    public enum MilestoneType {
        Birthday(1),
        Anniversary(2),
        ATTRIBUTE(3),
        NEW_HIRE(4),
        LIVE_EVENT(5);

        public int value;

        MilestoneType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static MilestoneType[] getAll() {
            return new MilestoneType[]{Birthday, Anniversary, ATTRIBUTE, NEW_HIRE, LIVE_EVENT};
        }
    }

    /**
     * TODAY (3) is used for new hires and TODAY_UPCOMING (2) for birthdays and anniversaries in
     * handleSubmissionLink.
     */
    public enum DateFilter {
        ALL(1),
        TODAY_UPCOMING(2),
        TODAY(3);

        public int value;


        DateFilter(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static DateFilter[] getAll() {
            return new DateFilter[]{ALL, TODAY_UPCOMING, TODAY};
        }
    }

    /**
     * Returns a map from each query parameter name to its decoded value. An empty map comes back
     * when there is no query or parsing throws, so callers never get null.
     */
    public static HashMap<String, String> parseQueryParams(String url) {
        try {
            Uri uri = Uri.parse(url);
            HashMap<String, String> queryParamMap = new HashMap<>();
            Set<String> queryParams = uri.getQueryParameterNames();
            for (String key : queryParams) {
                if (key != null) {
                    // Uri.getQueryParameter returns the first value, so for "?a=1&a=2" the map
                    // holds "1".
                    String value = uri.getQueryParameter(key);
                    if (value != null) {
                        queryParamMap.put(key, value);
                    }
                }
            }

            return queryParamMap;
        } catch (Exception e) {
            return new HashMap<>();
        }
    }

    /**
     * Substring checks on the whole lower-cased URL, so the host text matches even if it appears
     * in the path or query. The hard-coded tenant host is excluded explicitly even though it also
     * contains the app host text.
     */
    public static boolean isAppHostUrl(String url) {
        return url.toLowerCase().contains("app.platform.example") && !url.toLowerCase().contains("ketchapp.platform.example");
    }

    /**
     * Accepts the custom cloud host or anything isAppHostUrl accepts.
     */
    public static boolean isCustomAppUrl(String url) {
        return url.toLowerCase().contains("mobile.cloud.customer.example") || isAppHostUrl(url);
    }

    /**
     * Unlike isCustomAppUrl, this comparison is case-sensitive.
     */
    public static boolean isCustomCloudUrl(String url) {
        if (url.contains("mobile.cloud.customer.example")) {
            return true;
        }
        return false;
    }

    /**
     * Returns false for null or empty input and otherwise requires the whole string to match
     * Android's Patterns.WEB_URL.
     */
    public static boolean isValidWebUrl(final String url){
        if(!TextUtils.isEmpty(url)){
            try {
                return Patterns.WEB_URL.matcher(url).matches();
            } catch (Exception e) {
                Utilities.Log(e);
                return false;
            }
        }else {
            return false;
        }
    }

    /**
     * Decides whether a tenant-host URL can be opened in-app: true when the last segment is the
     * notification-setting or messages keyword, when any token segment appears, or when an "l"
     * segment appears and the last segment has exactly one dash. "/l/n-42" is true, "/l/birthdays"
     * is false.
     */
    public static boolean isRoutableDeepLink(final String url){

        try {
            if (!TextUtils.isEmpty(url)) {
                if (url.contains("platform.example")) {
                    String validUrl = url;
                    if (url.contains("https") || url.contains("http")) {
                        validUrl = url;
                    } else {
                        validUrl = "http://" + url;
                    }

                    String urlLocation = "";
                    String findLocation = "";
                    urlLocation = new URL(validUrl).getPath();
                    if (!TextUtils.isEmpty(urlLocation)) {
                        String[] pathSegments = urlLocation.split("/");

                        // A path of just "/" splits to an empty array, so this block is skipped
                        // and the method returns false.
                        if (pathSegments != null && pathSegments.length > 0) {
                            for (int i = 0; i < pathSegments.length; i++) {
                                if (pathSegments[i].equalsIgnoreCase(DeepLinkKeyword.AnonymousUser.getValue())) {
                                    findLocation = DeepLinkKeyword.AnonymousUser.getValue();
                                    break;
                                } else if(pathSegments[i].equalsIgnoreCase("l")){
                                    findLocation = pathSegments[i];
                                    break;
                                } else{
                                    findLocation = "";
                                }
                            }

                            // Trailing empty strings are dropped by split, so "/l/n-42/" still
                            // ends in "n-42".
                            urlLocation = pathSegments[pathSegments.length-1];
                            if (TextUtils.isEmpty(urlLocation)) {
                                return false;
                            }else {
                                String[] values = urlLocation.split("-");

                                // These two keywords are accepted wherever they end the path, even
                                // without an "l" or token segment.
                                if(urlLocation.equalsIgnoreCase(DeepLinkKeyword.NotificationSetting.getValue())
                                    || urlLocation.equalsIgnoreCase(DeepLinkKeyword.Message.getValue())){
                                    return true;
                                }else {
                                    if (!TextUtils.isEmpty(findLocation)) {
                                        if (findLocation.equalsIgnoreCase(DeepLinkKeyword.AnonymousUser.getValue()))  {
                                            return true;
                                        }else if(findLocation.equalsIgnoreCase("l")){
                                            // "n-42" splits into two parts and passes, while
                                            // "a-b-c" gives three parts and fails.
                                            if(values!=null && values.length==2){
                                                return true;
                                            }else {
                                                return false;
                                            }
                                        } else {
                                            return false;
                                        }
                                    }else {
                                        return false;
                                    }
                                }

                            }
                        }

                    }
                }
            }
        } catch (MalformedURLException e){
           e.printStackTrace();
        }

        // Reached for URLs without the platform host text, empty paths and malformed URLs.
        return false;
    }

    /**
     * The toast text comes from a string resource, so the context must be able to resolve
     * resources.
     */
    public static void showAppAlreadyInstalledToast(Context context){
        Toast.makeText(context, context.getString(StringResources.msg_app_already_installed), Toast.LENGTH_SHORT).show();
    }

}
