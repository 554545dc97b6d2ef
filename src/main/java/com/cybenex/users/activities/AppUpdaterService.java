/*
 * Checks the server for a newer Android build and decides whether to open or close
 * HEAppUpdateActivity. enqueueUpdateCheck queues work, and onHandleWork calls fetchAppUpdate
 * unless a download is running. fetchAppUpdate requests data on an I/O thread, unwraps it with
 * extractUpdateData and delivers it to updateObserver on the main thread. There the server build
 * is compared with the installed versionCode. lastDismissTime is shared with HEAppUpdateActivity,
 * which stamps it on skip or update so the screen is not reopened at once.
 */
package com.cybenex.users.activities;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.app.JobIntentService;

import com.cybenex.base.BaseModel;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.users.newmodels.AppUpdateData;
import com.cybenex.util.Utilities;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import app.upload.HubApi;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class AppUpdaterService extends JobIntentService {
    /**
     * Static so every service instance sees the time the update screen last stamped; it starts at
     * zero, so the first check is never held back.
     */
    public static long lastDismissTime = 0L;
    /**
     * The screen is not reopened for a newer build until ten seconds have passed since that stamp.
     */
    public long minIntervalMillis = 10000L;

    public Observer<AppUpdateData> updateObserver = new Observer<AppUpdateData>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(AppUpdateData appUpdateData) {
            try {
                if (appUpdateData.getUpdateInfo() != null && appUpdateData.getUpdateInfo().getAndroidAppBuild() != null) {
                    double currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                    appUpdateData.getUpdateInfo().setCurrentVersion(currentVersion);
                    String latestVersion = appUpdateData.getUpdateInfo().getAndroidAppBuild();
                    NewPreferenceHelper.saveAppDetails(appUpdateData);
                    // Both builds are compared as doubles: server "45" against installed 44 opens
                    // the screen. A non-numeric build string throws and is only logged by the
                    // catch below.
                    if (Double.valueOf(latestVersion) > currentVersion) {
                        if (!NewPreferenceHelper.isUpdateDownloading
                                && Utilities.isAppInForeground(AppUpdaterService.this)
                                && (System.currentTimeMillis() - lastDismissTime) > minIntervalMillis) {
                            HEAppUpdateActivity.showUpdateScreen(NewPreferenceHelper.appContext);
                        }
                    } else {
                        // The installed build is current, so a screen that reports itself in front
                        // is relaunched with the kill extra, which closes it.
                        if (NewPreferenceHelper.getBooleanValue(AppUpdaterService.this, "is_app_update_in_foreground")) {
                            HEAppUpdateActivity.showUpdateScreenAndKill(NewPreferenceHelper.appContext);
                        }
                    }
                }
            } catch (Exception e) {
                Utilities.Log(e);
            }
        }

        @Override
        public void onError(Throwable e) {
            try {
                // Runs on network failure or when extractUpdateData rejects the response. The last
                // saved details then decide, without the foreground and interval checks used in
                // onNext.
                if (NewPreferenceHelper.getAppDetails() != null) {
                    AppUpdateData appUpdateData = NewPreferenceHelper.getAppDetails();
                    if (appUpdateData.getUpdateInfo() != null && appUpdateData.getUpdateInfo().isUpdateAvailable()) {
                        HEAppUpdateActivity.showUpdateScreen(NewPreferenceHelper.appContext);
                    }
                }
            } catch (Exception ex) {
                Utilities.Log(ex);
            }
            Utilities.Log(e);
        }

        @Override
        public void onComplete() {

        }
    };

    public static void enqueueUpdateCheck(Context ctx, Intent work) {
        // enqueueWork needs the same job id on every call for this class.
        enqueueWork(ctx, AppUpdaterService.class, 0x93, work);
    }

    @Override
    public void onHandleWork(Intent intent) {
        try {
            if (!NewPreferenceHelper.isUpdateDownloading) {
                fetchAppUpdate();
            }
        } catch (Exception e) {
            Utilities.Log(e);
        }

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Fetch the latest app update from the server
     */
    public final void fetchAppUpdate() throws Exception {
        if (!TextUtils.isEmpty(NewPreferenceHelper.tenantKey))
            HubApi.getInstance().fetchAppUpdate(NewPreferenceHelper.tenantKey)
                    .map(this::extractUpdateData)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(updateObserver);
    }

    /**
     * Map data from the server response
     *
     * @param response base response
     * @return {@link AppUpdateData}
     */
    public final AppUpdateData extractUpdateData(BaseModel<AppUpdateData> response) throws Exception {
        // An invalid response throws, so the failure reaches updateObserver.onError instead of
        // onNext.
        if (response.isValid()) {
            return response.getData();
        } else {
            throw new Exception();
        }
    }
}
