package com.cybenex.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseIntArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.navigation.NavigationView;
import com.cybenex.common.activities.SurveyWebViewActivity;
import com.cybenex.content.activities.HEPostStory;
import com.cybenex.dashboard.activities.AppContentActivity;
import com.cybenex.dashboard.activities.DashboardActivity;
import com.cybenex.dashboard.customviews.CustomDrawerLayout;
import com.cybenex.dashboard.customviews.ProfileView;
import com.cybenex.interactions.NewInteraction.activities.SurveyPickReporteesActivity;
import com.cybenex.interactions.NewInteraction.models.InteractionDetailsModel;
import com.cybenex.interactions.activities.ActivityInteractionWelcome;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.util.Utilities;

import app.widget.ProgressDialogWithColor;

import app.error.ApiException;
import app.error.ErrorEvent;
import app.error.ErrorType;
import app.error.ErrorViewItem;
import app.error.LeaderboardError;
import app.error.LeaderboardNewError;
import app.error.NotificationError;
import app.error.ServerException;
import app.error.UserSearchError;

import app.helpers.AppHelper;

import com.anggrayudi.storage.SimpleStorageHelper;

import app.resources3.ColorIds;
import app.resources3.DrawableIds;
import app.resources3.HubUtils;
import app.resources3.StringResources;
import app.resources3.ViewIds;

import retrofit2.HttpException;

import app.resources3.LayoutRes;
import app.resources3.ResStyles;

import app.toolbar.ToolbarTheme;

import app.interaction2.InteractionDetailsViewModel;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Locale;

/**
 * V is the view-model type built in initViews from getViewModelClass. The activity is its own
 * click listener for the try-again button, and it is the DialogCallback for the alerts that the
 * error handlers open.
 */
public abstract class BaseActivity<V extends AndroidViewModel> extends AppCompatActivity implements View.OnClickListener, AppHelper.DialogCallback {
    public final SimpleStorageHelper presenter = new SimpleStorageHelper(this);
    /**
     * Positive-button listener for the settings dialog that onRequestPermissionsResult shows when
     * no rationale can be offered. It opens this app's details page in system settings so the user
     * can grant permissions by hand.
     */
    public DialogInterface.OnClickListener settingsClickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // goes to the Application Settings

            try {
                Intent settingsIntent = new Intent();

                settingsIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                settingsIntent.addCategory(Intent.CATEGORY_DEFAULT);

                // The "package:" URI scheme tells the details screen which app to show; here it is
                // this app's own package name.
                settingsIntent.setData(Uri.parse("package:" + getPackageName()));

                // NEW_TASK, NO_HISTORY and EXCLUDE_FROM_RECENTS keep the settings screen out of
                // this app's back stack and out of the recent-apps list after the user leaves it.
                settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                settingsIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

                startActivity(settingsIntent);

            } catch (Exception e) {
                // A failure to start settings, such as no activity handling the action, is only
                // logged, so the dialog closes with no other effect.
                Utilities.e("ACTION_APPLICATION_DETAILS_SETTINGS", e.getMessage());
            }

        }
    };

    public Toolbar toolbar;
    public NavigationView navigationView;
    public CustomDrawerLayout drawerLayout;
    public FrameLayout contentFrame;
    public ProgressBar progressBar;
    /**
     * Read by subclass overrides of setupBaseViews; setAutoHideEnabled re-runs that hook after
     * changing it.
     */
    public boolean autoHideEnabled = true;
    /**
     * Filled in initViews: first from the default color resources, then overridden by
     * applyThemeColors from the loaded style map.
     */
    public int toolbarBackgroundColor, toolbarForegroundColor;

    /**
     * Maps a permission request code to the string id of its rationale text, using
     * getPermissionRationaleText.
     */
    public SparseIntArray permissionDescriptionIds;

    /**
     * Holds the contextual action mode a subclass starts; closeActionMode finishes it and clears
     * it, so getActionMode returns null afterwards.
     */
    public ActionMode actionMode;
    public RelativeLayout emptyStateLayout, baseLayout;
    public ProgressDialogWithColor loadingHelper;
    public TextView descriptionText, tryAgainButton, titleText;
    public ImageView connectivityImage;

    /**
     * Created in initViews; stays null if the provider throws, and the network receiver checks for
     * that before it posts to it.
     */
    public V viewModel;
    public RelativeLayout snackBarLayout;
    public ImageView wifiImage;
    public TextView offlineText;
    /**
     * Tracks whether the last network broadcast reported no connection, so that the "restored"
     * banner appears only after an offline period.
     */
    public Boolean isOffline = false;
    /**
     * Kept in a field because removeCallbacks matches by instance; a fresh method reference at
     * each call would be a different object and could never be cancelled.
     */
    private final Runnable hideSnackBarRunnable = this::hideSnackBarDelayed;

    /**
     * Static logger for callers without an exception object; an empty or null message becomes a
     * fixed placeholder text.
     */
    public static void logMessage(String message) {
        try {
            if (!TextUtils.isEmpty(message))
                Utilities.e("Solve this Exception", message);
            else
                Utilities.e("Solve this Exception", "Exception occur");
        } catch (Exception ie) {
            ie.printStackTrace();
        }

    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() throws Exception {
        // Defaults apply when the style map lacks a key or fails to parse; applyThemeColors then
        // overrides them and tints the status bar.
        toolbarBackgroundColor = getResources().getColor(ColorIds.blue_default);
        toolbarForegroundColor = getResources().getColor(ColorIds.white);

        applyThemeColors();
        // Recreated on every initViews call. checkPermissions and requestPermissionsWithRationale write into
        // it, so calling either before onCreate fails with a null map.
        permissionDescriptionIds = new SparseIntArray();
        try {
            // getViewModelFactory may return null; the plain provider is used then, which needs a
            // view model constructible by the default factory.
            if (getViewModelFactory() == null)
                viewModel = new ViewModelProvider(this).get(getViewModelClass());
            else
                viewModel = new ViewModelProvider(this, getViewModelFactory()).get(getViewModelClass());
        } catch (Exception e) {
            logException(e);
        }
        loadingHelper = ProgressDialogWithColor.create(this);
        try {
            // The loader lives in the base layout and starts hidden, tinted with the toolbar
            // background color. If the id is absent, findViewById returns null and the field stays
            // null; a detached ProgressBar is created only when the lookup throws.
            progressBar = findViewById(ViewIds.progress_loader);
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
                progressBar.getIndeterminateDrawable().setColorFilter(getToolbarBackgroundColor(), android.graphics.PorterDuff.Mode.SRC_IN);
            }
        } catch (Exception ignored) {
            progressBar = new ProgressBar(this);
            progressBar.getIndeterminateDrawable().setColorFilter(getToolbarBackgroundColor(), android.graphics.PorterDuff.Mode.SRC_IN);
            progressBar.setVisibility(View.GONE);
        }

        try {
            drawerLayout = findViewById(ViewIds.drawer_layout);
            navigationView = findViewById(ViewIds.navigation_view);
            // Only the dashboard screen gets a usable drawer with a ProfileView header and a
            // selection listener; every other screen locks the drawer closed and strips the
            // navigation view out of it.
            if (this instanceof DashboardActivity) {
                if (drawerLayout != null) {
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                    drawerLayout.setEnabled(true);
                    drawerLayout.setActivated(true);
                    ProfileView profileView = new ProfileView(this);
                    navigationView.addView(profileView);
                    navigationView.setNavigationItemSelectedListener(BaseActivity::onDrawerItemSelected);
                }
            } else {
                if (drawerLayout != null) {
                    // LOCK_MODE_LOCKED_CLOSED stops swipe gestures from opening the drawer, and
                    // removing the navigation view leaves no drawer content to show.
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                    drawerLayout.setEnabled(false);
                    drawerLayout.setActivated(false);
                    if (navigationView != null) {
                        navigationView.removeAllViews();
                        navigationView.setVisibility(View.GONE);
                        navigationView.setEnabled(false);
                    }
                    drawerLayout.removeView(navigationView);
                }
            }
        } catch (Exception e) {
            logException(e);
        }
        try {
            // The empty-state panel's child views are looked up inside emptyStateLayout; if the
            // panel is missing, the first child lookup throws and all four fields stay null.
            emptyStateLayout = findViewById(ViewIds.rlEmptyState);
            titleText = emptyStateLayout.findViewById(ViewIds.tvConnectivityTitle);
            descriptionText = emptyStateLayout.findViewById(ViewIds.tvConnectivityDesc);
            tryAgainButton = emptyStateLayout.findViewById(ViewIds.tvTryAgain);
            // Routes try-again taps to onClick, which calls onRetry.
            tryAgainButton.setOnClickListener(this);
            connectivityImage = emptyStateLayout.findViewById(ViewIds.ivConnectivity);
        } catch (Exception e) {
            logException(e);
        }

        try {
            snackBarLayout = findViewById(ViewIds.snack_bar);
            wifiImage = findViewById(ViewIds.img_wifi);
            // The banner text view is looked up under this id and then used for the offline and
            // restored messages in updateNetworkStatus.
            offlineText = findViewById(ViewIds.tvCommentedUserName);

            // Tapping the banner hides it at once, without waiting for the delayed hide.
            snackBarLayout.setOnClickListener(this::hideSnackBar);

        } catch (Exception e) {
            logException(e);
        }

    }

    private void hideSnackBar(View view) {
        snackBarLayout.setVisibility(View.GONE);
    }

    /**
     * Casts the view model to InteractionDetailsViewModel and sends each emitted interaction to
     * openInteraction for as long as this activity's lifecycle is active. A view model of another
     * type throws here; since this is the last step in onCreate's try block, the exception is only
     * logged.
     */
    private void observeViewModel() throws NullPointerException {
        ((InteractionDetailsViewModel) viewModel).getInteractionDetails().observe(this, this::openInteraction);
    }

    /**
     * Returning true marks the tapped drawer item as handled, so NavigationView shows it as
     * selected; nothing else happens on selection.
     */
    public static boolean onDrawerItemSelected(MenuItem menuItem) {
        return true;
    }

    public final void openInteraction(InteractionDetailsModel interactionDetailsModel) {

        // A null model is ignored. A model with a web redirect URL opens the survey web view and
        // closes this screen; a model without one opens a native screen and leaves this one on the
        // back stack.
        if (interactionDetailsModel != null) {
            if (!TextUtils.isEmpty(interactionDetailsModel.getWebViewRedirectUrl())) {
                Intent intent = new Intent(this, SurveyWebViewActivity.class);
                intent.putExtra("SELECTED_INTERACTION_ID", interactionDetailsModel.getId());
                intent.putExtra("SELECTED_INTERACTION_WEBLINK", interactionDetailsModel.getWebViewRedirectUrl());
                intent.putExtra("EXTRA_ACTIVITY_ORIGIN", interactionDetailsModel.getNotes());
                intent.putExtra("EXTRA_ORIGIN_TERM_ID", interactionDetailsModel.getFooter());
                intent.putExtra("LABEL", interactionDetailsModel.getTitle());
                // The whole model travels as an extra, so its class must be Parcelable or
                // Serializable for putExtra to accept it.
                intent.putExtra("SURVEY_DATA_RESULT", interactionDetailsModel);
                startActivity(intent);
                try {
                    finish();
                } catch (Exception e) {
                    Utilities.Log(e);
                }
            } else {
                Intent nextIntent;
                // The reportee picker opens only when the model has submissions data whose flag
                // allows a manager to submit for reportees; a null submissions object falls back
                // to the welcome screen.
                if (interactionDetailsModel.getSubmissions() != null && interactionDetailsModel.getSubmissions().isCanManagerSubmitForReportees()) {
                    nextIntent = new Intent(this, SurveyPickReporteesActivity.class);
                } else {
                    nextIntent = new Intent(this, ActivityInteractionWelcome.class);
                }
                nextIntent.putExtra("SELECTED_INTERACTION_ID", interactionDetailsModel.getId());
                nextIntent.putExtra("LABEL", interactionDetailsModel.getTitle());
                nextIntent.putExtra("SURVEY_DATA_RESULT", interactionDetailsModel);
                startActivity(nextIntent);
            }
        }
    }

    /**
     * Layout resource that setContentView inflates into the content frame of the base layout.
     */
    public abstract int getLayoutId();

    public abstract Class<V> getViewModelClass();

    public abstract ViewModelProvider.Factory getViewModelFactory();

    /**
     * Called from the try-again button and from the network receiver when connectivity returns
     * while the empty state is showing.
     */
    public abstract void onRetry();

    /**
     * Called with false by showEmptyView and with true by hideLoader.
     */
    public abstract void showLoader(boolean isLoading);

    public abstract void onSocketConnectedUi();

    public abstract void onSocketReconnectingUi();

    /**
     * When true, every ERROR_VIEW error becomes a short toast and the empty-state panel is left
     * alone.
     */
    public abstract boolean shouldShowToast();

    /**
     * Re-issues the permission request after the user confirms the rationale dialog; the dialog
     * and button index are passed in but not used.
     */
    public final void retryPermissionRequest(String[] permissionsArray, int requestCode, DialogInterface dialog, int which) {

        ActivityCompat.requestPermissions(this,
                permissionsArray,
                requestCode);
    }

    @Override
    public void onConfirm() {
        // Alerts opened by the error handlers pass this activity as the second argument to
        // AppHelper, so confirming one closes only the post-story and app-content screens.
        if (this instanceof HEPostStory || this instanceof AppContentActivity) {
            finish();
        }
    }

    @Override
    public void onCancel() {
        //Nothing to do here.
    }

    @Override
    public void setContentView(int layoutResID) {
        // Every layout set through this override is nested: the shared base layout is inflated
        // first, the setupBaseViews hook runs, and then the subclass layout is added into the
        // act_content frame.
        baseLayout = (RelativeLayout) getLayoutInflater().inflate(LayoutRes.activity_base_layout, null);
        setupBaseViews();
        contentFrame = baseLayout.findViewById(ViewIds.act_content);
        // With attachToRoot true, the subclass views become children of contentFrame directly,
        // with no wrapper view.
        getLayoutInflater().inflate(layoutResID, contentFrame, true);
        // The base layout becomes the window content only here, so findViewById in initViews can
        // reach both shared and subclass views only after this call.
        super.setContentView(baseLayout);
    }

    /**
     * Hook with no default behavior; it runs before the content frame is found and again from
     * setAutoHideEnabled.
     */
    public void setupBaseViews() {
    }

    @Override
    public void onClick(View v) {

        // Identity check: only the try-again view triggers a retry, and taps on any other view
        // registered with this listener are ignored.
        if (v == tryAgainButton) {
            onRetry();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Order matters: initViews looks up views that exist only after setContentView, and
            // observeViewModel needs the view model made in initViews. An exception at any step
            // skips the steps after it, and it is only logged.
            setContentView(getLayoutId());
            initViews();
            observeViewModel();
        } catch (Exception e) {
            logException(e);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            for (int menuItemIndex = 0; menuItemIndex < menu.size(); menuItemIndex++) {

                // Items without icons are skipped; checkAndTint also tints the titles of those
                // items.
                if (menu.getItem(menuItemIndex) != null && menu.getItem(menuItemIndex).getIcon() != null) {
                    Drawable menuItemDrawable = DrawableCompat.wrap(menu.getItem(menuItemIndex).getIcon());
                    // mutate gives this menu its own drawable state, so the tint does not spread
                    // to other uses of the same icon resource.
                    DrawableCompat.setTint(menuItemDrawable.mutate(), getToolbarForegroundColor());
                    menu.getItem(menuItemIndex).setIcon(menuItemDrawable);
                }
            }
        } catch (Exception e) {
            logException(e);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onPause() {
        try {
            // Pairs with the registration in onResume. Unregistering a receiver that is not
            // registered throws, and that exception is caught and printed here.
            unregisterReceiver(networkReceiver);
            unregisterReceiver(socketReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    public abstract void onPermissionGranted(int requestCode);

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results whose first permission is fine location are skipped entirely here, so neither
        // onPermissionGranted nor the settings dialog follows from this method for them.
        if (permissions == null || permissions.length <= 0
                || !permissions[0].equalsIgnoreCase("android.permission.ACCESS_FINE_LOCATION")) {
            // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when all
            // are granted. For example, [0, -1] gives -1, which takes the denied branch.
            int summ = 0;
            for (int grant : grantResults) {
                summ += grant;
            }
            // The length check matters because an empty result array, such as from a cancelled
            // request, also sums to 0.
            if ((grantResults.length > 0) && summ == 0) {
                // success

                onPermissionGranted(requestCode);

            } else {

                boolean showRationale = false;
                // The flag becomes true as soon as any permission would still get a rationale from
                // the platform.
                for (String perm : permissions) {

                    int permissionCheck = ContextCompat.checkSelfPermission(this, perm);

                    if (!showRationale && !ActivityCompat.shouldShowRequestPermissionRationale(this, perm)) {
                        showRationale = showRationale || false;
                    } else {
                        showRationale = showRationale || true;
                    }
                }
                // With no rationale available, for instance after the user chose not to be asked
                // again, the app cannot re-prompt, so it offers the settings screen with the text
                // for this request code.
                if (!showRationale)
                    showAlertDialog(getPermissionSettingsText(requestCode), app.resources3.StringResources.dialog_positive_button_settings, settingsClickListener);
            }
        }
    }

    @Override
    public void onResume() {
        // Registered in onResume so the banner and the retry react only while the screen is in the
        // foreground. The socket action is an app-defined broadcast, read by socketReceiver.
        registerReceiver(networkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"), Context.RECEIVER_NOT_EXPORTED);
        registerReceiver(socketReceiver, new IntentFilter("action_status_socket_connection"), Context.RECEIVER_NOT_EXPORTED);
        super.onResume();
    }


    public void checkPermissions(String[] permissions, int requestCode) {


        // Sets this shared static flag before checking, whatever the outcome.
        NewPreferenceHelper.isSyncInProgress = true;

        // Overwrites any earlier entry for the same request code.
        permissionDescriptionIds.put(requestCode, this.getPermissionRationaleText(requestCode));

        int permissionSumm = 0;

        boolean showRationale = false;

        // Sums the check results the same way onRequestPermissionsResult does: 0 means every
        // permission is granted, and each denial subtracts 1.
        for (String perm : permissions) {
            int permissionCheck = ContextCompat.checkSelfPermission(this, perm);
            permissionSumm = permissionSumm + permissionCheck;
            if (!showRationale && !ActivityCompat.shouldShowRequestPermissionRationale(this, perm)) {
                showRationale = showRationale || false;
            } else {
                showRationale = showRationale || true;
            }
        }
        // Any denied permission makes the sum negative. When a rationale would be due, nothing is
        // requested and no dialog is shown, so the caller gets no callback at all.
        // requestPermissionsWithRationale shows a rationale dialog for that case instead.
        if (permissionSumm != 0) {
            //Permissions not granted
            if (!showRationale) {
                // Requests go out only when no permission needs a rationale; the platform result
                // then comes back through onRequestPermissionsResult with this request code.
                ActivityCompat.requestPermissions(BaseActivity.this,
                        permissions,
                        requestCode);
            }
        } else {
            //Permissions already granted
            onPermissionGranted(requestCode);
        }
    }

    /**
     * Returns true only when the summed check results equal 0; for example, three granted
     * permissions give 0 + 0 + 0 = 0.
     */
    public boolean arePermissionsGranted(Activity context, String[] permissions) {
        int permissionSumm = 0;
        boolean showRationale = false;
        for (String perm : permissions) {
            int permissionCheck = ContextCompat.checkSelfPermission(context, perm);
            permissionSumm = permissionSumm + permissionCheck;
            if (!showRationale && !ActivityCompat.shouldShowRequestPermissionRationale(this, perm)) {
                showRationale = showRationale || false;
            } else {
                showRationale = showRationale || true;
            }
        }
        if (permissionSumm != 0) {
            //Permissions not granted
            return false;

        } else {
            //Permissions already granted
            return true;
        }
    }

    public void requestPermissionsWithRationale(String[] permissions, int requestCode) {


        // Same sequence as checkPermissions, except that the rationale case shows a dialog instead
        // of doing nothing.
        NewPreferenceHelper.isSyncInProgress = true;

        permissionDescriptionIds.put(requestCode, this.getPermissionRationaleText(requestCode));

        int permissionSumm = 0;

        boolean showRationale = false;

        for (String perm : permissions) {
            int permissionCheck = ContextCompat.checkSelfPermission(this, perm);
            permissionSumm = permissionSumm + permissionCheck;
            if (!showRationale && !ActivityCompat.shouldShowRequestPermissionRationale(this, perm)) {
                showRationale = showRationale || false;
            } else {
                showRationale = showRationale || true;
            }
        }
        if (permissionSumm != 0) {
            //Permissions not granted
            if (showRationale) {

                // The OK button re-issues the same request through retryPermissionRequest; Cancel
                // only dismisses, and no callback follows.
                showAlertDialog(getPermissionRationaleText(requestCode),
                        app.resources3.StringResources.dialog_positive_button_ok,
                        (dialogInterface, i) -> retryPermissionRequest(permissions, requestCode, dialogInterface, i));

            } else {
                ActivityCompat.requestPermissions(BaseActivity.this,
                        permissions,
                        requestCode);
            }
        } else {
            //Permissions already granted
            onPermissionGranted(requestCode);
        }
    }

    /**
     * Re-runs setupBaseViews so a subclass override can apply the new flag to the views it
     * manages.
     */
    public void setAutoHideEnabled(boolean enabled) {
        this.autoHideEnabled = enabled;
        setupBaseViews();
    }

    /**
     * Maps a request code to the text shown with the settings button. Codes 4 and 6 share the
     * camera text, 5 and 8 share the microphone text, and 7 and 11 share the video text; code 9
     * and any unlisted code fall back to the generic runtime-permissions string.
     */
    public int getPermissionSettingsText(int permText) {

        int permissionDescriptionText = app.resources3.StringResources.runtime_permissions_txt;
        switch (permText) {
            case 1:
                permissionDescriptionText = app.resources3.StringResources.permission_photo_description_settings;
                break;
            case 2:
                permissionDescriptionText = app.resources3.StringResources.permission_location_description_settings;
                break;
            case 3:
                permissionDescriptionText = app.resources3.StringResources.permission_calender_description_settings;
                break;
            case 4:
                permissionDescriptionText = app.resources3.StringResources.permission_camera_description_settings;
                break;
            case 5:
                permissionDescriptionText = app.resources3.StringResources.permission_microphone_description_settings;
                break;
            case 6:
                permissionDescriptionText = app.resources3.StringResources.permission_camera_description_settings;
                break;
            case 7:
                permissionDescriptionText = app.resources3.StringResources.permission_video_description_settings;
                break;
            case 8:
                permissionDescriptionText = app.resources3.StringResources.permission_microphone_description_settings;
                break;
            case 10:
                permissionDescriptionText = app.resources3.StringResources.permission_document_description_settings;
                break;
            case 11:
                permissionDescriptionText = app.resources3.StringResources.permission_video_description_settings;
                break;
        }

        return permissionDescriptionText;
    }

    /**
     * Rationale counterpart of getPermissionSettingsText, using the same request codes; unlisted
     * codes also fall back to the generic runtime-permissions string.
     */
    public int getPermissionRationaleText(int permText) {

        int permissionDescriptionText = app.resources3.StringResources.runtime_permissions_txt;
        switch (permText) {
            case 1:
                permissionDescriptionText = app.resources3.StringResources.permission_photo_description;
                break;
            case 2:
                permissionDescriptionText = app.resources3.StringResources.permission_location_description;
                break;
            case 3:
                permissionDescriptionText = app.resources3.StringResources.permission_calender_description;
                break;
            case 4:
                permissionDescriptionText = app.resources3.StringResources.permission_camera_description;
                break;
            case 5:
                permissionDescriptionText = app.resources3.StringResources.permission_microphone_description;
                break;
            case 6:
                permissionDescriptionText = app.resources3.StringResources.permission_camera_description;
                break;
            case 7:
                permissionDescriptionText = app.resources3.StringResources.permission_video_description;
                break;
            case 8:
                permissionDescriptionText = app.resources3.StringResources.permission_microphone_description;
                break;
            case 10:
                permissionDescriptionText = app.resources3.StringResources.permission_document_description_settings;
                break;
            case 11:
                permissionDescriptionText = app.resources3.StringResources.permission_live_description;
                break;
        }
        return permissionDescriptionText;
    }

    public void setStatusBarColor(int color) {
        if (getWindow() != null) {
            getWindow().setStatusBarColor(color);
            // The light-status-bar flag, which draws dark icons, is set only when isLightColor
            // returns false. This replaces all other system UI visibility flags with that single
            // flag, and nothing clears it when isLightColor returns true.
            if (!isLightColor(getWindow().getStatusBarColor())) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
    }

    public boolean isLightColor(int color) {
        // Darkness is 1 minus weighted brightness over 255. White gives 1 - 255/255 = 0, so the
        // method returns false; black gives 1 - 0 = 1, so it returns true. Mid-grey (128, 128,
        // 128) gives about 0.498 and returns false.
        double darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return !(darkness < 0.5);
    }

    public void handleError(Throwable throwable) {
        try {
            // ErrorEvent wrappers are routed by their cause: HTTP errors by status code, unknown
            // host as no connection, socket timeout as timeout. Any other cause is unwrapped and
            // passed to handleThrowable.
            if (throwable instanceof ErrorEvent) {
                ErrorEvent errorEvent = (ErrorEvent) throwable;
                if (errorEvent.getCause() instanceof HttpException) {
                    handleHttpError(errorEvent);
                } else if (errorEvent.getCause() instanceof UnknownHostException) {
                    handleNoConnection(errorEvent);

                } else if (errorEvent.getCause() instanceof SocketTimeoutException) {
                    handleTimeout(errorEvent);

                } else {

                    handleThrowable(throwable.getCause());
                }
            } else {
                // A bare throwable that is not an ErrorEvent goes straight to handleThrowable, so
                // only ServerException gets a user-visible message; anything else is only logged.
                handleThrowable(throwable);
            }
        } catch (Exception ex) {
            // Handler failures, such as null empty-state views, end here and are logged instead of
            // being thrown to the caller.
            logException(ex);
        }
    }

    public void handleHttpError(ErrorEvent errorEvent) throws Exception {
        // Assumes the cause is an HttpException, which handleError checks before calling this.
        int httpStatusCode = ((HttpException) errorEvent.getCause()).code();

        // 401 logs the user out; 500, 502 and 503 share the service-unavailable message; 504 gets
        // the gateway-timeout message; 403, 404, 409 and every other code use the messages
        // AppHelper derives from the cause.
        switch (httpStatusCode) {
            case 401:
                logoutUser();
                break;
            case 403:
                handleGenericError(errorEvent);
                break;
            case 404:
                handleGenericError(errorEvent);
                break;
            case 409:
                handleGenericError(errorEvent);
                break;
            case 500:
                handleServiceUnavailable(errorEvent);
                break;
            case 502:
                handleServiceUnavailable(errorEvent);
                break;
            case 503:
                handleServiceUnavailable(errorEvent);
                break;
            case 504:
                handleGatewayTimeout(errorEvent);
                break;
            default:
                handleGenericError(errorEvent);
                break;
        }
    }

    /**
     * Shows a ServerException according to its own ErrorType; anything else is only logged.
     */
    public void handleThrowable(Throwable throwable) throws Exception {
        if (throwable instanceof ServerException) {
            handleCustomError((ServerException) throwable);
        } else {
            logException(throwable);

        }
    }

    public void handleServiceUnavailable(ErrorEvent errorEvent) throws Exception {
        // Each handler below follows the same pattern: ERROR_TOAST toasts, ERROR_VIEW toasts or
        // fills the empty state depending on shouldShowToast, ERROR_ALERT opens an alert, and
        // ERROR_LOG only logs the cause. Any other type does nothing.
        if (errorEvent.getType() == ErrorType.ERROR_TOAST) {

            Toast.makeText(BaseActivity.this, getString(StringResources.HE_BAD_GATEWAY_UNAVAILABLE_ERROR_MESSAGE), Toast.LENGTH_SHORT).show();

        } else if (errorEvent.getType() == ErrorType.ERROR_VIEW) {

            if (shouldShowToast()) {
                Toast.makeText(BaseActivity.this, getString(StringResources.HE_BAD_GATEWAY_UNAVAILABLE_ERROR_MESSAGE), Toast.LENGTH_SHORT).show();
            } else {
                // The server-maintenance layout has no try-again button because isConnectionError
                // is false.
                showEmptyState(getString(StringResources.server_maintenance), getString(app.resources3.StringResources.HE_BAD_GATEWAY_UNAVAILABLE_ERROR_MESSAGE), getResources().getDrawable(DrawableIds.ic_error_server_maintainance), false);
            }

        } else if (errorEvent.getType() == ErrorType.ERROR_ALERT) {
            AppHelper.showAlertWithListener(this, this, getResources().getString(StringResources.server_maintenance),
                    getString(StringResources.HE_BAD_GATEWAY_UNAVAILABLE_ERROR_MESSAGE), "", getResources().getString(StringResources.ok));
        } else if (errorEvent.getType() == ErrorType.ERROR_LOG) {
            logException(errorEvent.getCause());
        }
    }

    public void handleGatewayTimeout(ErrorEvent errorEvent) throws Exception {
        if (errorEvent.getType() == ErrorType.ERROR_TOAST) {

            Toast.makeText(BaseActivity.this, getString(StringResources.HE_BAD_GATEWAY_TIMEOUT_ERROR_MESSAGE), Toast.LENGTH_SHORT).show();

        } else if (errorEvent.getType() == ErrorType.ERROR_VIEW) {
            if (shouldShowToast()) {
                Toast.makeText(BaseActivity.this, getString(StringResources.HE_BAD_GATEWAY_TIMEOUT_ERROR_MESSAGE), Toast.LENGTH_SHORT).show();
            } else {
                // An empty title hides the title view, so only the timeout message and the icon
                // show.
                showEmptyState("", getString(app.resources3.StringResources.HE_BAD_GATEWAY_TIMEOUT_ERROR_MESSAGE), getResources().getDrawable(DrawableIds.ic_error_server_maintainance), false);
            }

        } else if (errorEvent.getType() == ErrorType.ERROR_ALERT) {
            AppHelper.showAlertWithListener(this, this, "",
                    getString(StringResources.HE_BAD_GATEWAY_TIMEOUT_ERROR_MESSAGE), "", getResources().getString(StringResources.ok));
        } else if (errorEvent.getType() == ErrorType.ERROR_LOG) {
            logException(errorEvent.getCause());
        }
    }

    public void handleTimeout(ErrorEvent errorEvent) throws Exception {
        if (errorEvent.getType() == ErrorType.ERROR_TOAST) {

            Toast.makeText(BaseActivity.this, getString(StringResources.connection_error_network), Toast.LENGTH_SHORT).show();

        } else if (errorEvent.getType() == ErrorType.ERROR_VIEW) {
            if (shouldShowToast()) {
                Toast.makeText(BaseActivity.this, getString(StringResources.connection_error_network), Toast.LENGTH_SHORT).show();
            } else {
                // A timeout passes true, so the empty state offers try-again, and tapping it calls
                // onRetry.
                showEmptyState(getString(StringResources.time_out), getString(StringResources.connection_error_network), getResources().getDrawable(DrawableIds.ic_error_something_went_wrong), true);

            }
        } else if (errorEvent.getType() == ErrorType.ERROR_ALERT) {
            AppHelper.showAlertWithListener(this, this, getResources().getString(StringResources.time_out),
                    getResources().getString(StringResources.connection_error_network), "", getResources().getString(StringResources.ok));
        } else if (errorEvent.getType() == ErrorType.ERROR_LOG) {
            logException(errorEvent.getCause());
        }
    }

    public void handleGenericError(ErrorEvent errorEvent) throws Exception {


        if (errorEvent.getType() == ErrorType.ERROR_TOAST) {

            // AppHelper returns a title and a message; the toast joins index 0 and index 1 with a
            // line break.
            String[] errorMessages = AppHelper.getErrorMessages(this, errorEvent.getCause());
            Toast.makeText(BaseActivity.this, errorMessages[0] + "\n" + errorMessages[1], Toast.LENGTH_SHORT).show();

        } else if (errorEvent.getType() == ErrorType.ERROR_ALERT) {

            String[] errorMessages = AppHelper.getErrorMessages(this, errorEvent.getCause());
            AppHelper.showAlertWithListener(this, this, errorMessages[0], errorMessages[1], "", getResources().getString(StringResources.ok));
        } else if (errorEvent.getType() == ErrorType.ERROR_VIEW) {

            String[] errorMessages = AppHelper.getErrorMessages(this, errorEvent.getCause());

            if (shouldShowToast()) {
                Toast.makeText(BaseActivity.this, errorMessages[0] + "\n" + errorMessages[1], Toast.LENGTH_SHORT).show();
            } else {
                // Generic HTTP errors show the try-again button, unlike the service-unavailable
                // and gateway-timeout cases.
                showEmptyState(errorMessages[0], errorMessages[1], getResources().getDrawable(DrawableIds.ic_error_something_went_wrong), true);

            }
        } else if (errorEvent.getType() == ErrorType.ERROR_LOG) {
            logException(errorEvent.getCause());
        }
    }

    public void handleCustomError(ServerException customError) throws Exception {
        if (customError.getType() == ErrorType.ERROR_TOAST) {

            // An empty server message falls back to the info-not-available string in the toast,
            // alert and empty-state branches.
            if (TextUtils.isEmpty(customError.getMessage())) {
                Toast.makeText(BaseActivity.this, getString(StringResources.info_not_available), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(BaseActivity.this, customError.getMessage(), Toast.LENGTH_SHORT).show();
            }

        } else if (customError.getType() == ErrorType.ERROR_ALERT) {

            if (TextUtils.isEmpty(customError.getMessage())) {
                AppHelper.showAlertWithListener(this, this, getResources().getString(StringResources.error),
                        getResources().getString(StringResources.info_not_available), "", getResources().getString(StringResources.ok));
            } else {
                AppHelper.showAlertWithListener(this, this, getResources().getString(StringResources.error),
                        customError.getMessage(), "", getResources().getString(StringResources.ok));
            }
        } else if (customError.getType() == ErrorType.ERROR_VIEW) {
            if (shouldShowToast()) {
                if (TextUtils.isEmpty(customError.getMessage())) {
                    Toast.makeText(BaseActivity.this, getString(StringResources.info_not_available), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(BaseActivity.this, customError.getMessage(), Toast.LENGTH_SHORT).show();
                }

            } else {
                // A detail that is non-null but empty moves the message to the description and
                // hides the title. Otherwise the message becomes the title and the detail the
                // description; a null detail hides the description, because TextUtils.isEmpty
                // treats null as empty.
                if (customError.getDetail() != null && customError.getDetail().isEmpty()) {
                    showEmptyState("", TextUtils.isEmpty(customError.getMessage()) ? getString(app.resources3.StringResources.info_not_available) : customError.getMessage(),
                            getErrorIcon(customError), false);
                } else {
                    showEmptyState(TextUtils.isEmpty(customError.getMessage()) ? getString(app.resources3.StringResources.info_not_available) : customError.getMessage(),
                            customError.getDetail(), getErrorIcon(customError), false);
                }
            }
        } else if (customError.getType() == ErrorType.ERROR_LOG) {
            logException(customError);
        }
    }

    public void handleNoConnection(ErrorEvent errorEvent) throws Exception {
        if (errorEvent.getType() == ErrorType.ERROR_TOAST) {

            Toast.makeText(BaseActivity.this, getString(StringResources.HE_CONNECTION_ERROR_MESSAGE), Toast.LENGTH_SHORT).show();

        } else if (errorEvent.getType() == ErrorType.ERROR_VIEW) {

            if (shouldShowToast()) {
                Toast.makeText(BaseActivity.this, getString(StringResources.HE_CONNECTION_ERROR_MESSAGE), Toast.LENGTH_SHORT).show();
            } else {
                // No-internet errors show the connection-error icon and the try-again button.
                showEmptyState(getString(StringResources.no_internet), getString(StringResources.HE_CONNECTION_ERROR_MESSAGE), getResources().getDrawable(DrawableIds.ic_connection_error), true);
            }
        } else if (errorEvent.getType() == ErrorType.ERROR_ALERT) {
            AppHelper.showAlertWithListener(this, this, getResources().getString(StringResources.no_internet),
                    getResources().getString(StringResources.HE_CONNECTION_ERROR_MESSAGE), "", getResources().getString(StringResources.ok));
        } else if (errorEvent.getType() == ErrorType.ERROR_LOG) {
            logException(errorEvent.getCause());
        }
    }


    /**
     * Retries only while the empty-state panel is visible, so a regained connection does not
     * reload screens already showing content.
     */
    public void retryIfEmptyVisible() throws Exception {
        if (emptyStateLayout != null && emptyStateLayout.getVisibility() == View.VISIBLE) {
            onRetry();
        }
    }

    public BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Retry runs before the banner update. The view model's loading value is then set
                // to the current connectivity, and the value is posted, since postValue can be
                // called from any thread.
                if (AppHelper.isNetworkAvailable(context)) {
                    retryIfEmptyVisible();
                    updateNetworkStatus(true, context);

                } else {
                    updateNetworkStatus(false, context);
                }
                if (viewModel != null && viewModel instanceof InteractionDetailsViewModel)
                    ((InteractionDetailsViewModel) viewModel).getLoading().postValue(AppHelper.isNetworkAvailable(context));

            } catch (Exception ex) {
                logException(ex);
            }
        }
    };
    public BroadcastReceiver socketReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getExtras() != null) {
                    // getInt returns 0 when the extra is missing, and 0 matches no case; 1 means
                    // connected and 2 means reconnecting, and the matching subclass UI hook runs.
                    int socketStatus = intent.getExtras().getInt("extra_socket_type");

                    switch (socketStatus) {
                        case 1:
                            onSocketConnected();
                            break;
                        case 2:
                            Utilities.e("BaseActivity", "onSocketReConnecting");
                            onSocketReconnecting();
                            break;
                    }
                }
            } catch (Exception ex) {
                logException(ex);
            }
        }
    };

    public boolean isDrawerOpen() {
        if (this instanceof DashboardActivity) {
            // Drawers exist only on the dashboard screen, so every other screen always reports
            // closed.
            return drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START);
        } else {
            return false;
        }

    }

    public void checkAndTint(Menu menu) {
        try {
            for (int i = 0; i < menu.size(); i++) {

                if (menu.getItem(i) != null) {
                    if (menu.getItem(i).getIcon() != null) {
                        Drawable menuItemDrawable = DrawableCompat.wrap(menu.getItem(i).getIcon());
                        DrawableCompat.setTint(menuItemDrawable.mutate(), getToolbarForegroundColor());
                        menu.getItem(i).setIcon(menuItemDrawable);
                    } else {
                        // Items with no icon get their title colored through a span instead; items
                        // with an empty title are left unchanged.
                        if (!TextUtils.isEmpty(menu.getItem(i).getTitle())) {
                            SpannableString spanString = new SpannableString(menu.getItem(i).getTitle());
                            spanString.setSpan(new ForegroundColorSpan(getToolbarForegroundColor()), 0, spanString.length(), 0);
                            menu.getItem(i).setTitle(spanString);
                        }
                    }
                }
            }
            // toolbar is null until setupToolbar runs, and tintOverflowIcon then does nothing.
            tintOverflowIcon(toolbar, getToolbarForegroundColor());
        } catch (Exception e) {
            logException(e);
        }

    }

    /**
     * Wraps and mutates the overflow icon like the menu icons, so only this toolbar's copy takes
     * the color.
     */
    private void tintOverflowIcon(Toolbar toolbar, int color) {
        if (toolbar != null && toolbar.getOverflowIcon() != null) {
            final Drawable overflowIcon = toolbar.getOverflowIcon();
            if (overflowIcon != null) {
                final Drawable wrapped = DrawableCompat.wrap(overflowIcon);
                DrawableCompat.setTint(wrapped.mutate(), color);
                toolbar.setOverflowIcon(wrapped);
            }
        }
    }

    public void closeDrawer() {
        if (this instanceof DashboardActivity) {
            // Both views must exist; on screens other than the dashboard, or without a drawer,
            // these calls do nothing.
            if (drawerLayout != null && navigationView != null) {
                drawerLayout.closeDrawer(GravityCompat.START);
            }

        }
    }

    public void openDrawer() {
        if (this instanceof DashboardActivity) {
            if (drawerLayout != null && navigationView != null) {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        }
    }

    /**
     * Shows the empty-state panel and calls showLoader(false).
     */
    public void showEmptyView() {
        try {
            emptyStateLayout.setVisibility(View.VISIBLE);
            showLoader(false);
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Hides the empty-state panel and calls showLoader(true).
     */
    public void hideLoader() {
        try {
            emptyStateLayout.setVisibility(View.GONE);
            showLoader(true);
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Requires the empty-state views from initViews; unlike the methods around it, this one has no
     * try block, so a missing view throws to the caller.
     */
    public final void showEmptyState(String title, String message, Drawable drawable, boolean isConnectionError) {
        emptyStateLayout.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(title)) {
            titleText.setTextColor(ToolbarTheme.getButtonBackgroundColor(this));
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(title);
        } else {
            titleText.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(message)) {
            descriptionText.setVisibility(View.VISIBLE);
            descriptionText.setText(message);
        } else {
            descriptionText.setVisibility(View.GONE);
        }

        // Only connection-type errors get the try-again button, drawn with the theme button color
        // as both text and border.
        if (isConnectionError) {
            tryAgainButton.setVisibility(View.VISIBLE);

            tryAgainButton.setTextColor(ToolbarTheme.getButtonBackgroundColor(this));
            ToolbarTheme.setBorderColor(tryAgainButton, ToolbarTheme.getButtonBackgroundColor(this));
        } else {
            tryAgainButton.setVisibility(View.GONE);
        }


        // A null drawable hides the image instead of leaving an older icon visible.
        if (drawable != null) {
            connectivityImage.setVisibility(View.VISIBLE);
            connectivityImage.setImageDrawable(drawable);
        } else {
            connectivityImage.setVisibility(View.GONE);
        }
    }

    public final Drawable getErrorIcon(Throwable throwable) {
        int drawResource;
        // Checks run in order and the first match wins; null and unmatched types both get the
        // no-content icon.
        if (throwable != null) {
            if (throwable instanceof ApiException) {
                drawResource = DrawableIds.ic_error_no_content;
            } else if (throwable instanceof NotificationError)
                drawResource = DrawableIds.ic_error_notification;
            else if (throwable instanceof ErrorViewItem)
                drawResource = DrawableIds.ic_error_global_search;
            else if (throwable instanceof UserSearchError)
                drawResource = DrawableIds.ic_error_search_user;
            else if (throwable instanceof LeaderboardError)
                drawResource = DrawableIds.ic_leaderboard_empty;
            else if (throwable instanceof LeaderboardNewError)
                drawResource = DrawableIds.ic_leaderboard_empty_new;
            else {
                drawResource = DrawableIds.ic_error_no_content;
            }
        } else {
            drawResource = DrawableIds.ic_error_no_content;
        }
        return getResources().getDrawable(drawResource);
    }

    /**
     * Replaces whatever fragment the container holds, without adding to the back stack, so Back
     * leaves the screen instead of restoring the earlier fragment. commit schedules the change and
     * does not run it at once.
     */
    public void replaceFragment(int containerId, Fragment fragment, String tag) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(containerId, fragment, tag)
                .disallowAddToBackStack()
                .commit();
    }

    /**
     * Indirection between the socket broadcast and the subclass UI hook; a subclass can override
     * this to add work before or after the UI update.
     */
    public void onSocketConnected() throws Exception {
        onSocketConnectedUi();
    }

    public void onSocketReconnecting() throws Exception {
        onSocketReconnectingUi();
    }

    /**
     * hasNetwork is unboxed, so it must not be null. Going online after being offline shows a
     * "restored" banner and hides it after 3000 ms; going online while already online changes
     * nothing.
     */
    public final void updateNetworkStatus(Boolean hasNetwork, Context appContext) {
        if (hasNetwork) {
            if (this.isOffline) {
                this.isOffline = false;
                snackBarLayout.setVisibility(View.VISIBLE);
                Drawable wifiOnDrawable = this.getDrawable(DrawableIds.ic_wifi);
                wifiImage.setImageDrawable(wifiOnDrawable);
                offlineText.setText(appContext.getResources().getString(StringResources.internet_restored));
                snackBarLayout.postDelayed(hideSnackBarRunnable, 3000);
            }
        } else {
            this.isOffline = true;
            // Cancels any pending hide from an earlier "restored" banner, which would otherwise
            // hide the offline banner shortly after it appears.
            snackBarLayout.removeCallbacks(hideSnackBarRunnable);
            snackBarLayout.setVisibility(View.VISIBLE);
            Drawable wifiOffDrawable = this.getDrawable(DrawableIds.ic_baseline_wifi_off_24);
            wifiImage.setImageDrawable(wifiOffDrawable);
            offlineText.setText(appContext.getResources().getString(StringResources.internet_offline));
        }
    }

    public final void hideSnackBarDelayed() {
        snackBarLayout.setVisibility(View.GONE);
    }

    /**
     * Reached from HTTP 401 in handleHttpError.
     */
    public void logoutUser() throws Exception {
        HubUtils.logout(this);
    }

    public void setupToolbar(String title) {
        try {
            // Must run after onCreate's setContentView so app_bar can be found; it also fills the
            // toolbar field that checkAndTint uses for the overflow icon.
            toolbar = findViewById(ViewIds.app_bar);
            ToolbarTheme.applyActivityToolbar(this, toolbar, title, true);

        } catch (Exception ex) {
            logException(ex);
        }
    }

    public void setupLoader() {
        try {
            // The indicator is recolored at each show, so it follows the current toolbar
            // background color.
            loadingHelper.setIndicatorColor(getToolbarBackgroundColor());
            AppHelper.showDialog(loadingHelper, this);
        } catch (Exception e) {
            logException(e);
        }
    }

    public void hideLoading() {
        try {
            AppHelper.dismissDialog(loadingHelper, this);
        } catch (Exception e) {
            logException(e);
        }
    }

    public void closeActionMode() {
        // Clearing the field after finish lets repeated calls do nothing and makes getActionMode
        // return null.
        if (actionMode != null) {
            actionMode.finish();
            actionMode = null;
        }
    }

    public ActionMode getActionMode() {
        return actionMode;
    }

    /**
     * Opens the system notification settings of this app.
     */
    public void openNotificationSettings() {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        // Without EXTRA_APP_PACKAGE the notification settings screen cannot tell which app to
        // open.
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
        startActivity(intent);
    }

    public void applyThemeColors() throws Exception {
        try {
            HashMap<String, String> mStyles = ToolbarTheme.loadStyles(this);
            // Values must be strings that Color.parseColor accepts, such as "#RRGGBB" or
            // "#AARRGGBB". A bad value throws, and the catch skips the rest, including the
            // status-bar tint.
            if (mStyles != null && mStyles.containsKey("app_toolbar_background_color"))
                toolbarBackgroundColor = Color.parseColor(mStyles.get("app_toolbar_background_color"));
            if (mStyles != null && mStyles.containsKey("app_toolbar_foreground_color"))
                toolbarForegroundColor = Color.parseColor(mStyles.get("app_toolbar_foreground_color"));

            // The status bar takes the toolbar background color, and the icon contrast then
            // follows from isLightColor.
            setStatusBarColor(toolbarBackgroundColor);

        } catch (Exception ex) {
            logException(ex);
        }

    }

    public void logException(Throwable e) {
        try {
            // The message records the class and line of the first stack frame. A throwable with an
            // empty stack trace throws on index 0, and that is caught below.
            if (!TextUtils.isEmpty(e.getMessage())) {
                Utilities.e("Solve this Exception", String.format(Locale.getDefault(),
                        "Class name : %1$s, Line No: %2$d, Exception : %3$s",
                        e.getStackTrace()[0].getClassName(),
                        e.getStackTrace()[0].getLineNumber(),
                        e.getMessage()));
            } else {
                Utilities.e("Solve this Exception", "Exception occur");
            }
        } catch (Exception ie) {
            ie.printStackTrace();
        }
    }


    public int getToolbarBackgroundColor() {
        return toolbarBackgroundColor;
    }


    public int getToolbarForegroundColor() {
        return toolbarForegroundColor;
    }


    public void showAlertDialog(int stringRes, int buttonTextRes, DialogInterface.OnClickListener clickListener) {

        try {
            // Cancel has a null listener, so it only dismisses. The positive button runs the given
            // listener, such as settingsClickListener or a permission retry.
            AlertDialog dialog = new AlertDialog.Builder(this, ResStyles.AppCompatAlertDialogStyle)
                    .setMessage(stringRes)
                    .setPositiveButton(buttonTextRes, clickListener)
                    .setNegativeButton(getString(StringResources.cancel), null)
                    .create();
            // Buttons are colored after show, because AlertDialog creates its buttons on show, and
            // getButton returns null before that.
            dialog.show();
            Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);

            if (negativeButton != null) {
                negativeButton.setTextColor(ContextCompat.getColor(this, ColorIds.dialog_text_color));
            }

            if (positiveButton != null) {
                positiveButton.setTextColor(ContextCompat.getColor(this, ColorIds.dialog_text_color));
            }
        } catch (Exception e) {
        }

    }

    public CustomDrawerLayout getDrawerLayout() {
        return drawerLayout;
    }
}
