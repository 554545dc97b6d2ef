package app.resources3;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.FileProvider;

import com.cybenex.ahbottomnavigation.AHBottomNavigation;
import com.cybenex.app.activities.EnterKeyScreenActivity;
import com.cybenex.app.model.DomainModel;
import com.cybenex.base.model.UserData;
import com.cybenex.content.new_models.Content;
import com.cybenex.content.new_models.HEFeaturedItem;
import com.cybenex.common.activities.WebViewActivity;
import com.cybenex.content.activities.HEPostRecognition;
import com.cybenex.content.activities.HEPostStory;
import com.cybenex.hechat.activities.InternalShareActivity;
import com.cybenex.hechat.new_models.InternalShare;
import com.cybenex.socialfeed.activities.PostFeedActivityNew;
import com.cybenex.dashboard.activities.AppContentActivity;
import com.cybenex.dashboard.newmodels.apphubmodels.AppHub;
import com.cybenex.dashboard.newmodels.apphubmodels.AppHubFeatures;
import com.cybenex.dashboard.newmodels.apppermissionmodels.AppPermissions;
import com.cybenex.dashboard.newmodels.apppermissionmodels.HETab;
import com.cybenex.dashboard.newmodels.appstylemodels.AppStyle;
import com.cybenex.dashboard.newmodels.menumodels.AppMenu;
import com.cybenex.interactions.NewInteraction.models.InteractionDetailsModel;
import com.cybenex.dashboard.activities.QRScannerActivity;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.socialfeed.models.socialfeeddetails.SocialFeedDataModel;
import com.cybenex.util.Utilities;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.comments.ContentDetailFragment;
import app.comments.ContentListFragment;
import app.helpers.AppHelper;
import app.helpers.FileUtils;
import app.interaction2.BaseFragment;
import navigation.TabItem;

/**
 * Hub-wide helpers: which features and permissions the hub and the signed-in user have, the
 * summary texts of likes, opening links and items, sharing, and signing out.
 */
public final class HubUtils {

    /** Preference key of the app permissions as last fetched, as JSON. */
    public static final String KEY_APP_PERMISSIONS = "app_dynamic_options";

    /** Preference key of the hub's menus as last fetched, as JSON. */
    public static final String KEY_APP_MENUS = "app_menus";

    /** True on devices without hardware navigation keys; set at start. */
    public static boolean hasNoHardwareKeys = false;

    private HubUtils() {
    }

    /**
     * Categories of feed items, with the id the server uses.
     */
    public enum ActionCategory {
        CONTENT(1), SOCIAL(2), RECOGNITION(3);

        private final int value;

        ActionCategory(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Tabs of the dashboard, with their id.
     */
    public enum TabType {
        CONTENT(0), SOCIAL(1), CHAT(2), RECOGNITION(3), NOTIFICATION(4), AI_BOT(5);

        private final int id;

        TabType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * Server environments of the app-key screen.
     */
    public enum Environment {
        LIVE, QA, STAGE, DEV, DEMO
    }

    /**
     * Server environments of the request-key screen.
     */
    public enum Environment2 {
        LIVE, QA, STAGE, DEV, DEMO
    }

    // ---------------------------------------------------------------------------------------
    // Stored hub data

    /**
     * The hub as stored, or null.
     */
    public static AppHub getDynamicHub(Context context) {
        if (NewPreferenceHelper.appHub == null) {
            NewPreferenceHelper.appHub = NewPreferenceHelper.loadAppHub(context);
        }
        return NewPreferenceHelper.appHub;
    }

    /**
     * The hub's style as stored, or null.
     */
    public static AppStyle getDynamicStyle(Context context) {
        if (NewPreferenceHelper.appStyle == null) {
            NewPreferenceHelper.appStyle = NewPreferenceHelper.loadAppStyle(context);
        }
        return NewPreferenceHelper.appStyle;
    }

    public static AppStyle V2_GET_APP_STYLE(Context context) {
        return getDynamicStyle(context);
    }

    private static AppHubFeatures features(Context context) {
        AppHub hub = getDynamicHub(context);
        return hub == null ? null : hub.getFeatures();
    }

    private static AppPermissions permissions(Context context) {
        if (context == null) {
            return null;
        }
        String json = NewPreferenceHelper.getString(context, KEY_APP_PERMISSIONS);
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, AppPermissions.class);
    }

    private static UserData user(Context context) {
        try {
            return NewPreferenceHelper.loadUserData(context);
        } catch (Exception e) {
            Utilities.Log(e);
            return null;
        }
    }

    /**
     * Reloads the stored session, server addresses and hub into memory.
     */
    public static void refreshPreferences(Context context) {
        NewPreferenceHelper.loadAccessTokens(context);
        NewPreferenceHelper.loadServerUrls(context);
        NewPreferenceHelper.loadTenantInfo(context);
        NewPreferenceHelper.loadUserSession(context);
        NewPreferenceHelper.appHub = NewPreferenceHelper.loadAppHub(context);
        NewPreferenceHelper.appStyle = NewPreferenceHelper.loadAppStyle(context);
    }

    /**
     * Uses the live servers.
     */
    public static void setEnvironment(Environment environment, Context context) {
        applyServers(environment.name(), context);
    }

    /**
     * Uses the live servers.
     */
    public static void setEnvironment(Environment2 environment, Context context) {
        applyServers(environment.name(), context);
    }

    private static void applyServers(String environment, Context context) {
        switch (environment) {
            case "STAGE":
                NewPreferenceHelper.apiServerUrl = NewPreferenceHelper.stageApiServerUrl;
                NewPreferenceHelper.chatServerUrl = NewPreferenceHelper.stageChatServerUrl;
                break;
            case "DEV":
                NewPreferenceHelper.apiServerUrl = NewPreferenceHelper.devApiServerUrl;
                NewPreferenceHelper.chatServerUrl = NewPreferenceHelper.devChatServerUrl;
                break;
            case "DEMO":
                NewPreferenceHelper.apiServerUrl = NewPreferenceHelper.demoApiServerUrl;
                NewPreferenceHelper.chatServerUrl = NewPreferenceHelper.demoChatServerUrl;
                break;
            case "QA":
                NewPreferenceHelper.apiServerUrl = NewPreferenceHelper.qaApiServerUrl;
                NewPreferenceHelper.chatServerUrl = NewPreferenceHelper.qaChatServerUrl;
                break;
            default:
                NewPreferenceHelper.apiServerUrl = NewPreferenceHelper.defaultApiServerUrl;
                NewPreferenceHelper.chatServerUrl = NewPreferenceHelper.qaChatServerUrl;
                break;
        }
        NewPreferenceHelper.saveServerUrls(context);
    }

    /**
     * Stores the tenant and sign-in address of a validated hub key.
     */
    public static void applyDomainModel(Context context, DomainModel domainModel) {
        NewPreferenceHelper.tenantKey = domainModel.getTenantKey();
        NewPreferenceHelper.authServerUrl = domainModel.getAuthUrl();
        NewPreferenceHelper.saveTenantInfo(context);
        NewPreferenceHelper.saveServerUrls(context);
    }

    /**
     * Reloads the stored hub data into memory a minute from now.
     */
    public static void scheduleDelayedUpdate(Context context) {
        Context appContext = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).postDelayed(() -> refreshPreferences(appContext),
                TimeUnit.MINUTES.toMillis(1));
    }

    // ---------------------------------------------------------------------------------------
    // Features of the hub

    public static boolean isRecognitionEnabled(Context context) {
        AppHubFeatures features = features(context);
        return features != null && features.isRecognitions();
    }

    public static boolean isRewardsEnabled(Context context) {
        AppHubFeatures features = features(context);
        return features != null && features.isRewards();
    }

    public static boolean isEventsEnabled(Context context) {
        AppHubFeatures features = features(context);
        return features != null && features.isEvents();
    }

    public static boolean isPostsEnabled(Context context) {
        AppHubFeatures features = features(context);
        return features != null && features.isPosts();
    }

    /** Documents come with posts. */
    public static boolean isDocumentsEnabled(Context context) {
        return isPostsEnabled(context);
    }

    /** News posts, whose notification settings the config screen shows. */
    public static boolean isMenuFlagEnabled(Context context) {
        return isPostsEnabled(context);
    }

    /** Announcements are social posts. */
    public static boolean isAnnouncementEnabled(Context context) {
        AppHubFeatures features = features(context);
        return features != null && features.isSocial();
    }

    /** Approvals come with forms. */
    public static boolean isApprovalsEnabled(Context context) {
        AppHubFeatures features = features(context);
        return features != null && features.isForms();
    }

    public static boolean isSurveyAccessEnabled(Context context) {
        AppHubFeatures features = features(context);
        return features != null && features.isSurveys();
    }

    public static boolean isMilestonePollEnabled(Context context) {
        AppHubFeatures features = features(context);
        return features != null && features.isMilestones();
    }

    /** The milestone header of the recognition list. */
    public static boolean isFeatureHEnabled(Context context) {
        return isMilestonePollEnabled(context);
    }

    /** Recognitions are refreshed while shown. */
    public static boolean isUpdatePermitted(Context context) {
        return isRecognitionEnabled(context);
    }

    public static boolean isAccountTerminationEnabled(Context context) {
        AppHub hub = getDynamicHub(context);
        return hub != null && hub.isShowAccountTermination();
    }

    /** The hub lets users share posts outside the app. */
    public static boolean isSocialSharingEnabled(Context context) {
        AppHubFeatures features = features(context);
        return features != null && features.isSocial();
    }

    /** The hub lets admins share content outside the app. */
    public static boolean isContentSharingEnabled(Context context) {
        return isPostsEnabled(context);
    }

    // ---------------------------------------------------------------------------------------
    // Permissions of the user

    /**
     * True when the hub has recognitions and the user may see them.
     */
    public static boolean isRecognitionAvailable(Context context) {
        AppPermissions permissions = permissions(context);
        return isRecognitionEnabled(context) && permissions != null
                && permissions.getContentRecognition() != null
                && permissions.getContentRecognition().getShowRecognitions();
    }

    public static boolean isRecognitionPostPermitted(Context context) {
        AppPermissions permissions = permissions(context);
        return permissions != null && permissions.getContentRecognition() != null
                && permissions.getContentRecognition().getCanSubmit();
    }

    /** The add button of the recognition list shows when the user may post one. */
    public static boolean isFilePermissionEnabled(Context context) {
        return isRecognitionPostPermitted(context);
    }

    public static boolean isSocialPostPermitted(Context context) {
        AppPermissions permissions = permissions(context);
        return permissions != null && permissions.getSocialPost() != null
                && permissions.getSocialPost().getCanSubmit();
    }

    /** Admins may notify users of what they post. */
    public static boolean isNotificationPermitted(Context context) {
        return NewPreferenceHelper.isAdmin;
    }

    public static boolean isPostingEnabled(Context context) {
        return isAnnouncementEnabled(context) && isSocialPostPermitted(context);
    }

    /** Only admins may post in the default channel. */
    public static boolean isDefaultChannelPostingEnabled(Context context) {
        return NewPreferenceHelper.isAdmin;
    }

    /**
     * True when the user may post anything: a recognition, a social post or news.
     */
    public static boolean isAnyPostPermitted(Context context) {
        AppPermissions permissions = permissions(context);
        return isRecognitionPostPermitted(context) || isSocialPostPermitted(context)
                || permissions != null && permissions.getContentNews() != null
                && permissions.getContentNews().getCanSubmit();
    }

    /** The user may see comments on news. */
    public static boolean isAnyAccessGranted() {
        AppPermissions permissions = permissions(NewPreferenceHelper.appContext);
        return permissions != null && permissions.getContentNews() != null
                && (permissions.getContentNews().getCanViewCommentsForOwn()
                || permissions.getContentNews().getCanViewCommentsForOther());
    }

    /** The user may like news. */
    public static boolean isFullAccessGranted() {
        AppPermissions permissions = permissions(NewPreferenceHelper.appContext);
        return permissions != null && permissions.getContentNews() != null
                && permissions.getContentNews().getCanLike();
    }

    /** The user may see comments on social posts. */
    public static boolean isJoinAccessEnabled() {
        AppPermissions permissions = permissions(NewPreferenceHelper.appContext);
        return permissions != null && permissions.getSocialPost() != null
                && (permissions.getSocialPost().getCanViewCommentsForOwn()
                || permissions.getSocialPost().getCanViewCommentsForOther());
    }

    /** The user may like social posts. */
    public static boolean isLiveAccessEnabled() {
        AppPermissions permissions = permissions(NewPreferenceHelper.appContext);
        return permissions != null && permissions.getSocialPost() != null
                && permissions.getSocialPost().getCanLike();
    }

    /** Admins see the approvals of forms. */
    public static boolean hasApprovalAccess(Context context) {
        return isApprovalsEnabled(context) && NewPreferenceHelper.isAdmin;
    }

    public static boolean canCreateGroup(Context context) {
        AppPermissions permissions = permissions(context);
        return permissions != null && permissions.getMessages() != null
                && permissions.getMessages().getCanCreateChatGroup();
    }

    /**
     * True when the user may message another user: chat is on for both and it is not the user
     * himself.
     */
    public static boolean canChatWith(Context context, UserData other) {
        AppPermissions permissions = permissions(context);
        return canInteractWithUser(context, other)
                && permissions != null && permissions.getMessages() != null
                && permissions.getMessages().getCanSendAndReceiveMessages()
                && other.getPermissions() != null
                && other.getPermissions().getShowMessageButtonInUserProfile();
    }

    /**
     * True for another known user than the signed-in one.
     */
    public static boolean canInteractWithUser(Context context, UserData other) {
        return other != null && other.getUserId() != null && other.getUserId() > 0
                && other.getUserId() != NewPreferenceHelper.loadUserId(context);
    }

    /** True for the attribute that names a user's manager. */
    public static boolean isManagerRole(String attributeName) {
        return attributeName != null && attributeName.trim().toLowerCase(Locale.US).contains("manager");
    }

    /** True for a notification action that submits something. */
    public static boolean isSubmitAction(String action) {
        return action != null && action.toLowerCase(Locale.US).startsWith("submit");
    }

    // ---------------------------------------------------------------------------------------
    // Tabs and menus

    /** The tab settings of the dashboard, or null. */
    public static HETab getTabSettings(Context context) {
        AppPermissions permissions = permissions(context);
        return permissions == null ? null : permissions.getAppTab();
    }

    /** The tab settings, which hold the social tab's sort and filter. */
    public static HETab getSocialTab(Context context) {
        return getTabSettings(context);
    }

    public static boolean isContentTabVisible(Context context) {
        HETab tab = getTabSettings(context);
        return tab != null && tab.getContent() != null && tab.getContent().isEnabled();
    }

    public static boolean isFeedTabVisible(Context context) {
        HETab tab = getTabSettings(context);
        return tab != null && tab.getSocial() != null && tab.getSocial().isEnabled();
    }

    public static boolean isChatTabVisible(Context context) {
        HETab tab = getTabSettings(context);
        return tab != null && tab.getChat() != null && tab.getChat().isEnabled();
    }

    public static boolean isRecognitionTabVisible(Context context) {
        HETab tab = getTabSettings(context);
        return tab != null && tab.getRecognition() != null && tab.getRecognition().isEnabled();
    }

    /** Position of the tab with the id, or -1. */
    public static int indexOfTab(List<TabItem> tabs, int id) {
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).getId() == id) {
                return i;
            }
        }
        return -1;
    }

    public static boolean containsTab(List<TabItem> tabs, int id) {
        return indexOfTab(tabs, id) != -1;
    }

    /**
     * Position in the bottom navigation of the tab with the id (see TabType), found by its
     * title; -1 when it is not shown.
     */
    public static int findNavigationItemIndex(AHBottomNavigation navigation, int tabId) {
        Context context = navigation.getContext();
        String title;
        switch (tabId) {
            case 0:
                title = AppHelper.getContentTabTitle(context);
                break;
            case 1:
                title = AppHelper.getFeedTabTitle(context);
                break;
            case 2:
                title = AppHelper.getChatTabTitle(context);
                break;
            case 3:
                title = AppHelper.getRecognitionTabTitle(context);
                break;
            case 4:
                title = AppHelper.getNotificationTabTitle(context);
                break;
            default:
                title = AppHelper.getAiBotTabTitle(context);
                break;
        }
        for (int i = 0; i < navigation.getItemsCount(); i++) {
            if (title.equals(navigation.getItem(i).getTitle(context))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The stored menu with the id, or null.
     */
    public static AppMenu findMenuById(Context context, int id) {
        String json = NewPreferenceHelper.getString(context, KEY_APP_MENUS);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        List<AppMenu> menus = new Gson().fromJson(json, new TypeToken<List<AppMenu>>() {
        }.getType());
        return findMenu(menus, id);
    }

    private static AppMenu findMenu(List<AppMenu> menus, int id) {
        if (menus == null) {
            return null;
        }
        for (AppMenu menu : menus) {
            if (menu.getId() == id) {
                return menu;
            }
            AppMenu sub = findMenu(menu.getSubMenus(), id);
            if (sub != null) {
                return sub;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------------------------------
    // Summary texts

    private static String likeSummary(Context context, boolean liked, int count, List<UserData> users, int verb) {
        if (count <= 0) {
            return "";
        }
        String others = context.getString(StringResources.others);
        String who;
        if (liked) {
            who = context.getString(StringResources.you);
        } else if (users != null && !users.isEmpty() && users.get(0) != null) {
            who = Utilities.getUserName(users.get(0).getFirstName(), users.get(0).getLastName());
        } else {
            return count + " " + context.getString(StringResources.people) + " " + context.getString(verb);
        }
        if (count == 1) {
            return who + " " + context.getString(verb);
        }
        return context.getString(StringResources.and, who, (count - 1) + " " + others) + " "
                + context.getString(verb);
    }

    /** "You and 3 others applauded" for a content item. */
    public static String getLikeText(Context context, Content content) {
        return likeSummary(context, content.isLiked(), content.getLikeCount(), content.getLikedUsers(),
                StringResources.applauded);
    }

    /** Like getLikeText, for a social post. */
    public static String getSocialLikeText(Context context, SocialFeedDataModel feed) {
        return likeSummary(context, feed.isLiked(), feed.getLikeCount(), feed.getLikedUsers(),
                StringResources.applauded);
    }

    /** Like getLikeText, with the application's context. */
    public static String getApplauseText(Content content) {
        return getLikeText(NewPreferenceHelper.appContext, content);
    }

    /** "You and 3 others celebrated" for a milestone. */
    public static String getCelebrationText(Content content) {
        return likeSummary(NewPreferenceHelper.appContext, content.isLiked(), content.getLikeCount(),
                content.getLikedUsers(), StringResources.celebrated);
    }

    public static String GetMilestoneCelebrateString(Content content) {
        return getCelebrationText(content);
    }

    /** "You are attending" or "12 people attending" for an event. */
    public static String getAttendingText(Context context, Content content) {
        if (content.getRsvpStatus() == 1) {
            return context.getString(StringResources.you_are_attending);
        }
        if (content.getRsvpCount() <= 0) {
            return "";
        }
        return content.getRsvpCount() + " " + context.getString(StringResources.people) + " "
                + context.getString(StringResources.attending_this);
    }

    /**
     * An HTML body for a web view: scaled to the device, with images kept inside the width.
     */
    public static String wrapHtmlDetail(String html) {
        return "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<style>body{margin:0;padding:0;word-wrap:break-word;}img,iframe,video{max-width:100%;height:auto;}"
                + "</style></head><body>" + (html == null ? "" : html) + "</body></html>";
    }

    /**
     * A javascript: URL that gives the page's links the hub's button colour.
     */
    public static String getEditorStyleScript(Context context) {
        AppStyle style = getDynamicStyle(context);
        String color = style != null && !TextUtils.isEmpty(style.getButtonBackgroundColor())
                ? style.getButtonBackgroundColor() : "#1e88e5";
        return "javascript:(function(){var s=document.createElement('style');s.innerHTML='a{color:"
                + color + ";}';document.head.appendChild(s);})()";
    }

    /**
     * Fills the text view's background with a colour written as "#RRGGBB"; a bad colour is
     * ignored.
     */
    public static void tintBackground(Context context, TextView view, String color) {
        if (TextUtils.isEmpty(color)) {
            return;
        }
        try {
            view.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(color)));
        } catch (IllegalArgumentException e) {
            Utilities.Log(e);
        }
    }

    // ---------------------------------------------------------------------------------------
    // Links

    private static void view(Context context, Uri uri, String type) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (type == null) {
            intent.setData(uri);
        } else {
            intent.setDataAndType(uri, type);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, context.getString(StringResources.something_went_wrong), Toast.LENGTH_SHORT).show();
        }
    }

    private static void openLink(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        view(context, Uri.parse(Utilities.GetUrlForPreview(url)), null);
    }

    /** Opens a link in the browser. */
    public static void openBrowser(Context context, String url) {
        openLink(context, url);
    }

    public static void openExternalBrowser(Context context, String url) {
        openLink(context, url);
    }

    /** Opens a public link, such as the terms of service. */
    public static void openPublicLink(Context context, String url, String title, boolean finish) {
        openLink(context, url);
        if (finish && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /** Opens a link found in a post or comment. */
    public static void openWebLink(Context context, String url, String title, boolean allowDownload,
                                   boolean finish) {
        openPublicLink(context, url, title, finish);
    }

    /** Opens a web page. */
    public static void openWebView(Context context, String url, String title, boolean allowDownload,
                                   boolean finish) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("extra_url", url);
        context.startActivity(intent);
        if (finish && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /** Opens a web link of a notification. */
    public static void openUrl(Context context, String url, String title, boolean allowDownload,
                               boolean finish) {
        openPublicLink(context, url, title, finish);
    }

    /** Plays a video in a player app. */
    public static void playVideo(Context context, String url) {
        if (!TextUtils.isEmpty(url)) {
            view(context, Uri.parse(url), "video/*");
        }
    }

    /** The address of the hub's chat bot. */
    public static String getBotUrl(Context context) {
        return NewPreferenceHelper.protocolPrefix + NewPreferenceHelper.chatServerUrl + "/bot?hub="
                + Uri.encode(NewPreferenceHelper.getTenantKey(context));
    }

    /** Opens the app's page in the store. */
    public static void openStoreListing(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            openLink(activity, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        }
    }

    /** Installs the update that HEAppUpdateActivity downloaded (FileUtils.getUpdateApkPath). */
    public static void installApk(Activity activity) {
        File apk = new File(FileUtils.getUpdateApkPath(FileUtils.getUpdatedApkFolderName(activity), false));
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }

    /** True when the device has a camera. */
    public static boolean hasCamera(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    /** Opens the QR scanner (after the camera permission), the scanned code going to the launcher. */
    public static void launchCamera(Activity activity, ActivityResultLauncher<Intent> launcher) {
        launcher.launch(new Intent(activity, QRScannerActivity.class));
    }

    /** Opens the app's system settings, where a denied permission can be granted. */
    public static void handleDeniedPermission(Activity activity, ActivityResultLauncher<Intent> launcher) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        launcher.launch(intent);
    }

    /**
     * Opens the screen that a notification's view id names.
     */
    public static void handleSystemViewId(Activity activity, String viewId) {
        AppContentActivity.ScreenType screen;
        switch (viewId.toLowerCase(Locale.US)) {
            case "rewards":
                screen = AppContentActivity.ScreenType.REWARD_LIST;
                break;
            case "leaderboard":
                screen = AppContentActivity.ScreenType.LEADER_BOARD_DETAILS;
                break;
            case "bookmarks":
                screen = AppContentActivity.ScreenType.MY_BOOKMARKS;
                break;
            case "milestones":
                screen = AppContentActivity.ScreenType.MILESTONE_LIST;
                break;
            case "chat":
                screen = AppContentActivity.ScreenType.CHAT_LIST;
                break;
            default:
                return;
        }
        AppContentActivity.launch(activity, screen, new Bundle());
    }

    /**
     * Handles a notification action that submits something: opens the composer that the action
     * names by the hub's submit labels (submitSocial, submitRecognition, submitContent), from an
     * activity or, in a new task, from a receiver.
     */
    public static void handleSubmitActionWithContext(Context context, String action) {
        Class<?> composer = action.equalsIgnoreCase("submitSocial") ? PostFeedActivityNew.class
                : action.equalsIgnoreCase("submitRecognition") ? HEPostRecognition.class
                : action.equalsIgnoreCase("submitContent") ? HEPostStory.class : null;
        if (composer != null) {
            context.startActivity(new Intent(context, composer)
                    .addFlags(context instanceof Activity ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    // ---------------------------------------------------------------------------------------
    // Items

    /** Opens a content item. */
    public static void openContent(Activity activity, Content content,
                                   BaseFragment.SharedElementListener listener) {
        AppHelper.openContentDetail(activity, content);
    }

    /**
     * Opens a featured item: its web page, the content of the categories that it links to, or
     * its own content.
     */
    public static void openFeaturedItem(Activity activity, HEFeaturedItem item,
                                        BaseFragment.SharedElementListener listener) {
        if (!TextUtils.isEmpty(item.getWebViewRedirectUrl())) {
            openLink(activity, item.getWebViewRedirectUrl());
        } else if (item.getLinkedContent() != null) {
            listener.onSharedElements(ContentListFragment.newInstanceFromFeaturedItem(item), new ArrayList<>());
        } else {
            listener.onSharedElements(ContentDetailFragment.newInstanceById(item.getId(), item.getContentType()), new ArrayList<>());
        }
    }

    /**
     * Shows the toolbar's search field (menu_search, without its filter) and hands each change of
     * its text on.
     */
    public static void addToolbarSearch(Activity activity, android.view.Menu menu, java.util.function.Consumer<String> onQuery) {
        activity.getMenuInflater().inflate(MenuRes.menu_search, menu);
        menu.findItem(ViewIds.action_filter).setVisible(false);
        androidx.appcompat.widget.SearchView searchView = (androidx.appcompat.widget.SearchView) menu.findItem(ViewIds.action_search).getActionView();
        searchView.setOnQueryTextListener(new androidx.appcompat.widget.SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                onQuery.accept(query);
                return true;
            }
        });
    }

    /** Opens a menu of the hub. */
    public static void openMenu(Activity activity, BaseFragment.SharedElementListener listener, AppMenu menu,
                                boolean fromQuickLaunch) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_menu", menu);
        bundle.putBoolean("extra_from_quick_launch", fromQuickLaunch);
        AppContentActivity.launch(activity, AppContentActivity.ScreenType.MENU, bundle);
    }

    /** Opens a survey or form. */
    public static void openInteraction(Activity activity, InteractionDetailsModel interaction) {
        if (!TextUtils.isEmpty(interaction.getWebViewRedirectUrl())) {
            openLink(activity, interaction.getWebViewRedirectUrl());
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("survey_details", interaction);
        AppContentActivity.launch(activity, AppContentActivity.ScreenType.SURVEY_DETAILS, bundle);
    }

    /** Opens the web page of a survey. */
    public static void openSurveyWebView(Activity activity, InteractionDetailsModel interaction) {
        openLink(activity, TextUtils.isEmpty(interaction.getWebViewRedirectUrl())
                ? interaction.getUrl() : interaction.getWebViewRedirectUrl());
    }

    // ---------------------------------------------------------------------------------------
    // Sharing

    /** Shares text through the apps that accept it. */
    public static void shareText(Activity activity, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, activity.getString(StringResources.share_via)));
    }

    /** Shares a content item's title and link (its url, filled in from the share request). */
    public static void shareContent(Activity activity, Content content) {
        shareText(activity, join(content.getTitle(), content.getUrl()));
    }

    /** Shares a social post's share link, filled in from the share request. */
    public static void shareFeed(Activity activity, SocialFeedDataModel feed) {
        shareText(activity, feed.getShareLink());
    }

    /** Shares a content item's title and link into chats of the app that the user picks. */
    public static void shareItem(Activity activity, Content content) {
        shareInApp(activity, content.getTitle(), content.getUrl());
    }

    /** Shares a social post's share link into chats of the app that the user picks. */
    public static void shareItem(Activity activity, SocialFeedDataModel feed) {
        shareInApp(activity, null, feed.getShareLink());
    }

    /** Shares a survey's title and share link, which the share request puts in its subtitle, into picked chats. */
    public static void shareItem(Activity activity, InteractionDetailsModel interaction) {
        shareInApp(activity, interaction.getTitle(), interaction.getSubtitle());
    }

    /** Shares a user's name and profile link into picked chats. */
    public static void shareItem(Activity activity, UserData user) {
        shareInApp(activity, Utilities.getUserName(user.getFirstName(), user.getLastName()), user.getUrl());
    }

    /**
     * Opens InternalShareActivity, where the user picks chats; each gets a message with the title
     * and the link (ChatListViewModel.shareInternally).
     */
    private static void shareInApp(Activity activity, String title, String url) {
        InternalShare share = new InternalShare();
        share.setSubject(title);
        share.setLink(url);
        share.setText(join(title, url));
        InternalShareActivity.startForShare(activity, share);
    }

    private static String join(String title, String url) {
        if (TextUtils.isEmpty(title)) {
            return url == null ? "" : url;
        }
        return TextUtils.isEmpty(url) ? title : title + " " + url;
    }

    // ---------------------------------------------------------------------------------------
    // Signing out

    /**
     * Clears the session and opens the hub key screen.
     */
    public static void logout(Context context) {
        NewPreferenceHelper.clearAllSessionData(context);
        Intent intent = new Intent(context, EnterKeyScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Clears the session, ends all the app's screens and opens the hub key screen.
     */
    public static void logoutAndClearTasks(Activity activity) {
        logout(activity);
        activity.finishAffinity();
    }
}
