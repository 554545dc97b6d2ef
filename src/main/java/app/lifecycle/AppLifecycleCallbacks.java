/*
 * Tracks activity lifecycle events across the app to keep shared NewPreferenceHelper state
 * current. On each activity creation it refreshes the time zone, the app locale, the device ID and
 * the cached version info. Pause and resume work as a pair: pausing starts the application's idle
 * timer and stores the current notification setting as a flag. Resuming stops that timer and may
 * show a time-of-day greeting after a timeout; when the session flag is false, it also compares
 * the stored flag with current settings to register or unregister push. Started and stopped
 * counters estimate visibility, and a static counter follows creates and destroys.
 */
package app.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.helpers.AppHelper;
import app.helpers.GreetingHelper;
import app.resources3.HubUtils;
import app.toolbar.ToolbarTheme;
import app.viewmodel3.PushRegistrar;
import app.viewmodel3.TimeZoneUpdater;

import com.cybenex.app.HubengageGenericApplication;
import com.cybenex.app.activities.GreetingActivity;
import com.cybenex.base.HENetworkApp;
import com.cybenex.content.adminOption.timeZone;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.util.Utilities;

import androidx.core.app.NotificationManagerCompat;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class AppLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    /**
     * Incremented in onActivityStarted and onActivityStopped; the app counts as visible while
     * startedCount exceeds stoppedCount, e.g. 3 starts and 2 stops means one activity is still on
     * screen.
     */
    public int stoppedCount;
    public int startedCount;

    /**
     * Refreshed from the default Calendar on each activity creation and on each greeting check,
     * and copied into NewPreferenceHelper.timezone each time.
     */
    public String timeZoneId;
    public TimeZone timeZone;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Counts live activities; onActivityDestroyed decrements it but never below zero.
        HENetworkApp.appCounter++;


        Calendar cal = Calendar.getInstance();
        timeZone = cal.getTimeZone();
        timeZoneId = timeZone.getID();
        NewPreferenceHelper.timezone = timeZoneId;
        String locale = NewPreferenceHelper.getLocale(activity);
        // The is_timezone_changed flag is reset to false whenever the stored locale is empty or
        // differs from the current zone ID, so the following check passes the zone on.
        if (TextUtils.isEmpty(locale) || (!TextUtils.isEmpty(locale) && !locale.equals(timeZoneId))) {
            NewPreferenceHelper.saveBooleanValue(activity, "is_timezone_changed", false);
        }
        // The zone goes to TimeZoneUpdater only for a logged-in user whose flag is false; this
        // method itself never sets the flag to true.
        if (!NewPreferenceHelper.getBooleanValue(activity, "is_timezone_changed") && NewPreferenceHelper.isUserLoggedIn) {
            timeZone timeZoneObj = new timeZone();
            timeZoneObj.setTimeZone(NewPreferenceHelper.timezone);
            TimeZoneUpdater.updateTimeZone(activity.getApplicationContext(), timeZoneObj);
        }
        try {
            String app_locale = NewPreferenceHelper.getLocale(activity);

            // Chinese codes map to region-specific locales; an empty value falls back to the device locale
            Locale mLocal = Locale.getDefault();
            // For example "zh-TW" becomes Locale("zh","TW") and "fr" becomes new Locale("fr"); if
            // anything here throws, the exception is logged and the previous currentLocale stays
            // in place.
            NewPreferenceHelper.currentLocale = (!TextUtils.isEmpty(app_locale)) ?
                    ((app_locale.equalsIgnoreCase("zh-CN") || app_locale.equalsIgnoreCase("zh")) ? new Locale("zh", "CN") :
                            (app_locale.equalsIgnoreCase("zh-TW") ? new Locale("zh", "TW") : new Locale(app_locale))) : mLocal;


        } catch (Exception e) {
            Utilities.Log(e);
        }

        ToolbarTheme.ensureDeviceId(activity);
        Utilities.w("test", "application is visible: " + (startedCount > stoppedCount));

        cacheVersionInfo(activity);
    }

    /**
     * Caches the open session, then the package versionName in pendingMessage and the versionCode
     * in retryCount; a failing package lookup only prints the stack trace and leaves the fields
     * after it unchanged.
     */
    public static void cacheVersionInfo(Activity activity) {
        try {
            NewPreferenceHelper.openSession = NewPreferenceHelper.getOpenSession(activity);
            NewPreferenceHelper.pendingMessage = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
            NewPreferenceHelper.retryCount = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        HubengageGenericApplication app = (HubengageGenericApplication) activity.getApplication();

        // A greeting is considered only after the application reports a timeout for a logged-in
        // user; when isPermissionGranted is set, this resume skips the greeting and clears the
        // flag so the next resume is checked normally.
        if (app.timedOut && NewPreferenceHelper.isUserLoggedIn &&
                !NewPreferenceHelper.isPermissionGranted) {
            if (isSessionExpired(activity)) {
                showTimeOfDayGreeting(activity);
            }
        } else if (NewPreferenceHelper.isPermissionGranted) {
            NewPreferenceHelper.isPermissionGranted = false;
        }
        // Stopped on every resume and restarted in onActivityPaused, so the idle timer runs from a
        // pause until the next resume.
        app.stopIdleTimer();
        // isSessionValid acts as a one-shot gate: when it is false it is set true here, and only
        // then does the push check or the delayed update run.
        if (!NewPreferenceHelper.isSessionValid) {
            NewPreferenceHelper.isSessionValid = true;
            if (NewPreferenceHelper.isUserLoggedIn) {
                if (NewPreferenceHelper.isSyncInProgress) {
                    NewPreferenceHelper.isSyncInProgress = false;
                }
                checkNotificationRegistration(activity);
            } else {
                HubUtils.scheduleDelayedUpdate(activity);
            }
        }

    }

    /**
     * Compares the current time in seconds with the stored greeting screen time; a gap of more
     * than 120 in either direction counts as expired, e.g. stored 1000 and now 1121 gives 121, so
     * true.
     */
    public final boolean isSessionExpired(Activity activity) {

        return (Math.abs(System.currentTimeMillis() / 1000L - NewPreferenceHelper.getGreetingsScreenTime(activity))) > 120L;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Application app = activity.getApplication();
        ((HubengageGenericApplication) app).startIdleTimer(activity);

        saveLocaleOnPause(activity);

    }

    @Override
    public void onActivityStopped(Activity activity) {
        stoppedCount++;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (HENetworkApp.appCounter > 0)
            HENetworkApp.appCounter--;
    }

    /**
     * <p>Greetings method. It displays the greetings screen.</p>
     *
     * @param activity, An object of {@link Activity} class.
     */
    public final void showTimeOfDayGreeting(Activity activity) {
        GreetingHelper.checkDate(activity);
        Calendar c = Calendar.getInstance();
        timeZone = c.getTimeZone();
        timeZoneId = timeZone.getID();
        NewPreferenceHelper.timezone = timeZoneId;
        // Hours map to bands: 5–11 morning, 12–16 afternoon, 17–18 evening, and 19–4 hello; e.g.
        // 18:30 gives hour 18, the evening band. A band's screen is shown only while its stored
        // flag is false, and the flag is set right after.
        int currentHour = c.get(Calendar.HOUR_OF_DAY);
        if (currentHour >= 5 && currentHour < 12) {
            if (!NewPreferenceHelper.getBooleanValue(activity, "greetings_good_morning")) {
                showGreetingScreen(activity, true);
                NewPreferenceHelper.saveBooleanValue(activity, "greetings_good_morning", true);
            }
        } else if (currentHour >= 12 && currentHour < 17) {
            if (!NewPreferenceHelper.getBooleanValue(activity, "greetings_good_afternoon")) {
                showGreetingScreen(activity, true);
                NewPreferenceHelper.saveBooleanValue(activity, "greetings_good_afternoon", true);
            }
        } else if (currentHour >= 17 && currentHour < 19) {
            if (!NewPreferenceHelper.getBooleanValue(activity, "greetings_good_evening")) {
                showGreetingScreen(activity, true);
                NewPreferenceHelper.saveBooleanValue(activity, "greetings_good_evening", true);
            }
        } else {
            if (!NewPreferenceHelper.getBooleanValue(activity, "greetings_hello")) {
                showGreetingScreen(activity, true);
                NewPreferenceHelper.saveBooleanValue(activity, "greetings_hello", true);
            }
        }
    }

    /**
     * Starts GreetingActivity with showText as the extra_show_greeting_text extra; every call in
     * this class passes true.
     */
    public final void showGreetingScreen(Activity activity, boolean showText) {
        Intent greetIntent = new Intent(activity, GreetingActivity.class);
        greetIntent.putExtra("extra_show_greeting_text", showText);
        activity.startActivity(greetIntent);
    }


    /**
     * Acts only for a logged-in user when isAppOpen is true and isAppOpenStored is false.
     * isAllowed is FLAG_ONE when notifications are enabled in settings, else FLAG_TWO, and is
     * compared with the value saveLocaleOnPause stored. A change to enabled registers the push
     * token, and a change to disabled sends an unregister request. An unchanged value retries a
     * registration or unregistration recorded as failed, but only if the current system setting
     * agrees.
     */
    public final void checkNotificationRegistration(Activity activity) {


        if (NewPreferenceHelper.isUserLoggedIn && NewPreferenceHelper.isAppOpen(activity)) {
            if (!NewPreferenceHelper.isAppOpenStored(activity)) {
                int isAllowed = AppHelper.isEnabledInSettings(activity) ? AppHelper.FLAG_ONE : AppHelper.FLAG_TWO;
                if (NewPreferenceHelper.getNotificationEnable(activity) != isAllowed && isAllowed == AppHelper.FLAG_ONE) {
                    PushRegistrar.registerPushToken(activity);
                } else if (NewPreferenceHelper.getNotificationEnable(activity) != isAllowed && isAllowed == AppHelper.FLAG_TWO) {
                    registerForNotifications(activity);
                } else {
                    if (NewPreferenceHelper.getBooleanValue(activity, "app_notification_registration_failed")) {
                        NotificationManagerCompat connectionStatus = NotificationManagerCompat.from(activity);
                        if (connectionStatus.areNotificationsEnabled()) {
                            PushRegistrar.registerPushToken(activity);
                        }

                    } else if (NewPreferenceHelper.getBooleanValue(activity, "app_notification_unregistration_failed")) {
                        NotificationManagerCompat connectionStatus = NotificationManagerCompat.from(activity);
                        if (!connectionStatus.areNotificationsEnabled()) {
                            registerForNotifications(activity);
                        }
                    }
                }

            }
        }

        if (NewPreferenceHelper.isUserLoggedIn && NewPreferenceHelper.isAppOpen(activity)) {
            if (NewPreferenceHelper.isAppOpenStored(activity)) {
            }
        }


    }

    /**
     * Sends an unregister request built by PushRegistrar, passing null as the last argument.
     */
    public final void registerForNotifications(Context context) {
        PushRegistrar.sendUnregisterRequest(context, PushRegistrar.buildUnregisterRequest(), null);
    }

    /**
     * For a logged-in user with no sync in progress, stores FLAG_ONE or FLAG_TWO for the current
     * notification setting; checkNotificationRegistration later compares against this value to
     * detect a change.
     */
    public final void saveLocaleOnPause(Activity activity) {
        if (NewPreferenceHelper.isUserLoggedIn && !NewPreferenceHelper.isSyncInProgress) {
            int flag = AppHelper.isEnabledInSettings(activity) ? AppHelper.FLAG_ONE : AppHelper.FLAG_TWO;
            NewPreferenceHelper.saveNotificationEnable(activity, flag);
        }
    }
}
