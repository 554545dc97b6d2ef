/*
 * Collects device and session details and attaches them to Crashlytics as custom keys so that
 * crash reports carry them. setCrashlyticsKeys reads the developer-options flag and the installer
 * package through the two helper methods. It then builds one of three key sets, depending on
 * whether the user is logged in and whether a stored auth server URL exists. Any exception along
 * the way is printed and swallowed.
 */
package app.diagnostics

import android.content.Context
import android.os.Build
import android.provider.Settings
import com.google.firebase.crashlytics.CustomKeysAndValues
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.cybenex.preferences.NewPreferenceHelper

class DeviceInfoReporter {

    /**
     * Every key set carries install source, the developer-options flag and isLoggedIn. Only the
     * logged-in set adds name, hub and user id.
     */
    fun setCrashlyticsKeys(context: Context) {
        try {
            val developerOptionsEnabled = isDeveloperOptionsEnabled(context)

            // When logged in but loadUserData returns null, the let yields null and no keys are
            // sent at all, not even install source.
            val customKeysAndValues: CustomKeysAndValues? = if (NewPreferenceHelper.isUserLoggedIn) {
                val userData = NewPreferenceHelper.loadUserData(context)
                userData?.let {
                    CustomKeysAndValues.Builder()
                        .putString("install-source", getInstallSource(context))
                        .putBoolean("device-developer-options-enabled", developerOptionsEnabled)
                        .putBoolean("isLoggedIn", true)
                        .putString("UserFirstName", it.firstName)
                        .putString("HubName", NewPreferenceHelper.loadAppHub(context).name)
                        .putInt("UserId", NewPreferenceHelper.loadUserId(context))
                        .build()
                }
            } else {
                // In the logged-out case, a stored auth server URL is reported under "HubName" in
                // place of a hub name. Without one, the minimal set below is used.
                val authUrl = NewPreferenceHelper.getSecureString(context, "auth_server_url_key")
                if (authUrl != null) {
                    CustomKeysAndValues.Builder()
                        .putString("install-source", getInstallSource(context))
                        .putBoolean("device-developer-options-enabled", developerOptionsEnabled)
                        .putBoolean("isLoggedIn", false)
                        .putString("HubName", authUrl)
                        .build()
                } else {
                    CustomKeysAndValues.Builder()
                        .putString("install-source", getInstallSource(context))
                        .putBoolean("device-developer-options-enabled", developerOptionsEnabled)
                        .putBoolean("isLoggedIn", false)
                        .build()
                }
            }

            customKeysAndValues?.let { FirebaseCrashlytics.getInstance().setCustomKeys(it) }

        } catch (e: Exception) {
            // Failures from preference reads, the package manager or Crashlytics stop here, so
            // callers never see an exception and no keys are set.
            e.printStackTrace()
        }
    }


    /**
     * Returns the installing package's name. A null from either API becomes "system".
     */
    fun getInstallSource(context: Context): String {
        // The API level picks which PackageManager call is used, and both results share the same
        // null fallback below.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Use the new API from Android 11 (API level 30)
            context.packageManager.getInstallSourceInfo(context.packageName).installingPackageName
        } else {
            // Use the deprecated API for lower versions
            @Suppress("DEPRECATION")
            context.packageManager.getInstallerPackageName(context.packageName)
        } ?: "system" // Return "system" if null
    }

    fun isDeveloperOptionsEnabled(context: Context): Boolean {
        // The global setting is read with a default of 0, so a missing setting counts as disabled.
        // Any nonzero value counts as enabled.
        return Settings.Global.getInt(context.contentResolver, Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0
    }
}
