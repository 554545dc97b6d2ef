/*
 * Reads the host app's package name, version, SDK levels and low-RAM flag once, in the
 * constructor, into package-visible fields.
 */
package com.amazonaws.ivs.broadcast;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

class HostInfoHelper {
    String packageName;
    int versionCode;
    String versionName;
    int targetSdkVersion;
    int minSdkVersion = -1;
    int compileSdkVersion = -1;
    boolean isLowMemoryDevice;

    public HostInfoHelper(Context context) {
        packageName = context.getPackageName();
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            versionCode = pInfo.versionCode;
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // When the package lookup fails, versionCode stays at its default of 0.
            versionName = "?";
        }
        ApplicationInfo info = context.getApplicationInfo();
        targetSdkVersion = info.targetSdkVersion;
        int deviceSdk = Build.VERSION.SDK_INT;
        minSdkVersion = info.minSdkVersion;
        // ApplicationInfo.compileSdkVersion exists only from API 31, so on older devices the field
        // keeps -1.
        if (deviceSdk >= 31) {
            compileSdkVersion = info.compileSdkVersion;
        }
        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        isLowMemoryDevice = activityManager.isLowRamDevice();
    }
}
