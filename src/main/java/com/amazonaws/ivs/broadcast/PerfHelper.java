/*
 * Captures a one-time performance snapshot when constructed: device model, a per-install random
 * id, Java heap in use, native heap allocated, and the last known battery level and temperature.
 * The battery values come from static fields that a battery-changed receiver updates; they read as
 * 0 until that receiver has stored something. A single static lock guards the cached id and the
 * receiver setup.
 */
package com.amazonaws.ivs.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Debug;
import android.text.TextUtils;

import java.util.UUID;

class PerfHelper {
    final String device_model;
    final String device_random_id;
    final long memory_java;
    final long memory_native;
    final int battery_level;
    final float battery_temp;

    private static final Object lock = new Object();

    private static final String DEVICE_RANDOM_ID_PREF_NAME = "perf_device_random_id";
    private static final String DEVICE_RANDOM_ID_KEY = "device_random_id";
    private static String deviceIdValue = null;

    private static BatteryLevelReceiver batteryLevelReceiver;
    private static volatile int batteryLevel;
    private static volatile float batteryTemp;

    public PerfHelper(Context context) {
        // Holding the lock covers getDeviceRandomIdLocked, whose cache read and write must not
        // interleave across threads.
        synchronized (lock) {
            device_model = Build.MODEL;
            device_random_id = getDeviceRandomIdLocked(context);

            Runtime info = Runtime.getRuntime();
            // Used Java heap is total minus free; for example, 64 MB total with 20 MB free records
            // 44 MB.
            memory_java = (info.totalMemory() - info.freeMemory());
            memory_native = Debug.getNativeHeapAllocatedSize();
            battery_level = batteryLevel;
            battery_temp = batteryTemp;
        }
    }

    /**
     * Called with lock held. The id is looked up in order: the in-memory cache, then the stored
     * preference, then a new UUID that is persisted. An empty string counts as missing at every
     * step.
     */
    private static String getDeviceRandomIdLocked(Context context) {
        if (!TextUtils.isEmpty(deviceIdValue)) {
            return deviceIdValue;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences(DEVICE_RANDOM_ID_PREF_NAME, Context.MODE_PRIVATE);
        String deviceRandomId = sharedPreferences.getString(DEVICE_RANDOM_ID_KEY, null);
        if (!TextUtils.isEmpty(deviceRandomId)) {
            deviceIdValue = deviceRandomId;
            return deviceRandomId;
        }

        deviceRandomId = UUID.randomUUID().toString();
        // apply() writes asynchronously, so the static cache set on the next line is what later
        // calls in this process return.
        sharedPreferences.edit().putString(DEVICE_RANDOM_ID_KEY, deviceRandomId).apply();
        deviceIdValue = deviceRandomId;

        return deviceRandomId;
    }

    private static void initBatteryReceiver(Context context) {
        synchronized (lock) {
            if (batteryLevelReceiver == null) {
                batteryLevelReceiver = new BatteryLevelReceiver();
                Context appContext = context.getApplicationContext();
                IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
                // ACTION_BATTERY_CHANGED is sticky, so registration returns the current status.
                // Feeding that status to onReceive right away fills the fields without waiting for
                // the next change. Using the application context ties the registration to the app
                // rather than to the caller.
                Intent batteryStatus = appContext.registerReceiver(batteryLevelReceiver, intentFilter);
                batteryLevelReceiver.onReceive(appContext, batteryStatus);
            }
        }
    }

    public static class BatteryLevelReceiver extends BroadcastReceiver {
        private BatteryLevelReceiver() {}

        @Override
        public void onReceive(Context context, Intent batteryStatus) {
            if (batteryStatus != null && Intent.ACTION_BATTERY_CHANGED.equals(batteryStatus.getAction())) {
                int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
                // The scale > 0 check avoids division by zero, and integer division truncates. For
                // example, level 45 with scale 100 gives 45, and level 3 with scale 4 gives 75.
                // Invalid extras keep the previous level.
                if (level >= 0 && scale > 0) {
                    batteryLevel = (level * 100) / scale;
                }

                int tempValue = batteryStatus.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
                // A missing or non-positive reading keeps the previous temperature; 312 becomes
                // 31.2.
                if (tempValue > 0) {
                    // temperature is reported in tenths of a degree
                    batteryTemp = tempValue * 0.1f;
                }
            }
        }
    }
}
