/*
 * Sets up process-wide state when the app starts: multidex, device info keys, activity and process
 * lifecycle observers, refreshed preferences, a static instance and Resources, a 10 MiB HTTP
 * response cache and the image loader. It also keeps a simple idle flag driven by a Timer. After
 * configuration changes it forces the saved user locale back onto the resources. It flushes the
 * HTTP cache on termination and resets some session preferences when the UI is hidden.
 */
package com.cybenex.app;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.http.HttpResponseCache;

import androidx.lifecycle.ProcessLifecycleOwner;

import androidx.multidex.MultiDex;

import app.diagnostics.DeviceInfoReporter;
import app.interaction2.AppLifecycleObserver;
import app.lifecycle.AppLifecycleCallbacks;
import app.resources3.HubUtils;
import config.ImageLoaderImpl;

import com.cybenex.base.HENetworkApp;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.util.Utilities;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import imageloader.ImageLoader;
import imageloader.ImageLoaderConfigBuilder;

public class HubengageGenericApplication extends HENetworkApp {

    public static HubengageGenericApplication instance;
    public static Resources resources;
    public Timer inactivityTimer;
    public TimerTask inactivityTask;
    /**
     * Delay in milliseconds before the idle task sets timedOut; with 2000, the flag turns true two
     * seconds after startIdleTimer unless stopIdleTimer runs first.
     */
    public final long timeoutMillis = 2000L;
    /**
     * Written by the Timer's background thread and read by other threads, so it is volatile.
     */
    public volatile boolean timedOut;

    public HubengageGenericApplication() {

    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }


    public void startIdleTimer(Context context) {
        // Any earlier timer is cancelled so that only one idle task is pending. timedOut itself is
        // not reset here; only stopIdleTimer resets it.
        if (inactivityTimer != null) {
            inactivityTimer.cancel();
            inactivityTimer.purge();
        }
        inactivityTimer = new Timer();
        inactivityTask = new TimerTask() {
            @Override
            public void run() {
                if (!timedOut) {
                    timedOut = true;
                }
            }
        };
        inactivityTimer.schedule(inactivityTask, timeoutMillis);
    }

    public void stopIdleTimer() {
        if (inactivityTask != null) {
            inactivityTask.cancel();
        }

        if (inactivityTimer != null) {
            inactivityTimer.cancel();
        }

        // Cancelling the task and timer alone would leave a flag that has already fired set to
        // true.
        timedOut = false;
    }

    @Override
    public void onConfigurationChanged(Configuration updatedConfig) {
        super.onConfigurationChanged(updatedConfig);

        // Whenever the incoming configuration carries a locale, it is replaced by the saved user
        // locale, so a system language change does not override the in-app choice.
        if (updatedConfig.locale != null) {
            Locale locale = new Locale(NewPreferenceHelper.userLocale);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);
        new DeviceInfoReporter().setCrashlyticsKeys(this);
        Context context = getApplicationContext();
        registerActivityLifecycleCallbacks(new AppLifecycleCallbacks());
        ProcessLifecycleOwner.get()
                .getLifecycle()
                .addObserver(new AppLifecycleObserver(this));

        HubUtils.refreshPreferences(context);
        // Static handles for code that has no Context of its own.
        instance = this;
        HubengageGenericApplication.resources = getResources();

        try {
            // The method is looked up by reflection, so a missing class or method only logs a
            // message instead of failing startup. The cache lives in the http folder under the
            // cache directory.
            Method install = Class.forName("android.net.http.HttpResponseCache").getMethod("install", File.class, long.class);
            install.invoke(null, new File(getCacheDir(), "http"), 10 * 1024 * 1024L); // 10 MiB
        } catch (Exception httpResponseCacheNotAvailable) {
            Utilities.d("httpResponseCacheNotAvailable", "android.net.http.HttpResponseCache not available, probably because we're running on a pre-ICS version of Android. Using com.integralblue.httpresponsecache.HttpHttpResponseCache.");
        }

        ImageLoader.init(
                ImageLoaderConfigBuilder
                        .with(this)
                        .setLoader(new ImageLoaderImpl())
                        .setLocale(Locale.getDefault())
                        .build());
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        NewPreferenceHelper.saveDeviceInfo(getApplicationContext());

        HttpResponseCache cache = HttpResponseCache.getInstalled();
        if (cache != null) {
            cache.flush();
        }

    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // TRIM_MEMORY_UI_HIDDEN means all of the app's UI has gone to the background; the session
        // is then marked invalid.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            NewPreferenceHelper.isWishShown = true;
            NewPreferenceHelper.isSessionValid = false;
            NewPreferenceHelper.saveBooleanValue(this, "is_app_update_in_foreground", false);
            NewPreferenceHelper.saveBooleanValue(this, "is_app_update_in_foreground", false);
        }
    }


}
