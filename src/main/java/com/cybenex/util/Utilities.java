package com.cybenex.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.cybenex.content.activities.RecognitionNotificationActivity;
import com.cybenex.content.new_models.Content;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.settings.models.AddressModel;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import app.interaction2.InAppReview;
import app.interaction2.ReviewTrigger;
import app.resources3.DrawableIds;
import app.resources3.StringResources;
import app.toolbar.ToolbarTheme;

/**
 * Static helpers shared by the whole app: logging, names, sizes, colours, file names and
 * extensions, dates in UTC, and a few app-level checks.
 */
public final class Utilities {

    /** Tag used when a caller gives none. */
    public static final String TAG = "App";

    /** Date format of the server's UTC time stamps. */
    public static final String UTC_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    /** Name of the file that appendLog writes to, in the app's files folder. */
    public static final String LOG_FILE = "app_log.txt";

    private Utilities() {
    }

    // ---------------------------------------------------------------------------------------
    // Logging

    /**
     * Logs a caught throwable with its stack trace.
     */
    public static void Log(Throwable e) {
        if (e != null) {
            Log.e(TAG, String.valueOf(e.getMessage()), e);
        }
    }

    /**
     * Logs a message under the default tag.
     */
    public static void Log(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void e(String tag, String message, Throwable error) {
        Log.e(tag, String.valueOf(message), error);
    }

    public static void i(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void v(String tag, String message) {
        Log.v(tag, String.valueOf(message));
    }

    public static void w(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void debugLog(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void logDebug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void logMessage(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void LogError(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void logError(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    /**
     * Logs a chat event under the "Chat" tag, prefixed by the caller's tag.
     */
    public static void chatLog(String tag, String message) {
        Log.d("Chat", tag + ": " + message);
    }

    /**
     * Appends one time-stamped line to the log file in the app's files folder. Nothing is
     * written before the application context is known.
     */
    public static void appendLog(String text) {
        Context context = NewPreferenceHelper.appContext;
        if (context == null) {
            return;
        }
        File file = new File(context.getFilesDir(), LOG_FILE);
        try (FileWriter writer = new FileWriter(file, true)) {
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
            writer.append(time).append(' ').append(String.valueOf(text)).append('\n');
        } catch (IOException e) {
            Log(e);
        }
    }

    // ---------------------------------------------------------------------------------------
    // Names and text

    /**
     * The initials that a picture's badge shows for a name: the first letter of the first and of
     * the last name, upper-cased; a null or empty part gives none.
     */
    public static String getName(String firstName, String lastName) {
        return initial(firstName) + initial(lastName);
    }

    private static String initial(String name) {
        String trimmed = name == null ? "" : name.trim();
        return trimmed.isEmpty() ? "" : trimmed.substring(0, 1).toUpperCase(Locale.getDefault());
    }

    /**
     * The name shown for a user: first and last name, each in title case, joined by a space.
     */
    public static String getUserName(String firstName, String lastName) {
        return (toTitleCase(firstName).trim() + " " + toTitleCase(lastName).trim()).trim();
    }

    /**
     * The name shown for a user: the preferred name, when set, stands for the first name.
     */
    public static String getUserName(String preferredName, String firstName, String lastName) {
        return getUserName(TextUtils.isEmpty(preferredName) ? firstName : preferredName, lastName);
    }

    /**
     * First name followed by the initial of the last name, e.g. "Anna K.".
     */
    public static String getNameWithLastInitials(String firstName, String lastName) {
        String first = firstName == null ? "" : firstName.trim();
        String last = lastName == null ? "" : lastName.trim();
        if (last.isEmpty()) {
            return first;
        }
        return (first + " " + Character.toUpperCase(last.charAt(0)) + ".").trim();
    }

    /**
     * Upper-cases the first letter of each word and lower-cases the rest.
     */
    public static String toTitleCase(String text) {
        if (TextUtils.isEmpty(text)) {
            return text == null ? "" : text;
        }
        StringBuilder builder = new StringBuilder(text.length());
        boolean startOfWord = true;
        for (char c : text.toCharArray()) {
            if (Character.isWhitespace(c)) {
                startOfWord = true;
                builder.append(c);
            } else if (startOfWord) {
                builder.append(Character.toTitleCase(c));
                startOfWord = false;
            } else {
                builder.append(Character.toLowerCase(c));
            }
        }
        return builder.toString();
    }

    /**
     * Upper-cases the first character only.
     */
    public static String capitalizeFirstCharacter(String text) {
        if (TextUtils.isEmpty(text)) {
            return text == null ? "" : text;
        }
        return Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }

    /**
     * Text for a work anniversary, e.g. "5 Year Work Anniversary" for 5 and the label.
     */
    public static String getAnniversaryString(int years, String label) {
        if (years <= 0) {
            return label;
        }
        return years + " " + (years == 1 ? "Year" : "Years") + " " + label;
    }

    /**
     * Colour of the initials avatar for each first letter or digit, as "#RRGGBB".
     */
    public static Map<String, String> GetInitialsColorHashMap() {
        String[] colors = {"#F44336", "#E91E63", "#9C27B0", "#673AB7", "#3F51B5", "#2196F3",
                "#03A9F4", "#00BCD4", "#009688", "#4CAF50", "#8BC34A", "#CDDC39", "#FFC107"};
        Map<String, String> map = new HashMap<>();
        for (char c = 'A'; c <= 'Z'; c++) {
            String color = colors[(c - 'A') % colors.length];
            map.put(String.valueOf(c), color);
            map.put(String.valueOf(Character.toLowerCase(c)), color);
        }
        for (char c = '0'; c <= '9'; c++) {
            map.put(String.valueOf(c), colors[(c - '0') % colors.length]);
        }
        // Initials of other characters (or of other lengths) take the avatar's default colour.
        map.put("DEFAULT", "#1e88e5");
        return map;
    }

    /**
     * A new random id for a message created on this device.
     */
    public static String generateUniqueMessageID() {
        return UUID.randomUUID().toString();
    }

    /**
     * A new random id for one app-open session.
     */
    public static String createAppSession() {
        return UUID.randomUUID().toString();
    }

    /**
     * Compares two dotted version names part by part: -1, 0 or 1.
     */
    public static int compare(String version1, String version2) {
        String[] a = version1 == null ? new String[0] : version1.split("\\.");
        String[] b = version2 == null ? new String[0] : version2.split("\\.");
        int length = Math.max(a.length, b.length);
        for (int i = 0; i < length; i++) {
            int x = i < a.length ? parseVersionPart(a[i]) : 0;
            int y = i < b.length ? parseVersionPart(b[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static int parseVersionPart(String part) {
        String digits = part.replaceAll("[^0-9]", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    /**
     * A URL found in text, with "http://" put in front when it has no scheme.
     */
    public static String GetUrlForPreview(String url) {
        if (url == null) {
            return "";
        }
        String trimmed = url.trim();
        if (!trimmed.toLowerCase(Locale.US).startsWith("http://")
                && !trimmed.toLowerCase(Locale.US).startsWith("https://")) {
            trimmed = "http://" + trimmed;
        }
        return trimmed;
    }

    /**
     * True for links the app hands to another app rather than its own web view: links that are
     * not http(s), and store, meeting and video links.
     */
    public static boolean checkForExternalBrowser(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url.trim());
        String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase(Locale.US);
        if (!scheme.isEmpty() && !scheme.equals("http") && !scheme.equals("https")) {
            return true;
        }
        String host = uri.getHost() == null ? "" : uri.getHost().toLowerCase(Locale.US);
        String[] external = {"play.google.com", "zoom.us", "teams.microsoft.com", "youtube.com",
                "youtu.be", "meet.google.com"};
        for (String domain : external) {
            if (host.equals(domain) || host.endsWith("." + domain)) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------------------------------
    // Sizes

    /**
     * Converts dp to whole pixels with the given resources' density.
     */
    public static int dpToPx(float dp, Resources resources) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                resources.getDisplayMetrics()));
    }

    /**
     * Width of the display in pixels.
     */
    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Height of the display in pixels.
     */
    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Width of the device's display in pixels.
     */
    public static int GetDeviceWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    /**
     * Width of the screen in pixels, read from the system resources.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    // ---------------------------------------------------------------------------------------
    // Colours

    /**
     * True when a colour is so light that a button filled with it would not stand out on a
     * white background.
     */
    public static boolean isTooCloseToWhiteButtonBg(int color) {
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color)
                + 0.114 * Color.blue(color)) / 255;
        return luminance > 0.9;
    }

    /**
     * Like isTooCloseToWhiteButtonBg for a colour written as "#RRGGBB".
     */
    public static boolean isTooCloseToWhite(String color) {
        return isTooCloseToWhiteButtonBg(Color.parseColor(color));
    }

    /**
     * True when the app's button colour is a plain grey (equal red, green and blue), in which
     * case pickers keep their own colour.
     */
    public static boolean isDefaultGrayColor(Context context) {
        int color = ToolbarTheme.getButtonBackgroundColor(context);
        return Color.red(color) == Color.green(color) && Color.green(color) == Color.blue(color);
    }

    // ---------------------------------------------------------------------------------------
    // Files and links

    /**
     * The URL without its query string.
     */
    public static String getFileUrl(String url) {
        return getFileUrlWithoutQuery(url);
    }

    /**
     * The URL without its query string or fragment.
     */
    public static String getFileUrlWithoutQuery(String url) {
        if (url == null) {
            return "";
        }
        String result = url;
        int hash = result.indexOf('#');
        if (hash >= 0) {
            result = result.substring(0, hash);
        }
        int query = result.indexOf('?');
        if (query >= 0) {
            result = result.substring(0, query);
        }
        return result;
    }

    /**
     * The URL as shown in the web screens: decoded, without query string or fragment.
     */
    public static String getFileUrlOnWebActivity(String url) {
        String result = getFileUrlWithoutQuery(url);
        try {
            result = URLDecoder.decode(result, "UTF-8");
        } catch (Exception e) {
            Log(e);
        }
        return result;
    }

    /**
     * The lower-case extension after the last dot of the last path segment, or "".
     */
    public static String getFileExtension(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String name = getFileNameFromPath(getFileUrlWithoutQuery(path));
        int dot = name.lastIndexOf('.');
        if (dot < 0 || dot == name.length() - 1) {
            return "";
        }
        return name.substring(dot + 1).toLowerCase(Locale.US);
    }

    /**
     * The extension of a path or URL, through MimeTypeMap first and the file name second.
     */
    public static String getExtentionFromPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String extension = MimeTypeMap.getFileExtensionFromUrl(path);
        if (TextUtils.isEmpty(extension)) {
            extension = getFileExtension(path);
        }
        return extension.toLowerCase(Locale.US);
    }

    /**
     * The extension of a MIME type (such as "application/pdf" -> "pdf"), or "".
     */
    public static String getFileExtensionForLatestAndroid(String mimeType) {
        if (TextUtils.isEmpty(mimeType)) {
            return "";
        }
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        return extension == null ? "" : extension;
    }

    /**
     * The part of a path after the last slash.
     */
    public static String getFileNameFromPath(String path) {
        if (path == null) {
            return "";
        }
        int slash = path.lastIndexOf('/');
        return slash >= 0 ? path.substring(slash + 1) : path;
    }

    /**
     * True when a link points to a PDF file, which opens in the app's PDF viewer.
     */
    public static boolean checkToShowPdfViewer(String url) {
        return "pdf".equals(getFileExtension(url));
    }

    /**
     * The URL to open for an attachment: the url when there is one, otherwise the label.
     */
    public static String extractUrlForAttachment(String label, String url) {
        return TextUtils.isEmpty(url) ? label : url;
    }

    /**
     * Icon resource of a file by its extension (a path or a bare extension).
     */
    public static int getAttachmentIconByExtension(String path) {
        String extension = path != null && path.contains(".") ? getFileExtension(path)
                : path == null ? "" : path.toLowerCase(Locale.US);
        switch (extension) {
            case "pdf":
                return DrawableIds.pdf_icon;
            case "doc":
            case "docx":
                return DrawableIds.word_icon;
            case "xls":
            case "xlsx":
            case "csv":
                return DrawableIds.excel_icon;
            case "ppt":
            case "pptx":
                return DrawableIds.ppt_icon;
            case "txt":
                return DrawableIds.txt_icon;
            case "zip":
                return DrawableIds.zip_icon;
            case "mp3":
            case "wav":
            case "m4a":
            case "aac":
                return DrawableIds.audio_icon;
            case "mp4":
            case "mov":
            case "3gp":
            case "mkv":
                return DrawableIds.video_icon;
            default:
                return DrawableIds.doc_icon;
        }
    }

    /**
     * Icon drawable of a file by its extension.
     */
    public static Drawable getFileExtensionDrawable(String extension, Activity activity) {
        return ContextCompat.getDrawable(activity, getAttachmentIconByExtension(extension));
    }

    /**
     * Opens an attached document in an app that can show it, by its file name's type. Shows a
     * toast when no app can.
     */
    public static void OpenAttachedDocument(Context context, int position, String caption, String url,
                                            String fileName, boolean isLocal, boolean allowDownload,
                                            boolean allowShare, boolean showCaption, View view) {
        openDocument(context, url, fileName, null);
    }

    /**
     * Opens an attached chat document in an app that can show it, by its MIME type.
     */
    public static void OpenAttachedDocument(Context context, int position, String caption, String url,
                                            String fileName, boolean isLocal, boolean allowDownload,
                                            String mimeType, String conversationId, View view) {
        openDocument(context, url, fileName, mimeType);
    }

    private static void openDocument(Context context, String url, String fileName, String mimeType) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        String type = mimeType;
        if (TextUtils.isEmpty(type)) {
            String extension = getFileExtension(TextUtils.isEmpty(fileName) ? url : fileName);
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(url);
        if (TextUtils.isEmpty(type)) {
            intent.setData(uri);
        } else {
            intent.setDataAndType(uri, type);
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, context.getString(StringResources.something_went_wrong),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Tells the user that a download has started.
     */
    public static void showDownloadToast(Context context) {
        Toast.makeText(context, context.getString(StringResources.downloading), Toast.LENGTH_SHORT).show();
    }

    /**
     * Reads a text file from the app's assets, or returns null when it cannot be read.
     */
    public static String readJsonFromAssets(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName);
             BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line).append('\n');
            }
            return builder.toString();
        } catch (IOException e) {
            Log(e);
            return null;
        }
    }

    // ---------------------------------------------------------------------------------------
    // Addresses

    /**
     * Reads an address attribute's JSON value.
     */
    public static AddressModel getAddressModel(JsonObject jsonObject) {
        return new Gson().fromJson(jsonObject, AddressModel.class);
    }

    /**
     * The address on one line: street, suite, city, state, zip code and country, the empty parts
     * left out.
     */
    public static String getFullAddressString(AddressModel address) {
        if (address == null) {
            return "";
        }
        String[] parts = {address.getStreet(), address.getSuite(), address.getCity(),
                address.getStateName(), address.getZipCode(), address.getCountryName()};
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

    // ---------------------------------------------------------------------------------------
    // Dates

    /**
     * The current time in UTC as the server writes it.
     */
    public static String getDateInUTCFormat() {
        SimpleDateFormat format = new SimpleDateFormat(UTC_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    /**
     * The current time in UTC as the server writes it.
     */
    public static String getCurrentDateTimeInUTC() {
        return getDateInUTCFormat();
    }

    /**
     * Whole minutes between a server UTC time stamp and now; 0 when it cannot be read.
     */
    public static long getCurrentDateTimeDiff(String utcDate) {
        Date date = parseUtc(utcDate);
        if (date == null) {
            return 0;
        }
        return (System.currentTimeMillis() - date.getTime()) / 60000;
    }

    /**
     * A server UTC time stamp in local time, as "dd MMM yyyy, hh:mm a"; "" when unreadable.
     */
    public static String getSentDateInDetail(String utcDate) {
        Date date = parseUtc(utcDate);
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault()).format(date);
    }

    private static Date parseUtc(String utcDate) {
        if (TextUtils.isEmpty(utcDate)) {
            return null;
        }
        String[] patterns = {UTC_FORMAT, "yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd'T'HH:mm:ss"};
        for (String pattern : patterns) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                return format.parse(utcDate);
            } catch (Exception ignored) {
                // try the next pattern
            }
        }
        return null;
    }

    // ---------------------------------------------------------------------------------------
    // App and device

    /**
     * True while one of the app's activities is in the foreground.
     */
    public static boolean isAppInForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null || manager.getRunningAppProcesses() == null) {
            return false;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && process.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The small icon of the app's notifications.
     */
    public static int getNotificationIcon(Context context) {
        return DrawableIds.ic_notification;
    }

    /**
     * The app's launcher icon.
     */
    public static int getAppIcon(Context context) {
        return context.getApplicationInfo().icon;
    }

    /**
     * The app's label as the launcher shows it.
     */
    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return info.labelRes == 0 ? String.valueOf(info.nonLocalizedLabel) : context.getString(info.labelRes);
    }

    /**
     * The app's label, used as the name of its folder in external storage.
     */
    public static String getApplicationName(Context context) {
        return getAppName(context);
    }

    /**
     * The language of the device, such as "en".
     */
    public static String getLanguageCode(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }

    /**
     * The language of the keyboard in use, such as "en"; the device language when the keyboard
     * tells none.
     */
    public static String GetKeyBoardLanguageCode(Activity activity) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        InputMethodSubtype subtype = manager == null ? null : manager.getCurrentInputMethodSubtype();
        if (subtype != null && !TextUtils.isEmpty(subtype.getLanguageTag())) {
            return Locale.forLanguageTag(subtype.getLanguageTag()).getLanguage();
        }
        return getLanguageCode(activity);
    }

    /**
     * Hides the soft keyboard from the focused view of an activity.
     */
    public static void hideSoftKeyboard(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        View focus = ((Activity) context).getCurrentFocus();
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null && manager != null) {
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * Lets Chrome's remote tools inspect web views in debuggable builds.
     */
    public static void enableWebViewDebugging(WebView webView) {
        if ((webView.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    /**
     * Records a user action towards the in-app review prompt.
     */
    public static void triggerInAppReview(Activity activity, ReviewTrigger trigger) {
        if (activity != null) {
            new InAppReview().recordAction(activity, trigger);
        }
    }

    /**
     * True when the selected tab labels of the hub include the AI bot tab.
     */
    public static boolean isAIBotEnabled(Context context) {
        return NewPreferenceHelper.selectedTabLabel != null
                && NewPreferenceHelper.selectedTabLabel.getAiBotTab() != null;
    }

    // ---------------------------------------------------------------------------------------
    // Today's wishes

    /**
     * Stores today's wishes and shows the first one, unless a mention is about to open.
     */
    public static void showTodayWish(Activity activity, ArrayList<Content> contents, boolean mentionOpenPending) {
        NewPreferenceHelper.saveTodaysWishes(contents);
        if (!mentionOpenPending && !contents.isEmpty()) {
            Intent intent = new Intent(activity, RecognitionNotificationActivity.class);
            intent.putExtra("extra_content", contents.get(0));
            activity.startActivity(intent);
        }
    }

    /**
     * Stores today's wishes and shows the first one over the app.
     */
    public static void showTodayWish(ArrayList<Content> contents) {
        NewPreferenceHelper.saveTodaysWishes(contents);
        Context context = NewPreferenceHelper.appContext;
        if (context != null && !contents.isEmpty()) {
            Intent intent = new Intent(context, RecognitionNotificationActivity.class);
            intent.putExtra("extra_content", contents.get(0));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
