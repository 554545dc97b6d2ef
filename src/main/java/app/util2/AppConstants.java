/*
 * Static helpers for logging an exception, hiding the soft keyboard and applying the code in the
 * static language field to a Context's resources. logException condenses a Throwable to its top
 * stack frame and message for logMessage. setAppLocale reads language when called, so a new code
 * must be assigned first; it changes the JVM default Locale as well as the resources, and any
 * exception goes to logException.
 */
package app.util2;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodManager;

import java.util.Locale;

public class AppConstants {

    /**
     * Public and mutable; setAppLocale reads it on each call and does nothing when it is empty or
     * null.
     */
    public static String language = "en";

    /**
     * Every exception inside, including a NullPointerException for a null th, is caught and
     * printed rather than thrown.
     */
    public static void logException(Throwable th) {
        try {
            if (TextUtils.isEmpty(th.getMessage())) {
                logMessage("Solve this Exception", "Exception occur");
                return;
            }
            // Formats the first stack frame's class name and line number with the message in the
            // default locale; an empty stack trace makes [0] throw into the catch below.
            logMessage("Solve this Exception", String.format(Locale.getDefault(), "Class name : %1$s, Line No: %2$d, Exception : %3$s", new Object[]{th.getStackTrace()[0].getClassName(), Integer.valueOf(th.getStackTrace()[0].getLineNumber()), th.getMessage()}));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logMessage(String tag, String message) {
    }

    public static void hideKeyboard(Activity activity) {
        if (activity != null) {
            try {
                // "input_method" is the value of Context.INPUT_METHOD_SERVICE; a failure here or
                // below is swallowed silently.
                InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService("input_method");
                // Hides only when the keyboard is accepting text and the decor view has a window
                // token; HIDE_NOT_ALWAYS keeps a keyboard that was shown with SHOW_FORCED.
                if (inputMethodManager.isAcceptingText() && activity.getWindow() != null && activity.getWindow().getDecorView() != null && activity.getWindow().getDecorView().getWindowToken() != null) {
                    inputMethodManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            } catch (Exception unused) {
            }
        }
    }

    public static void setAppLocale(Context context) {
        Locale locale;
        try {
            if (!TextUtils.isEmpty(language)) {
                Resources resources = context.getResources();
                Configuration configuration = resources.getConfiguration();
                DisplayMetrics displayMetrics = resources.getDisplayMetrics();
                // Matching ignores case and the Locale constructor lowercases the language, so
                // "FR" and "fr" both give the fr Locale.
                if (language.equalsIgnoreCase("en") || language.equalsIgnoreCase("nl") || language.equalsIgnoreCase("fr") || language.equalsIgnoreCase("de") || language.equalsIgnoreCase("it") || language.equalsIgnoreCase("ja") || language.equalsIgnoreCase("ko") || language.equalsIgnoreCase("pt") || language.equalsIgnoreCase("ru") || language.equalsIgnoreCase("tl") || language.equalsIgnoreCase("vi") || language.equalsIgnoreCase("es") || language.equalsIgnoreCase("hmn") || language.equalsIgnoreCase("so") || language.equalsIgnoreCase("th") || language.equalsIgnoreCase("id")) {
                    locale = new Locale(language);
                    Locale.setDefault(locale);
                    configuration.setLocale(locale);
                    context.createConfigurationContext(configuration);
                    configuration.locale = locale;
                    resources.updateConfiguration(configuration, displayMetrics);
                } else if (language.equalsIgnoreCase("zh-TW")) {
                    locale = new Locale("zh", "TW");
                    Locale.setDefault(locale);
                    configuration.setLocale(locale);
                    context.createConfigurationContext(configuration);
                    configuration.locale = locale;
                    resources.updateConfiguration(configuration, displayMetrics);
                } else if (language.equalsIgnoreCase("zh-CN") || language.equalsIgnoreCase("zh")) {
                    locale = new Locale("zh", "CN");
                    Locale.setDefault(locale);
                    configuration.setLocale(locale);
                    context.createConfigurationContext(configuration);
                    configuration.locale = locale;
                    resources.updateConfiguration(configuration, displayMetrics);
                }
            }
        } catch (Exception e) {
            logException(e);
        }
    }
}
