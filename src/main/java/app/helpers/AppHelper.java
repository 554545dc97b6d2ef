package app.helpers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationManagerCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.cybenex.app.activities.LoginActivity;
import com.cybenex.app.activities.EnterKeyScreenActivity;
import com.cybenex.base.ShareIntentData;
import com.cybenex.base.model.UserData;
import com.cybenex.content.activities.CommentsAndLikesActivity;
import com.cybenex.content.new_models.Content;
import com.cybenex.content.new_models.ContentPermission;
import com.cybenex.dashboard.activities.AppContentActivity;
import com.cybenex.dashboard.activities.DashboardActivity;
import com.cybenex.dashboard.activities.RecognitionCommentsAndLikesActivity;
import com.cybenex.dashboard.newmodels.Sort;
import com.cybenex.dashboard.newmodels.appstylemodels.AppTabLabel;
import com.cybenex.interactions.NewInteraction.models.AnswerModel;
import com.cybenex.interactions.NewInteraction.models.QuestionModel;
import com.cybenex.location.new_models.Location;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.socialfeed.models.socialfeeddetails.SocialFeedDataModel;
import com.cybenex.util.Utilities;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.error.ApiException;
import app.error.ServerException;
import app.resources3.StringResources;
import app.widget.ProgressDialogWithColor;

/**
 * App-wide helpers: language, network and keyboard, dialogs, permissions of a content item,
 * sort and filter options, cached text encoding, and opening the common screens.
 */
public final class AppHelper {

    /** Notifications are allowed in the system settings. */
    public static final int FLAG_ONE = 1;

    /** Notifications are blocked in the system settings. */
    public static final int FLAG_TWO = 2;

    /** Size limit of a media file posted to the feed. */
    public static final long FIVE_MB = 5L * 1024 * 1024;

    /** Chat notification texts shown so far, by room; cleared once the notification is opened. */
    public static final HashMap<String, List<String>> messageCache = new HashMap<>();

    private AppHelper() {
    }

    /**
     * Buttons of a confirmation dialog.
     */
    public interface DialogCallback {

        void onConfirm();

        void onCancel();
    }

    // ---------------------------------------------------------------------------------------
    // Language and theme

    /**
     * Sets the locale of the context's resources to a language code such as "en" or "pt-BR".
     * An empty code leaves the locale unchanged.
     */
    public static void setAppLanguage(Context context, String language) {
        if (context == null || TextUtils.isEmpty(language)) {
            return;
        }
        Locale locale = Locale.forLanguageTag(language.replace('_', '-'));
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public static void applyLanguage(Context context, String language) {
        setAppLanguage(context, language);
    }

    public static void applyLocale(Context context, String language) {
        setAppLanguage(context, language);
    }

    public static void setAppLocale(Context context, String language) {
        setAppLanguage(context, language);
    }

    public static void initializeLanguageContext(Context context, String language) {
        setAppLanguage(context, language);
    }

    /**
     * Applies the language saved in the settings, so texts built outside an activity use it.
     */
    public static void applySavedSetting(Context context, String language) {
        setAppLanguage(context, language);
    }

    /**
     * True when the device's region measures distance in kilometres (all but the US, Liberia
     * and Myanmar). The region is the system's locale, which the app's language setting leaves
     * as it is.
     */
    public static boolean usesMetricSystem() {
        String country = Resources.getSystem().getConfiguration().getLocales().get(0).getCountry();
        return !("US".equals(country) || "LR".equals(country) || "MM".equals(country));
    }

    // ---------------------------------------------------------------------------------------
    // Device

    /**
     * True when the device has a network connection that reaches the internet.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    /**
     * Hides the soft keyboard of the activity's focused view.
     */
    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Converts dp to whole pixels.
     */
    public static int dpToPx(float dp, Context context) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * True while the activity is neither finishing nor destroyed.
     */
    public static boolean isActivityRunning(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * True when the user allows the app's notifications in the system settings.
     */
    public static boolean isEnabledInSettings(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * Opens the e-mail app with a new message to the address.
     */
    public static void sendEmail(Context context, String email) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email.replace("mailto:", "")));
        startOrToast(context, intent);
    }

    /**
     * Opens the dialler with the phone number.
     */
    public static void dialPhone(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.replace("tel:", "")));
        startOrToast(context, intent);
    }

    private static void startOrToast(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, context.getString(StringResources.something_went_wrong), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Size of a file in bytes; 0 when it does not exist.
     */
    public static long getFileSize(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        File file = new File(path);
        return file.exists() ? file.length() : 0;
    }

    /**
     * True when the file is at most 5 MB.
     */
    public static boolean isFileUnder5Mb(String path) {
        return getFileSize(path) <= FIVE_MB;
    }

    /**
     * Makes the text of a web view larger than the default.
     */
    public static void increaseWebFontSize(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setTextZoom(120);
    }

    // ---------------------------------------------------------------------------------------
    // App state

    /**
     * Stores the installed version code, so isVersionUpdated can tell an update.
     */
    public static void saveAppVersionCode(Context context) {
        NewPreferenceHelper.saveLongValue(context, "app_version_code", getVersionCode(context));
    }

    /**
     * Stores the installed version code and the language in use.
     */
    public static void saveAppVersionCode(Context context, String locale) {
        saveAppVersionCode(context);
        NewPreferenceHelper.saveLocale(context, locale);
    }

    /**
     * True when the installed version differs from the one stored by saveAppVersionCode.
     */
    public static boolean isVersionUpdated(Context context) {
        return NewPreferenceHelper.getLong(context, "app_version_code") != getVersionCode(context);
    }

    private static long getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.getLongVersionCode();
        } catch (Exception e) {
            Utilities.Log(e);
            return 0;
        }
    }

    /**
     * True when an access token of a signed-in user is stored.
     */
    public static boolean hasStoredToken(Context context) {
        return !TextUtils.isEmpty(NewPreferenceHelper.getSecureString(context, "app_user_access_token"));
    }

    /**
     * True when the hub keeps feeds in the local cache for offline use.
     */
    public static boolean isCachingEnabled(Context context) {
        return NewPreferenceHelper.isLoggedIn(context);
    }

    /**
     * True when the hub shows the social feed as its own tab.
     */
    public static boolean isFeedTabEnabled(Context context) {
        return NewPreferenceHelper.selectedTabLabel != null
                && NewPreferenceHelper.selectedTabLabel.getSocialTab() != null;
    }

    /**
     * True when the signed-in user may see other users' survey results (admins only).
     */
    public static boolean hasAccessPermission(Context context) {
        return NewPreferenceHelper.isAdmin;
    }

    /**
     * Class name of the screen the launcher opens.
     */
    public static String getLauncherClassName(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return intent != null && intent.getComponent() != null ? intent.getComponent().getClassName()
                : getDashboardClassName(context);
    }

    /**
     * Class name of the dashboard, the screen notifications open into.
     */
    public static String getDashboardClassName(Context context) {
        return DashboardActivity.class.getName();
    }

    // ---------------------------------------------------------------------------------------
    // Tab and screen titles

    private static String tabLabel(AppTabLabel label, Context context, int fallback) {
        if (label != null && !TextUtils.isEmpty(label.getLabel())) {
            return label.getLabel();
        }
        return context.getString(fallback);
    }

    public static String getContentTabTitle(Context context) {
        return tabLabel(NewPreferenceHelper.selectedTabLabel == null ? null
                : NewPreferenceHelper.selectedTabLabel.getHomeTab(), context, StringResources.news);
    }

    public static String getFeedTabTitle(Context context) {
        return tabLabel(NewPreferenceHelper.selectedTabLabel == null ? null
                : NewPreferenceHelper.selectedTabLabel.getSocialTab(), context, StringResources.social);
    }

    public static String getChatTabTitle(Context context) {
        return tabLabel(NewPreferenceHelper.selectedTabLabel == null ? null
                : NewPreferenceHelper.selectedTabLabel.getMessagesTab(), context, StringResources.messages);
    }

    public static String getRecognitionTabTitle(Context context) {
        return tabLabel(NewPreferenceHelper.selectedTabLabel == null ? null
                : NewPreferenceHelper.selectedTabLabel.getRecognitionsTab(), context, StringResources.recognitions);
    }

    public static String getNotificationTabTitle(Context context) {
        return tabLabel(NewPreferenceHelper.selectedTabLabel == null ? null
                : NewPreferenceHelper.selectedTabLabel.getNotificationsTab(), context, StringResources.notifications);
    }

    public static String getAiBotTabTitle(Context context) {
        return tabLabel(NewPreferenceHelper.selectedTabLabel == null ? null
                : NewPreferenceHelper.selectedTabLabel.getAiBotTab(), context, StringResources.app_name);
    }

    /** Title of the recognition screen. */
    public static String getRecognitionLabel(Context context) {
        return getRecognitionTabTitle(context);
    }

    /** Title of the social feed screen. */
    public static String getSocialLabel(Context context) {
        return getFeedTabTitle(context);
    }

    /** Title of the social feed tab's toolbar. */
    public static String getAppTitle(Context context) {
        return getFeedTabTitle(context);
    }

    /** Title of the notifications screen's header. */
    public static String getHeaderConfig(Context context) {
        return getNotificationTabTitle(context);
    }

    /** Title of the chat list's toolbar. */
    public static String getToolbarTitle(Context context) {
        return getChatTabTitle(context);
    }

    /** Title of the chat list screen. */
    public static String getScreenTitle(Context context) {
        return getChatTabTitle(context);
    }

    // ---------------------------------------------------------------------------------------
    // Sort and filter options

    private static Sort sort(Context context, int title, int id) {
        return new Sort(context.getString(title), id, 0);
    }

    /**
     * Sort options of a feed: recent (1), relevance (2), trending (3).
     */
    public static ArrayList<Sort> buildSortOptions(Context context) {
        ArrayList<Sort> sorts = new ArrayList<>();
        sorts.add(sort(context, StringResources.recent, 1));
        sorts.add(sort(context, StringResources.relevance, 2));
        sorts.add(sort(context, StringResources.trending, 3));
        sorts.get(0).setSelected(true);
        return sorts;
    }

    /** The sort option with the given id. */
    public static Sort getSort(Context context, int id) {
        for (Sort sort : buildSortOptions(context)) {
            if (sort.getId() == id) {
                return sort;
            }
        }
        return null;
    }

    /** Sort options of the recognition tab. */
    public static ArrayList<Sort> buildTabSortOptions(Context context) {
        return buildSortOptions(context);
    }

    /** Sort options of the milestone list: all first. */
    public static ArrayList<Sort> buildAllSort(Context context) {
        ArrayList<Sort> sorts = new ArrayList<>();
        sorts.add(sort(context, StringResources.filter_all, 0));
        sorts.addAll(buildSortOptions(context));
        sorts.get(0).setSelected(true);
        sorts.get(1).setSelected(false);
        return sorts;
    }

    /** Filter options of the recognition tab: all, received. */
    public static ArrayList<Sort> buildFilterOptions(Context context) {
        ArrayList<Sort> filters = new ArrayList<>();
        filters.add(sort(context, StringResources.filter_all, 0));
        filters.add(sort(context, StringResources.received, 1));
        filters.get(0).setSelected(true);
        return filters;
    }

    /** Filter options of the content list: all, news, posts. */
    public static ArrayList<Sort> getContentFilters(Context context) {
        ArrayList<Sort> filters = new ArrayList<>();
        filters.add(sort(context, StringResources.filter_all, 0));
        filters.add(sort(context, StringResources.news, 1));
        filters.add(sort(context, StringResources.posts, 2));
        filters.get(0).setSelected(true);
        return filters;
    }

    /** Filter options of the calendar list: all, recent. */
    public static ArrayList<Sort> getCalendarFilters(Context context) {
        ArrayList<Sort> filters = new ArrayList<>();
        filters.add(sort(context, StringResources.filter_all, 0));
        filters.add(sort(context, StringResources.recent, 1));
        filters.get(0).setSelected(true);
        return filters;
    }

    /** Sort options of the document lists: recent, relevance. */
    public static ArrayList<Sort> getDocumentSort(Context context) {
        ArrayList<Sort> sorts = new ArrayList<>();
        sorts.add(sort(context, StringResources.recent, 1));
        sorts.add(sort(context, StringResources.relevance, 2));
        sorts.get(0).setSelected(true);
        return sorts;
    }

    /** Filter options of the document lists: all, documents. */
    public static ArrayList<Sort> getDocumentFilter(Context context) {
        ArrayList<Sort> filters = new ArrayList<>();
        filters.add(sort(context, StringResources.filter_all, 0));
        filters.add(sort(context, StringResources.documents, 1));
        filters.get(0).setSelected(true);
        return filters;
    }

    // ---------------------------------------------------------------------------------------
    // Content permissions

    private static boolean alwaysCommentable(Content content) {
        int type = content.getType();
        return type != 2 && type != 3 && type != 4 && type != 7 && type != 13;
    }

    /**
     * True when the user may comment on the content: always for types without comment rules,
     * otherwise as its permissions say.
     */
    public static boolean canComment(Content content) {
        if (content == null) {
            return false;
        }
        ContentPermission permission = content.getPermissions();
        return alwaysCommentable(content) || permission != null && permission.canComment();
    }

    /**
     * True when the user may read the comments of the content.
     */
    public static boolean canViewComment(Content content) {
        if (content == null) {
            return false;
        }
        ContentPermission permission = content.getPermissions();
        return alwaysCommentable(content) || permission != null && permission.canViewComment();
    }

    public static boolean canViewComments(Content content) {
        return canViewComment(content);
    }

    // ---------------------------------------------------------------------------------------
    // Text

    public static String toTitleCase(String text) {
        return Utilities.toTitleCase(text);
    }

    /** The name with each word in title case. */
    public static String formatName(String name) {
        return Utilities.toTitleCase(name);
    }

    /**
     * The text inside the first pair of parentheses, or the whole text when it has none.
     */
    public static String extractParenthesized(String text) {
        if (text == null) {
            return "";
        }
        int open = text.indexOf('(');
        int close = text.indexOf(')', open + 1);
        if (open >= 0 && close > open) {
            return text.substring(open + 1, close).trim();
        }
        return text;
    }

    /** The prefix followed by the text, or "" when the text is empty. */
    public static String concatIfNotEmpty(String prefix, String text) {
        return TextUtils.isEmpty(text) ? "" : prefix + text;
    }

    /** A count for display: 999, 1.2K, 3.4M. */
    public static String formatCount(int count) {
        if (count < 1000) {
            return String.valueOf(count);
        }
        if (count < 1000000) {
            return String.format(Locale.US, "%.1fK", count / 1000.0).replace(".0K", "K");
        }
        return String.format(Locale.US, "%.1fM", count / 1000000.0).replace(".0M", "M");
    }

    /**
     * True when the text holds only emoji (and spaces), which needs no translation.
     */
    public static boolean isEmojiOnly(String text) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
            return false;
        }
        int i = 0;
        while (i < text.length()) {
            int codePoint = text.codePointAt(i);
            i += Character.charCount(codePoint);
            if (Character.isWhitespace(codePoint) || codePoint == 0x200D || codePoint == 0xFE0F) {
                continue;
            }
            int type = Character.getType(codePoint);
            if (type != Character.OTHER_SYMBOL && type != Character.SURROGATE
                    && !(codePoint >= 0x1F1E6 && codePoint <= 0x1F1FF)) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when the comment has nothing to translate: empty, emoji only, or only a link.
     */
    public static boolean isUntranslatable(String comment) {
        if (TextUtils.isEmpty(comment) || isEmojiOnly(comment)) {
            return true;
        }
        String trimmed = comment.trim();
        return !trimmed.contains(" ") && (trimmed.startsWith("http://") || trimmed.startsWith("https://"));
    }

    /** Base64 of the text, as stored in the feed cache. */
    public static String encode(String text) {
        return text == null ? null : Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String encodeText(String text) {
        return encode(text);
    }

    /** The text that encode stored. */
    public static String decode(String text) {
        return text == null ? null : new String(Base64.decode(text, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    public static String decodeText(String text) {
        return decode(text);
    }

    /**
     * Shows the text with its links, addresses and phone numbers clickable.
     */
    public static void setTextWithLinkColor(TextView textView, String text) {
        textView.setText(text);
        Linkify.addLinks(textView, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
    }

    /**
     * Shows a profile attribute with the links its type has: e-mail, phone or web address.
     */
    public static void setLinkifiedText(TextView textView, String value, String type, String subType) {
        textView.setText(value);
        String kind = (type + " " + subType).toLowerCase(Locale.US);
        if (kind.contains("email")) {
            Linkify.addLinks(textView, Linkify.EMAIL_ADDRESSES);
        } else if (kind.contains("phone")) {
            Linkify.addLinks(textView, Linkify.PHONE_NUMBERS);
        } else {
            Linkify.addLinks(textView, Linkify.WEB_URLS);
        }
    }

    /**
     * Shows how many characters the text has, as "12 characters".
     */
    public static void updateCharCounter(Context context, String text, TextView counterView) {
        int length = text == null ? 0 : text.length();
        counterView.setText(length + " " + context.getString(length == 1 ? StringResources.character
                : StringResources.characters));
    }

    /**
     * Short address of a location: city and state.
     */
    public static String formatShortAddress(Location location) {
        return join(location.getCity(), location.getState());
    }

    /**
     * Full address of a location: street, city, state, zip code and country.
     */
    public static String formatFullAddress(Location location) {
        return join(location.getAddress(), location.getCity(), location.getState(),
                location.getZipCode(), location.getCountry());
    }

    private static String join(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            if (!TextUtils.isEmpty(part) && !TextUtils.isEmpty(part.trim())) {
                if (builder.length() > 0) {
                    builder.append(", ");
                }
                builder.append(part.trim());
            }
        }
        return builder.toString();
    }

    /**
     * Result of a quiz: "RESULT_ARRAY" holds the graded questions, "ANS_ARRAY" the text of each
     * one's row: the answers given and, under a wrong one, the right answers.
     */
    public static HashMap<String, Object> parseSurveyResult(List<QuestionModel> graded) {
        HashMap<String, Object> result = new HashMap<>();
        ArrayList<QuestionModel> questions = new ArrayList<>();
        ArrayList<SpannableStringBuilder> texts = new ArrayList<>();
        if (graded != null) {
            for (QuestionModel question : graded) {
                questions.add(question);
                SpannableStringBuilder text = new SpannableStringBuilder(answerTexts(question.getSubmittedAnswers()));
                if (!question.isCorrect()) {
                    text.append("\n").append(answerTexts(question.getCorrectAnswers()));
                }
                texts.add(text);
            }
        }
        result.put("RESULT_ARRAY", questions);
        result.put("ANS_ARRAY", texts);
        return result;
    }

    private static String answerTexts(List<AnswerModel> answers) {
        ArrayList<String> texts = new ArrayList<>();
        if (answers != null) {
            for (AnswerModel answer : answers) {
                texts.add(answer.getAnswerText());
            }
        }
        return TextUtils.join(", ", texts);
    }

    /**
     * Loads a GIF into the image view; the play button shows until it has loaded.
     */
    public static void loadGifImage(String url, ImageView imageView, ImageView playButton) {
        playButton.setVisibility(View.VISIBLE);
        Glide.with(imageView.getContext()).asGif().load(url).listener(new RequestListener<GifDrawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target,
                                        boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target,
                                           DataSource dataSource, boolean isFirstResource) {
                playButton.setVisibility(View.GONE);
                return false;
            }
        }).into(imageView);
    }

    // ---------------------------------------------------------------------------------------
    // Errors

    /**
     * Title and message for an error: [title, message].
     */
    public static String[] getErrorMessages(Context context, Throwable error) {
        String[] details = getErrorDetails(context, error);
        return new String[]{details[1], details[2]};
    }

    /**
     * Code, title and message for an error: [code, title, message]. The code is that of a
     * server error, or "0".
     */
    public static String[] getErrorDetails(Context context, Throwable error) {
        String title = context.getString(StringResources.error);
        if (error instanceof UnknownHostException || error instanceof ConnectException) {
            return new String[]{"0", title, context.getString(StringResources.no_internet)};
        }
        if (error instanceof SocketTimeoutException || error instanceof IOException) {
            return new String[]{"0", title, context.getString(StringResources.HE_CONNECTION_ERROR_MESSAGE)};
        }
        if (error instanceof ServerException) {
            ServerException serverError = (ServerException) error;
            String code = TextUtils.isEmpty(serverError.getDetail()) ? "0" : serverError.getDetail();
            String message = TextUtils.isEmpty(serverError.getMessage())
                    ? context.getString(StringResources.something_went_wrong) : serverError.getMessage();
            return new String[]{code, title, message};
        }
        if (error != null && !TextUtils.isEmpty(error.getMessage()) && !(error instanceof ApiException)) {
            return new String[]{"0", title, error.getMessage()};
        }
        return new String[]{"0", title, context.getString(StringResources.something_went_wrong)};
    }

    // ---------------------------------------------------------------------------------------
    // Dialogs

    /**
     * A two-button dialog; a button with an empty label is not shown.
     */
    public static void showAlertWithListener(Context context, DialogCallback callback, String title,
                                             String message, String positive, String negative) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message).setCancelable(false);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(positive)) {
            builder.setPositiveButton(positive, (dialog, which) -> callback.onConfirm());
        }
        if (!TextUtils.isEmpty(negative)) {
            builder.setNegativeButton(negative, (dialog, which) -> callback.onCancel());
        }
        builder.show();
    }

    /**
     * Like showAlertWithListener, with the buttons in the given colour.
     */
    public static void showAlert(Context context, DialogCallback callback, String title, String message,
                                 String positive, String negative, int buttonColor) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message).setCancelable(false);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(positive)) {
            builder.setPositiveButton(positive, (dialog, which) -> callback.onConfirm());
        }
        if (!TextUtils.isEmpty(negative)) {
            builder.setNegativeButton(negative, (dialog, which) -> callback.onCancel());
        }
        AlertDialog dialog = builder.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(buttonColor);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(buttonColor);
    }

    /**
     * A dialog with a title, a message and an OK button.
     */
    public static void showAlert(Context context, String title, String message) {
        showOkDialog(context, title, message);
    }

    /**
     * A dialog with a title, a message and an OK button.
     */
    public static void showOkDialog(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(context.getString(StringResources.ok), (dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * A dialog whose buttons only close it; a button with an empty label is not shown.
     */
    public static void showCommonDialog(Context context, String title, String message, String positive,
                                        String negative) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message);
        if (!TextUtils.isEmpty(positive)) {
            builder.setPositiveButton(positive, (dialog, which) -> dialog.dismiss());
        }
        if (!TextUtils.isEmpty(negative)) {
            builder.setNegativeButton(negative, (dialog, which) -> dialog.dismiss());
        }
        builder.show();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the progress dialog while the activity is running.
     */
    public static void showDialog(ProgressDialogWithColor dialog, Activity activity) {
        if (dialog != null && isActivityRunning(activity) && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Closes the progress dialog while the activity is running.
     */
    public static void dismissDialog(ProgressDialogWithColor dialog, Activity activity) {
        if (dialog != null && isActivityRunning(activity) && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    // ---------------------------------------------------------------------------------------
    // Screens

    /**
     * Opens the dashboard over everything else.
     */
    public static void openDashboardClearTop(Activity activity, boolean finish) {
        Intent intent = new Intent(activity, DashboardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        if (finish) {
            activity.finish();
        }
    }

    /**
     * Opens the dashboard after sign-in, passing on what was shared into the app.
     */
    public static void openDashboard(Activity activity, ShareIntentData shareIntentData, boolean isFirstLogin) {
        Intent intent = new Intent(activity, DashboardActivity.class);
        // What the start was opened with goes on (a push's campaign, tapped while the app was away).
        intent.putExtras(activity.getIntent());
        intent.putExtra("extra_param_result_key", shareIntentData);
        intent.putExtra("is_first_login", isFirstLogin);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Opens the dashboard to resolve a deep link, passing on what was shared into the app.
     */
    public static void handleDeepLink(Activity activity, boolean isFirstLogin, ShareIntentData shareIntentData) {
        openDashboard(activity, shareIntentData, isFirstLogin);
    }

    /**
     * Opens the sign-in of a branded app, or the hub key screen of the generic one.
     */
    public static void launchLoginOrKey(Activity activity, boolean isBrandedApp, String brandedLoginUrl,
                                        ShareIntentData shareIntentData) {
        Intent intent = new Intent(activity, isBrandedApp ? LoginActivity.class : EnterKeyScreenActivity.class);
        intent.putExtra("is_branded_app", isBrandedApp);
        intent.putExtra("branded_login_url", brandedLoginUrl);
        intent.putExtra("extra_param_result_key", shareIntentData);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Opens a user's profile.
     */
    public static void openUserDetails(Context context, int userId, boolean showMessageButton) {
        if (!(context instanceof Activity)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("extra_user_id", userId);
        bundle.putBoolean("EXTRA_IS_SHOW_MESSAGE_BUTTON", showMessageButton);
        AppContentActivity.launch((Activity) context, AppContentActivity.ScreenType.USER_DETAILS, bundle);
    }

    /**
     * Opens a user's profile, with the name to show while it loads.
     */
    public static void openUserProfile(Activity activity, int userId, String name, boolean showMessageButton) {
        Bundle bundle = new Bundle();
        bundle.putInt("extra_user_id", userId);
        bundle.putString("extra_label", name);
        bundle.putBoolean("EXTRA_IS_SHOW_MESSAGE_BUTTON", showMessageButton);
        AppContentActivity.launch(activity, AppContentActivity.ScreenType.USER_DETAILS, bundle);
    }

    /**
     * Opens a user's profile when the user is known (a positive id).
     */
    public static void openUserProfileIfAllowed(Activity activity, int userId, String name,
                                                boolean showMessageButton, UserData user) {
        if (user != null && userId > 0) {
            openUserProfile(activity, userId, name, showMessageButton);
        }
    }

    /**
     * Opens a user's profile unless it is the signed-in user's own.
     */
    public static void openUserDetailsIfNotOwner(Context context, int userId, boolean showMessageButton,
                                                 UserData user) {
        if (user != null && userId > 0 && userId != NewPreferenceHelper.loadUserId(context)) {
            openUserDetails(context, userId, showMessageButton);
        }
    }

    /**
     * Opens the detail screen of a content item.
     */
    public static void openContentDetail(Activity activity, Content content) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_content", content);
        AppContentActivity.launch(activity, AppContentActivity.ScreenType.CONTENT_DETAILS, bundle);
    }

    /**
     * Opens the detail screen of a content item by its id and type.
     */
    public static void openContentDetail(Activity activity, int contentId, int contentType) {
        Bundle bundle = new Bundle();
        bundle.putInt("extra_id", contentId);
        bundle.putInt("CONTENT_TYPE", contentType);
        AppContentActivity.launch(activity, AppContentActivity.ScreenType.CONTENT_DETAILS, bundle);
    }

    /**
     * Opens the detail screen of a social feed post.
     */
    public static void openFeedDetail(Activity activity, int feedId) {
        Bundle bundle = new Bundle();
        bundle.putInt("extra_id", feedId);
        AppContentActivity.launch(activity, AppContentActivity.ScreenType.SOCIAL_FEED_DETAILS, bundle);
    }

    /**
     * Opens the likes and comments of a social feed post.
     */
    public static void openReactions(Activity activity, boolean canLike, SocialFeedDataModel feed) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_social_feed", feed);
        bundle.putBoolean("extra_can_like", canLike);
        try {
            CommentsAndLikesActivity.start(activity, bundle);
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    /**
     * Opens the likes and comments of a content item.
     */
    public static void openReactions(Activity activity, boolean canLike, Content content) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_content", content);
        bundle.putInt("extra_id", content.getContentId());
        bundle.putBoolean("extra_can_like", canLike);
        bundle.putBoolean("extra_can_comment", canComment(content));
        bundle.putBoolean("extra_can_view_comment", canViewComment(content));
        try {
            CommentsAndLikesActivity.start(activity, bundle);
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    /**
     * Opens the likes and comments of a recognition or milestone of the signed-in user.
     */
    public static void openMeReactions(Activity activity, boolean canLike, Content content) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_content", content);
        bundle.putInt("extra_id", content.getContentId());
        bundle.putBoolean("extra_can_like", canLike);
        bundle.putBoolean("extra_can_comment", canComment(content));
        try {
            RecognitionCommentsAndLikesActivity.launch(activity, bundle);
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    /**
     * Opens the detail screen of a recognition.
     */
    public static void openRecognitionView(Activity activity, Content content) {
        openContentDetail(activity, content);
    }

    /**
     * Opens the list of users recognized together.
     */
    public static void openRecognizedUsers(Activity activity, ArrayList<UserData> users, String title,
                                           String imageUrl) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("extra_recognized_users", users);
        bundle.putString("extra_label", title);
        bundle.putString("extra_url", imageUrl);
        AppContentActivity.launch(activity, AppContentActivity.ScreenType.USER_RECOGNITIONS, bundle);
    }
}
