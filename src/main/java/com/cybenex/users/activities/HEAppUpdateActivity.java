/*
 * Shows the installed and latest versions and lets the user skip or update; for one update type it
 * also downloads the APK and installs it. AppUpdaterService opens it with showUpdateScreen, or
 * with showUpdateScreenAndKill to close it. The service also reads the is_app_update_in_foreground
 * preference, which onStart, onNewIntent, onPause and onDetachedFromWindow keep current. The
 * update button either opens the store listing or requests a permission; a grant with code 1
 * starts downloadUpdate. While NewPreferenceHelper.isUpdateDownloading is set, new launches,
 * skipping and rebinding are held off; the flag is cleared when the download ends or fails.
 */
package com.cybenex.users.activities;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import androidx.activity.OnBackPressedCallback;

import app.helpers.AppHelper;
import app.helpers.FileUtils;
import app.resources3.ColorIds;
import app.resources3.HubUtils;
import app.resources3.LayoutRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;
import app.viewmodel2.ApplicationViewModel;
import clicks.DebouncedClickListener;

import com.cybenex.base.BaseActivity;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.users.newmodels.AppUpdateData;
import com.cybenex.util.Utilities;

import androidx.core.content.ContextCompat;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import executors.AppExecutors;
import permissions.ChatPermissionCodes;
import app.toolbar.ToolbarTheme;

/**
 * Class to show the app update screen if the app update is available
 */
public class HEAppUpdateActivity extends BaseActivity<ApplicationViewModel> implements View.OnClickListener {

    public RelativeLayout bottomLayout;
    public LinearLayout middleLayout;
    public Button updateButton;
    public TextView skipText;
    public TextView updateLabel;
    public TextView latestVersionText;
    public ImageView gearImage;
    /**
     * Filled by bindUpdateInfo from the saved details, then read by the update button and the
     * download thread.
     */
    public AppUpdateData updateData;

    /**
     * Entry function of the file while initializing the class
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            AppHelper.setAppLanguage(this, NewPreferenceHelper.getLocale(this));
            setAutoHideEnabled(false);
            initViews();
            registerBackHandler();
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Does nothing while a download runs, so the service cannot start another screen over it.
     * NEW_TASK is needed when the context is not an activity.
     */
    public static void showUpdateScreen(Context context) throws Exception {
        if (!NewPreferenceHelper.isUpdateDownloading) {
            Intent intent = new Intent(context, HEAppUpdateActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Unlike showUpdateScreen, this ignores the download flag and adds a kill extra of 1, which
     * onNewIntent takes as a request to finish.
     */
    public static void showUpdateScreenAndKill(Context context) throws Exception {
        Intent intent = new Intent(context, HEAppUpdateActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putInt("kill", 1);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Checks the running tasks for the splash screen and closes this screen
     */
    private void closeSplashActivities() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(10);
        for (int i = 0; i < taskList.size(); i++) {
            int id = taskList.get(i).id;
            int runningActivities = taskList.get(i).numActivities;
            String baseActivityName = taskList.get(i).baseActivity.getShortClassName();
            if (runningActivities == 2 && baseActivityName.equals(".activities.SplashScreen")) {
                if (NewPreferenceHelper.splashLaunchFlag) {
                }
            }

        }
        finish();
    }

    /**
     * Listener to handle the back click event
     */
    private void registerBackHandler() {
        // Back only closes the screen; nothing here stops a running download.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finish();
            }
        });
    }

    /**
     * Bind the update information to the UI elements
     */
    private void bindUpdateInfo() {
        try {
            // Builds the installed version as versionName-(versionCode) in bold, for example
            // <b>2.3-(45)</b>. Html.fromHtml turns this into styled text for the message
            // placeholder.
            String current_version = "<b>" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName + "-(" + getPackageManager().getPackageInfo(getPackageName(), 0).versionCode + ")</b>";
            updateLabel.setText(getString(StringResources.app_update_message, Html.fromHtml(current_version)));
            gearImage.setBackgroundColor(getToolbarBackgroundColor());
            updateData = NewPreferenceHelper.getAppDetails();
            // With no saved details there is nothing to show, so the screen closes.
            if (updateData != null) {
                // Skip is hidden when the saved info reports an available update and is shown
                // otherwise.
                if (updateData.getUpdateInfo() != null && updateData.getUpdateInfo().isUpdateAvailable()) {
                    skipText.setVisibility(View.GONE);
                } else {
                    skipText.setVisibility(View.VISIBLE);
                }
                latestVersionText.setText(updateData.getUpdateInfo().getAndroidAppVersion() + "-(" + updateData.getUpdateInfo().getAndroidAppBuild() + ")");
            } else {
                finish();
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the package cannot be found, the message is shown without the version argument.
            updateLabel.setText(getString(StringResources.app_update_message));
            logException(e);
        } catch (Exception e) {
            logException(e);
        }
    }


    /**
     * Method to initialize UI elemnts
     */
    private void initViews() throws Exception {
         updateButton = findViewById(ViewIds.btnUpdate);
        skipText = findViewById(ViewIds.tvSkip);
        updateLabel = findViewById(ViewIds.tvUpdateAvailableLabel);
        latestVersionText = findViewById(ViewIds.tvLatestAvailableVersion);
        middleLayout = findViewById(ViewIds.rlMiddle);
        gearImage = findViewById(ViewIds.ivUpdateGear);
        bottomLayout = findViewById(ViewIds.rlBottom);

        // Both clickable views route to onClick through DebouncedClickListener.
        updateButton.setOnClickListener(new DebouncedClickListener(this));
        skipText.setOnClickListener(new DebouncedClickListener(this));
        ToolbarTheme.setButtonColors(updateButton, ToolbarTheme.getButtonBackgroundColor(this), ToolbarTheme.getButtonForegroundColor(this));
        bindUpdateInfo();
        // Posted so it runs after layout, when bottomLayout and middleLayout have measured
        // heights.
        middleLayout.post(new Runnable() {
            @Override
            public void run() {
                int width = Utilities.GetDeviceWidth(HEAppUpdateActivity.this);
                int totalHeight = Utilities.getHeight(HEAppUpdateActivity.this);

                // The gear takes the height left after both layouts and a 10dp margin, capped at
                // the screen width and kept square. For example, 1920 total minus 300 bottom, 600
                // middle and a 30 px margin gives 990, which is below a 1080 width, so the gear is
                // 990 by 990.
                int gearImageHeight = totalHeight - (bottomLayout.getHeight() + middleLayout.getHeight() + Utilities.dpToPx(10, getResources()));
                if (gearImageHeight <= width) {
                    gearImage.getLayoutParams().height = gearImageHeight;
                    gearImage.getLayoutParams().width = gearImageHeight;
                } else {
                    gearImage.getLayoutParams().height = width;
                    gearImage.getLayoutParams().width = width;
                }
                gearImage.requestLayout();
            }
        });
    }

    /**
     * Method to handle the click events on the view
     *
     * @param v clicked view
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        try {
            // Skip is ignored while downloading. Otherwise the dismiss time is stamped, so
            // AppUpdaterService waits minIntervalMillis before reopening the screen.
            if (v == skipText) {
                if (!NewPreferenceHelper.isUpdateDownloading) {
                    AppUpdaterService.lastDismissTime = System.currentTimeMillis();
                    closeSplashActivities();
                }
            } else if (v == updateButton) {
                // Stamped before the network check, so even an offline tap delays the next
                // automatic reopen.
                AppUpdaterService.lastDismissTime = System.currentTimeMillis();
                if (AppHelper.isNetworkAvailable(this)) {
                    // Type three downloads in-app after a permission grant (see
                    // onPermissionGranted); other types go to the store listing.
                    if (updateData.isTypeThree())
                        ChatPermissionCodes.requestPermission(this);
                    else
                        HubUtils.openStoreListing(this);
                } else {
                    Toast.makeText(HEAppUpdateActivity.this, "" + getString(StringResources.no_internet), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Callback invoked when the permission that has been requested for is granted
     *
     * @param permRequestCode request code to recognise the permission
     */
    @Override
    public void onPermissionGranted(int permRequestCode) {
        // Code 1 is the grant that starts the download; the flag check stops a second download
        // while one runs.
        if (permRequestCode == 1 && !NewPreferenceHelper.isUpdateDownloading) {
            Utilities.showDownloadToast(this);
            downloadUpdate(updateData);
        }
    }

    @Override
    public void onRetry() {
    }

    /**
     * Method to handle ui operations when loader is shown
     *
     * @param show true if ui showing, otherwise false
     */
    @Override
    public void showLoader(boolean show) {
    }

    @Override
    public boolean shouldShowToast() {
        return false;
    }

    /**
     * Method to handle ui operations when socket is connected
     */
    @Override
    public void onSocketConnectedUi() {
    }

    /**
     * Method to handle ui operations when socket is reconnecting
     */
    @Override
    public void onSocketReconnectingUi() {
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.activity_update_app;
    }

    @Override
    public ViewModelProvider.Factory getViewModelFactory() {
        return null;
    }

    @Override
    public Class<ApplicationViewModel> getViewModelClass() {
        return ApplicationViewModel.class;
    }

    /**
     * Callback invoked when the activity attached to window
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Callback invoked when the activity detached from window
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cleared here as well as in onPause, so the service does not read a stale foreground flag
        // after the window goes away.
        NewPreferenceHelper.saveBooleanValue(this, "is_app_update_in_foreground", false);
    }

    /**
     * Callback invoked on activity new intent
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Any intent without kill=1 marks the screen as in front and rebinds fresh saved details.
        // It skips the rebind during a download, because rebinding would replace updateData, which
        // the download thread reads.
        if (intent == null || intent.getExtras() == null || intent.getExtras().getInt("kill") != 1) {
            setIntent(intent);
            NewPreferenceHelper.saveBooleanValue(this, "is_app_update_in_foreground", true);
            NewPreferenceHelper.activeScreen = 1;
            if (!NewPreferenceHelper.isUpdateDownloading)
                bindUpdateInfo();
        } else {
            // kill=1 comes from showUpdateScreenAndKill when the service finds no newer build.
            finish();
        }
    }

    /**
     * Callback invoked when activity paused
     */
    @Override
    public void onPause() {
        super.onPause();
        NewPreferenceHelper.saveBooleanValue(this, "is_app_update_in_foreground", false);
    }

    /**
     * Callback invoked when activity started
     */
    @Override
    public void onStart() {
        super.onStart();
        NewPreferenceHelper.saveBooleanValue(this, "is_app_update_in_foreground", true);
        NewPreferenceHelper.activeScreen = 1;
    }

    /**
     * Download the update from the server using update data
     *
     * @param updateData {@link AppUpdateData}
     */
    public final void downloadUpdate(AppUpdateData updateData) {
        // Set before any work, so the service, showUpdateScreen, skip and onNewIntent all hold
        // off; the gray skip text marks skip as inactive.
        NewPreferenceHelper.isUpdateDownloading = true;
        skipText.setTextColor(ContextCompat.getColor(this, ColorIds.gray_grid));
        AppExecutors.getInstance().networkIO().execute(new Runnable() {
            @Override
            public void run() {
                int count;
                double total = 0;
                final int fileLength;
                try {
                    // Reads the field, not the parameter; onPermissionGranted passes that same
                    // field, so both refer to the same object.
                    URL url = new URL(HEAppUpdateActivity.this.updateData.getDownloadUrl());
                    URLConnection connection = url.openConnection();
                    try {
                        connection.connect();
                        // The length comes from connection, but the bytes are read through
                        // url.openStream(), a separate stream. connection is disconnected in the
                        // finally block.
                        fileLength = connection.getContentLength();
                        String fileName = getBaseContext().getString(StringResources.app_name);
                        try (InputStream inputStream = new BufferedInputStream(url.openStream(), 8192);
                             OutputStream output = new FileOutputStream(FileUtils.getUpdateApkPath(FileUtils.getUpdatedApkFolderName(HEAppUpdateActivity.this), true))) {
                            byte[] data = new byte[1024];
                            while ((count = inputStream.read(data)) != -1) {
                                output.write(data, 0, count);
                                total += count;
                                // The percentage is capped at 99 inside the loop, because 100
                                // finishes the activity; 512000 of 1024000 bytes gives 50.
                                setDownloadProgressText(Math.min((int) ((total / (double) fileLength) * 100), 99), false, "");
                            }
                            output.flush();
                            output.close();
                            inputStream.close();
                        }
                    } finally {
                        if (connection instanceof HttpURLConnection) {
                            ((HttpURLConnection) connection).disconnect();
                        }
                    }
                    // At 100 the button shows download complete and the activity finishes; the
                    // install is posted to the main thread after that.
                    setDownloadProgressText(100, false, "");
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // The flag is cleared on the main thread just before installApk runs.
                            NewPreferenceHelper.isUpdateDownloading = false;
                            HubUtils.installApk(HEAppUpdateActivity.this);
                        }
                    });

                } catch (Exception e) {
                    Utilities.e("Error: ", e.getMessage());
                    // Cleared on failure so a later check or tap can start again.
                    NewPreferenceHelper.isUpdateDownloading = false;
                    // Only failures that carry a message restore the button label and show a
                    // toast; others are just logged.
                    if (!TextUtils.isEmpty(e.getMessage())) {
                        setDownloadProgressText(100, true, getString(StringResources.update_capital));
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(HEAppUpdateActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });

    }

    /**
     * Set the progress value of the downloaded file to the UI element
     */
    public final void setDownloadProgressText(final int downloadProgress, boolean isError, String errorMessage) {
        // Called from the download thread, so every view change is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Below 100 the button shows "Downloading N %". At 100 it shows either the error
                // text, or the complete label followed by closing the screen.
                if (downloadProgress < 100) {
                    updateButton.setText(getString(StringResources.downloading) + " " + downloadProgress + " " + "%");
                } else {
                    if (isError) {
                        updateButton.setText(errorMessage);
                    } else {
                        updateButton.setText(getString(StringResources.download_complete));
                        skipText.setTextColor(ContextCompat.getColor(HEAppUpdateActivity.this, ColorIds.gray_common));
                        finish();
                    }
                }

            }
        });
    }
}
