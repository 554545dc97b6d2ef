/*
 * Renders the signed-in user's profile screen inside a DashboardActivity and routes its option
 * taps to other screens. The constructor stores the context and runs initView. initView inflates
 * the layout, binds the views and subscribes to LiveData streams from an activity-scoped
 * UserProfileViewModel and from the activity's own view model. User data from those streams, or
 * from a local broadcast, goes into bindUserData. That method sets option visibility from the
 * user's permissions, HubUtils module checks and a JSON permissions string in preferences.
 * Language handlers keep each Language's default flag in line with NewPreferenceHelper.userLocale.
 * A language change writes the code to preferences, static fields and the default Locale, then
 * reopens the dashboard and finishes the current activity.
 */
package com.cybenex.dashboard.customviews;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;
import com.cybenex.app.activities.ChangePasswordActivity;
import com.cybenex.app.model.RequestKeyModel;
import com.cybenex.base.BaseActivity;
import com.cybenex.base.BaseModel;
import com.cybenex.base.model.UserData;
import com.cybenex.common.activities.AdminManageActivity;
import com.cybenex.common.model.CommonAlertModel;
import com.cybenex.customview.UserProfileImageView;
import com.cybenex.dashboard.activities.AppContentActivity;
import com.cybenex.dashboard.activities.DashboardActivity;
import com.cybenex.dashboard.activities.EarnPointsDetail;
import com.cybenex.dashboard.newmodels.apphubmodels.AppHub;
import com.cybenex.dashboard.newmodels.apppermissionmodels.AppPermissions;
import com.cybenex.dashboard.newmodels.appstylemodels.AppStyle;
import com.cybenex.dashboard.newmodels.appstylemodels.AppStyleRewardLabel;
import com.cybenex.dashboard.viewmodels.UserProfileViewModel;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.settings.models.Language;
import com.cybenex.users.activities.LeaderboardListActivity;
import com.cybenex.util.Utilities;

import app.ui.CommonAlertDialog;
import app.resources3.DrawableIds;
import app.resources3.HubUtils;
import app.resources3.LayoutRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;
import app.toolbar.ToolbarTheme;
import app.helpers.AppHelper;
import app.activitytracking.ActivityTrackerPresenter;
import app.viewmodel3.ActionCallback;
import app.viewmodel3.SignOutController;
import app.upload.RequestHeaders;
import app.upload.LoadingState2;
import settings.listener.LanguageListener;

import clicks.DebouncedClickListener;

import app.ui.callbacks.AlertDialogListener;
import app.ui.language.LanguageSelectDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.core.app.NotificationManagerCompat;
import app.util2.AppConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Profile module UI controller: renders user profile info, account options,
 * language selection, reward-related entry points, logout and account actions.
 */
public class ProfileView extends RelativeLayout implements View.OnClickListener, LanguageListener {

    /**
     * Stored by setContext. getActivity casts it to DashboardActivity, so construction with any
     * other Context type fails at the cast in initView.
     */
    public Context context;
    /**
     * titleContainerLayout and topBarLayout are found with the same view id in bindViews, so they
     * hold one view. That view is themed and also opens the user details screen.
     */
    public RelativeLayout logoutLayout, pointsLayout, titleContainerLayout;
    public LinearLayout myProfileLayout, pointsParentLayout, referLayout,
            adminOptionLayout;
    public UserProfileImageView profileImageView;
    /**
     * Found in bindViews and filled by bindUserData and setProfileTopData. pointsTitleText may be
     * replaced by a reward label taken from the dynamic app style.
     */
    public TextView designationText, nameText, pointsBalanceText, usdPointsText, earnPointsText, pointsTitleText, versionText;
    /**
     * Taken from the DashboardActivity's ViewModelProvider, so it is shared with anything else
     * using that activity scope. Every observe* method registers on this model against the
     * activity's lifecycle.
     */
    public UserProfileViewModel dashboardViewModel;
    public CustomProfileOptionsView yourPostsOption, claimedRewardsOption,
            yourRecognitionsOption, yourApprovalsOption, yourDocumentsOption, hubRewardsOption,
            tangoRewardsOption, myLeaderboardOption, myBookmarksOption,
            accountTerminationOption, myTeamOption, languagesOption, configureNotificationsOption, authDisplayOption,
            changePasswordOption,
            termsOfServiceOption, aboutAppOption, referAndEarnOption;
    /**
     * The rewards section header. bindUserData hides it only when the rewards module is on and the
     * claimed, hub and tango reward flags are all off.
     */
    public CustomViewProfileTitleView rewardsTitleView;
    /**
     * Created empty in bindViews and refilled only by updateLanguages. Its Language objects carry
     * the default flag that marks the current language in LanguageSelectDialog. It stays null if
     * bindViews returned early.
     */
    public ArrayList<Language> languageList;
    public Language selectedLanguage;
    /**
     * The last non-null user passed to bindUserData. Click handlers read the user id, first name
     * and gifts link from it.
     */
    public UserData userData;
    public ProgressBar progressBar;
    /**
     * Activity-scoped and used here only to track the app-exit event on logout.
     */
    public ActivityTrackerPresenter profileViewModel;
    public CardView pointBalanceCard;
    public RelativeLayout topBarLayout;
    /**
     * Reloaded from HubUtils.getDynamicStyle on every bindUserData call and used for localized
     * reward labels.
     */
    public AppStyle appStyle;
    public ImageView optionsRightIcon;

    /**
     * Set in bindViews. It stays null when bindViews returns early, and then attach and detach
     * skip receiver registration.
     */
    public LocalBroadcastManager localBroadcastManager;

    /**
     * Listens for the local broadcast whose action is "extra_user_edit_action". The same string is
     * the key of an int extra giving the kind of edit. Only code 108 is handled: it rebinds the
     * view with the parcelable user sent in "extra_user".
     */
    public final BroadcastReceiver userEditReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra yields -1, which matches no handled code, so the broadcast is
            // ignored.
            int action = intent.getIntExtra("extra_user_edit_action", -1);
            if (action == 108) {
                try {
                    UserData userData = intent.getParcelableExtra("extra_user");
                    if (userData != null) {
                        // Passing false makes bindUserData clear the "is_initial_start" flag after
                        // its language check.
                        updateUserData(ProfileView.this, userData, false);
                    }
                } catch (Exception e) {
                    Utilities.Log(e);
                }
            }
        }
    };

    /**
     * setContext must run before initView, because initView reads the context field for the view
     * model, the language and inflation. A null context makes setContext throw
     * NullPointerException before any view is built.
     */
    public ProfileView(Context context) {
        super(context);
        setContext(context);
        initView();
    }

    /**
     * An unchecked cast. It returns null only when context is null and throws ClassCastException
     * for a non-DashboardActivity context. Each call re-reads the context field.
     */
    private DashboardActivity getActivity() {
        return (DashboardActivity) context;
    }

    /**
     * Redraws theme colors whenever the activity view model's refresh flag emits true (see
     * onThemeChanged). The observer lives as long as the activity, not this view.
     */
    private void getDashboardViewModelAndObserve() {
        try {
            if (getActivity() instanceof DashboardActivity && getActivity().getViewModel() != null) {
                getActivity().getViewModel().getRefreshFlag().observe(getActivity(), this::onThemeChanged);
            }
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    /**
     * Shows both the refer layout and its option only when the hub enables app referral and the
     * refer_and_earn string resolves to a non-empty label. A null hub, a disabled referral or an
     * empty label hides both. It runs at init with the cached AppHub and again for each hub value
     * observed through applyAppHub.
     */
    private void setAppReferral(AppHub appHub){
        try {
            if(appHub!=null && appHub.isAppReferralEnabled()){
                String referralLabel = context.getString(StringResources.refer_and_earn);
                if(!TextUtils.isEmpty(referralLabel)){
                    referLayout.setVisibility(View.VISIBLE);
                    referAndEarnOption.setVisibility(View.VISIBLE);
                    referAndEarnOption.setTitle(referralLabel);
                }else {
                    referLayout.setVisibility(View.GONE);
                    referAndEarnOption.setVisibility(View.GONE);
                }
            } else {
                referLayout.setVisibility(View.GONE);
                referAndEarnOption.setVisibility(View.GONE);
            }

        } catch (Exception e){
            Utilities.Log(e);
        }
    }


    /**
     * Shows the change-password option only for signup types 0, 1 and 4. A null hub or any other
     * type hides it. Called with the cached hub at init and with each observed hub.
     */
    private void setChangePassword(AppHub appHub) {
        try {
            if(appHub!= null && (appHub.getSignupType() ==0 || appHub.getSignupType()==1 || appHub.getSignupType() ==4))
                changePasswordOption.setVisibility(VISIBLE);
            else
                changePasswordOption.setVisibility(GONE);
        }catch (Exception e){
            Utilities.Log(e);
        }
    }

    /**
     * Calling getClass() forces a NullPointerException on a null context before the field is
     * assigned, so the field is never set to null here.
     */
    private void setContext(Context context) throws NullPointerException {
        context.getClass();//check for null
        try {
            this.context = context;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Redraws only the header and points area from a user loaded from preferences, for the
     * view-error path. Unlike bindUserData, it leaves option visibility alone. It does nothing
     * when the user is null.
     */
    private void setProfileTopData(com.cybenex.base.model.UserData userData) {
        if (userData != null) {
            // The three-argument getUserName receives the preferred, first and last names and
            // builds the display name from them.
            nameText.setText(Utilities.getUserName(userData.getPreferredName(), userData.getFirstName(), userData.getLastName()));
            if(!TextUtils.isEmpty(userData.getPreferredName())){
                // The accessibility description is the image_for string followed by the preferred
                // name and last name when a preferred name exists, otherwise the first and last
                // names.
                profileImageView.setContentDescription(getActivity().getString(StringResources.image_for)+ Utilities.getUserName(userData.getPreferredName(), userData.getLastName()));
            }else {
                profileImageView.setContentDescription(getActivity().getString(StringResources.image_for)+ Utilities.getUserName(userData.getFirstName(), userData.getLastName()));
            }

            // With a photo URL, the initials and the URL are both passed. Without one, an empty
            // URL is passed, so the view gets only initials built from the same preferred-or-first
            // name rule.
            if (!TextUtils.isEmpty(userData.getPhotoUrl())) {
                if(!TextUtils.isEmpty(userData.getPreferredName())){
                    profileImageView.applyThemeAndSetInitials(Utilities.getName(userData.getPreferredName(), userData.getLastName()),
                            userData.getPhotoUrl());
                }else {
                    profileImageView.applyThemeAndSetInitials(Utilities.getName(userData.getFirstName(), userData.getLastName()),
                            userData.getPhotoUrl());
                }

            } else {
                if(!TextUtils.isEmpty(userData.getPreferredName())){
                    profileImageView.applyThemeAndSetInitials(Utilities.getName(userData.getPreferredName(), userData.getLastName()), "");
                }else {
                    profileImageView.applyThemeAndSetInitials(Utilities.getName(userData.getFirstName(), userData.getLastName()), "");
                }
            }

            if (!TextUtils.isEmpty(userData.getTitle())) {
                designationText.setVisibility(VISIBLE);
                designationText.setText(userData.getTitle());
            } else {
                designationText.setVisibility(GONE);
            }
            // There are three permission cases. Points plus currency shows the balance and
            // currency value. Points only shows the layout, the logout row, the points title and
            // the balance. Currency only hides the points layout. Null permissions or neither flag
            // changes nothing.
            if (userData.getPermissions()!=null && userData.getPermissions().isPointsEnabled() && userData.getPermissions().isCurrencyEnabled()) {
                pointsBalanceText.setText(String.valueOf(userData.getPointsBalance()));
                // The currency line is hidden only for the exact value "NA". For example, "NA"
                // hides it, "12.50" shows "12.50", and a null or empty value is set as the text
                // and the line is still shown.
                if(!TextUtils.isEmpty(userData.getCurrencyValue()) && userData.getCurrencyValue().equals("NA")){
                    usdPointsText.setVisibility(GONE);
                }else {
                    usdPointsText.setText(userData.getCurrencyValue());
                    usdPointsText.setVisibility(VISIBLE);
                }
            } else if (userData.getPermissions()!=null && userData.getPermissions().isPointsEnabled() && !userData.getPermissions().isCurrencyEnabled()) {
                pointsLayout.setVisibility(VISIBLE);
                logoutLayout.setVisibility(VISIBLE);
                pointsTitleText.setText(getActivity().getString(StringResources.points));
                pointsBalanceText.setText(String.valueOf(userData.getPointsBalance()));
            } else if (userData.getPermissions()!=null && !userData.getPermissions().isPointsEnabled() && userData.getPermissions().isCurrencyEnabled()) {
                pointsLayout.setVisibility(GONE);
            }
        }
    }

    /**
     * Observes the view model's current user and switches the app to that user's language. It
     * normalizes the code, marks the matching entry in languageList as default, then writes the
     * code into the stored user, the locale preference and both static fields. Finally it sets the
     * JVM default Locale, updates this view's resources and restarts the dashboard. The restart
     * happens only if a user is stored in preferences. For example, a user code "NO" becomes "nn",
     * and a list entry "no" is renamed "nn" and flagged default.
     */
    public final void applyUserLanguage(com.cybenex.base.model.UserData userData) {
        if(userData != null){
            try {
                // The language code "no" is stored as "nn".
                if(!TextUtils.isEmpty(userData.getLangCode()) && userData.getLangCode().equalsIgnoreCase("no")){
                    userData.setLangCode("nn");
                }
                if (languageList != null && !languageList.isEmpty()) {
                    for (Language language : languageList) {
                        if(language.getCode().equalsIgnoreCase("no")){
                            language.setCode("nn");
                        }
                        language.setDefault(language.getCode().equalsIgnoreCase(userData.getLangCode()));
                    }
                }
                // The stored user is re-saved with the observed user's language code, so the rest
                // of the app reads the new language from preferences.
                com.cybenex.base.model.UserData userDataFromSP = NewPreferenceHelper.loadUserData(getActivity());
                if(userDataFromSP != null){
                    if(!TextUtils.isEmpty(userDataFromSP.getLangCode()) && userDataFromSP.getLangCode().equalsIgnoreCase("no")){
                        userDataFromSP.setLangCode("nn");
                    }
                    // The code set at the previous step is overwritten here with the observed
                    // user's code, which has already been normalized.
                    userDataFromSP.setLangCode(userData.getLangCode());
                    NewPreferenceHelper.saveUserData(getActivity(),userDataFromSP);
                    NewPreferenceHelper.saveLocale(getActivity(), userData.getLangCode());
                    // Both the global constant and the preference helper's static field must hold
                    // the same code; other code compares against NewPreferenceHelper.userLocale
                    // to mark the selected language.
                    AppConstants.language = NewPreferenceHelper.userLocale  = userData.getLangCode();
                    // The Locale is built from the static field just assigned, so it matches the
                    // saved preference. Setting Configuration.locale and calling
                    // updateConfiguration change the resources for later lookups.
                    Locale locale = new Locale(NewPreferenceHelper.userLocale);
                    Locale.setDefault(locale);
                    Configuration config = new Configuration();
                    config.locale = locale;
                    getResources().updateConfiguration(config,
                            getResources().getDisplayMetrics());
                    // The dashboard is reopened with clear-top and this activity is finished, so
                    // screens are rebuilt with strings from the new locale.
                    AppHelper.openDashboardClearTop(getActivity(),true);
                    getActivity().finish();
                }
            }catch (Exception e){
                Utilities.Log(e);
            }
        }
    }

    /**
     * Only LOADING and LOADING_COMPLETED are handled; any other state leaves the progress bar as
     * it is. A null state is ignored.
     */
    public final void setLoadingState(LoadingState2 loadingState) {
        if(loadingState != null){
            try {
                switch (loadingState) {
                    case LOADING:
                        progressBar.setVisibility(VISIBLE);
                        break;
                    case LOADING_COMPLETED:
                        progressBar.setVisibility(GONE);
                        break;
                }
            } catch (Exception e) {
                Utilities.Log(e);
            }
        }
    }

    /**
     * The message depends on result.isValid(): a success text when valid, otherwise a generic
     * error. The dialog passes an empty negative label. Both button handlers are empty.
     */
    public final void showAccountTerminationResult(BaseModel result) {
        if(result != null){
            String message = result.isValid()?getContext().getString(StringResources.msg_account_termination_successfully):getActivity().getString(StringResources.something_went_wrong);
            Dialog dialog = new CommonAlertDialog(getActivity(), new AlertDialogListener() {
                @Override
                public void onNegativeClick() {

                }

                @Override
                public void onPositiveClick() {

                }
            }, new CommonAlertModel(getContext().getString(StringResources.information), message, getActivity().getString(StringResources.dialog_positive_button_ok), ""));
            // The rounded background is applied to the dialog window before show. The same step is
            // repeated in every dialog in this class.
            dialog.getWindow().setBackgroundDrawable(getResources().getDrawable(DrawableIds.rounded_corner_for_dialog));
            dialog.show();
        }
    }

    /**
     * The throwable is not read. Any view error redraws the header from the user stored in
     * preferences through setProfileTopData.
     */
    public final void refreshProfileFromPreferences(Throwable throwable) {
        try {
            com.cybenex.base.model.UserData currentUser = NewPreferenceHelper.loadUserData(getActivity());
            setProfileTopData(currentUser);
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    /**
     * Bound to getUserData with isNeedToUpdateScore false, which clears the "is_initial_start"
     * flag. observeUserData is bound to the same stream with true, so both this method and
     * onUserDataRefreshed run for every value. After binding, the user is saved and each
     * language's default flag is reset to match userLocale.
     */
    public final void onUserDataUpdated(com.cybenex.base.model.UserData userData) {
        if(userData != null){
            try {
                bindUserData(userData, false);
                NewPreferenceHelper.saveUserData(getActivity(),userData);
                if (languageList != null && !languageList.isEmpty()) {
                    for (Language language:languageList) {
                        language.setDefault(language.getCode().equalsIgnoreCase(NewPreferenceHelper.userLocale));
                    }
                }
            }catch (Exception e){
                Utilities.Log(e);
            }
        }
    }

    /**
     * On confirm with a network connection, signOut is started with empty callbacks. The app-exit
     * event is tracked and HubUtils.logout runs right away, without waiting for signOut to
     * complete. Without a connection, only a connection-error toast is shown. Cancel does nothing.
     */
    public final void showLogoutDialog() {
        Dialog dialog = new CommonAlertDialog(getActivity(), new AlertDialogListener() {
            @Override
            public void onNegativeClick() {

            }

            @Override
            public void onPositiveClick() {
                try {
                    if (AppHelper.isNetworkAvailable(getContext())) {
                        SignOutController.signOut(new ActionCallback() {
                            @Override
                            public void onComplete() {

                            }

                            @Override
                            public void onError() {

                            }
                        });
                        // An empty first argument and the fixed "app-exit" name are what the
                        // tracker receives for this event.
                        getProfileViewModel(ProfileView.this).trackAppEvent("","app-exit");
                        HubUtils.logout(getDashboardActivity(ProfileView.this));
                    } else {
                        Toast.makeText(getContext(), getContext().getResources().getString(StringResources.HE_CONNECTION_ERROR_MESSAGE), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Utilities.Log(e);
                }
            }

        }, new CommonAlertModel(getActivity().getString(StringResources.logout), getActivity().getString(StringResources.logout_message), getActivity().getString(StringResources.ok), getActivity().getString(StringResources.cancel)));
        dialog.getWindow().setBackgroundDrawable(getResources().getDrawable(DrawableIds.rounded_corner_for_dialog));
        dialog.show();

    }

    /**
     * Load errors are consumed by ignoreError, so they produce no UI here.
     */
    public final void observeToastErrors() {
        dashboardViewModel.getLoadError().observe(getActivity(), ProfileView::ignoreError);
    }

    public static void ignoreError(Throwable throwable) {
        // Errors are ignored here.
    }

    /**
     * Hub data comes from the activity's own view model, not dashboardViewModel. Nothing is
     * observed when that view model is null.
     */
    public final void observeAppHub() throws Exception {
        if(getActivity() != null && getActivity().getViewModel() != null) {
            getActivity().getViewModel().getHubData().observe(getActivity(), this::applyAppHub);
        }
    }

    /**
     * Language errors reset the language flags and show a toast through onLanguageError.
     */
    public final void observeLanguageErrors() {
        dashboardViewModel.getAlertError().observe(getActivity(), this::onLanguageError);
    }

    /**
     * Each emitted list replaces languageList through updateLanguages.
     */
    public final void observeLanguages() {
        dashboardViewModel.getLanguages().observe(getActivity(), this::updateLanguages);
    }

    /**
     * Observes the same stream as observeUserUpdates, but binds with isNeedToUpdateScore true.
     */
    public final void observeUserData() {
        dashboardViewModel.getUserData().observe(getActivity(), this::onUserDataRefreshed);
    }

    /**
     * The current user stream drives applyUserLanguage, which can restart the dashboard.
     */
    public final void observeUserDataChanges() {
        dashboardViewModel.getCurrentUser().observe(getActivity(), this::applyUserLanguage);
    }

    public final void observeLoadingState() {
        dashboardViewModel.getLoadingState().observe(getActivity(), this::setLoadingState);
    }

    /**
     * showAccountTerminationResult displays whatever getUpdateResult emits.
     */
    public final void observeAccountTermination() {
        dashboardViewModel.getUpdateResult().observe(getActivity(), this::showAccountTerminationResult);
    }

    /**
     * View errors fall back to redrawing the header from preferences.
     */
    public final void observeUserProfileErrors() {
        dashboardViewModel.getViewError().observe(getActivity(), this::refreshProfileFromPreferences);
    }

    public final void observeUserUpdates() {
        dashboardViewModel.getUserData().observe(getActivity(), this::onUserDataUpdated);
    }

    /**
     * Runs on every attach. It only switches the notification option to the enable wording when
     * notifications are off. Restoring the normal wording is left to bindUserData.
     */
    public void updateNotificationStatus() {
        if (getActivity() != null && !NotificationManagerCompat.from(getActivity()).areNotificationsEnabled()) {
            if (configureNotificationsOption != null) {
                configureNotificationsOption.setTitle(getActivity().getString(StringResources.enable_notification));
                configureNotificationsOption.setErrorMessage(getResources().getString(StringResources.enable_notification_settings_msg));
            }

        }
    }

    /**
     * Opens the system app-details settings screen for this package, addressed by a
     * "package:<name>" URI. This lets the user turn notifications back on.
     */
    public void openAppSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
        getActivity().startActivity(intent);
    }

    /**
     * Applies the toolbar background color to the top bar and to the designation text background.
     * The foreground color goes to the name, the options icon, the designation text and the
     * progress spinner. Each view is null-checked, and any failure is logged rather than thrown.
     */
    public void applyThemeColors() {
        try {
            if (topBarLayout != null) {
                topBarLayout.setBackgroundColor(ToolbarTheme.getToolbarBackgroundColor(context));
            }

            if (designationText != null) {
                designationText.setBackgroundColor(ToolbarTheme.getToolbarBackgroundColor(context));
            }

            if (nameText != null) {
                nameText.setTextColor(ToolbarTheme.resolveToolbarForeground(context));
            }

            if (optionsRightIcon != null) {
                optionsRightIcon.setColorFilter(ToolbarTheme.resolveToolbarForeground(context));
            }

            if (designationText != null) {
                designationText.setTextColor(ToolbarTheme.resolveToolbarForeground(context));
            }

            if (progressBar != null) {
                // SRC_IN tints the indeterminate drawable in place. That drawable may be shared
                // with other progress bars that use the same resource.
                progressBar.getIndeterminateDrawable().setColorFilter(ToolbarTheme.resolveToolbarForeground(context), PorterDuff.Mode.SRC_IN);
            }
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    /**
     * The main binding step. It sets the notification option wording and may switch locale. It
     * sets post, document, recognition, approval, reward, points and leaderboard visibility, fills
     * the header, and shows admin and account-termination entries. isNeedToUpdateScore only
     * decides whether "is_initial_start" is cleared. Any exception is logged, so the method
     * returns normally unless an Error is thrown.
     */
    public final void bindUserData(com.cybenex.base.model.UserData userData, boolean isNeedToUpdateScore) throws Exception {
        try {
            if (!NotificationManagerCompat.from(getActivity()).areNotificationsEnabled()) {
                configureNotificationsOption.setTitle(getResources().getString(StringResources.enable_notification));
                configureNotificationsOption.setErrorMessage(getResources().getString(StringResources.enable_notification_settings_msg));
            } else {
                configureNotificationsOption.setTitle(getResources().getString(StringResources.configure_notification));
                configureNotificationsOption.setErrorMessage(null);
            }

            // The code "no" is rewritten to "nn" before any comparison with userLocale, as in
            // applyUserLanguage.
            if (userData!= null && !TextUtils.isEmpty(userData.getLangCode()) && userData.getLangCode().equalsIgnoreCase("no")) {
                userData.setLangCode("nn");
            }
            // The locale switch runs only while "is_initial_start" is true, userLocale is
            // non-empty and the user's code differs from it, ignoring case. For example,
            // userLocale "en", a user code "fr" and the flag true lead to saving "fr", restarting
            // the dashboard and a configuring_language toast. With a null user or a null code and
            // a non-empty userLocale, this condition throws, and the outer catch skips the rest.
            if (!TextUtils.isEmpty(NewPreferenceHelper.userLocale) && !userData.getLangCode().equalsIgnoreCase(NewPreferenceHelper.userLocale) && NewPreferenceHelper.getBooleanValue(context, "is_initial_start")) {
                NewPreferenceHelper.saveLocale(getActivity(), userData.getLangCode());
                AppConstants.language = NewPreferenceHelper.userLocale = userData.getLangCode();
                Locale locale = new Locale(NewPreferenceHelper.userLocale);
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                getResources().updateConfiguration(config,
                        getResources().getDisplayMetrics());

                AppHelper.openDashboardClearTop(getActivity(),true);
                Toast.makeText(context, getContext().getString(StringResources.configuring_language), Toast.LENGTH_SHORT).show();
                getActivity().finish();
            }
            // The user-data stream bound with true keeps the flag. Every call with false,
            // including broadcasts, clears it, so later calls skip the locale switch above.
            if(!isNeedToUpdateScore) {
                NewPreferenceHelper.saveBooleanValue(context, "is_initial_start", false);
            }

            if(userData != null) {
                this.userData = userData;
                try {
                    // The stored "app_dynamic_options" JSON is parsed with Gson into
                    // AppPermissions. An empty string hides all four content options. Malformed
                    // JSON throws inside this inner try, which skips the points, rewards,
                    // leaderboard and label steps but not the header below.
                    String options =  NewPreferenceHelper.getString(getActivity(),"app_dynamic_options");
                    if(!TextUtils.isEmpty(options)){
                        Gson gson = new Gson();
                        AppPermissions appPermissions = gson.fromJson(options, AppPermissions.class);
                        if(appPermissions != null) {
                            // The posts option needs the posts or documents module and either the
                            // social-post or the content-news profile flag. Example: documents on,
                            // social-post flag false, content-news flag true → visible.
                            if (HubUtils.isPostsEnabled(getActivity()) || HubUtils.isDocumentsEnabled(getActivity())) {
                                if ((appPermissions.getSocialPost() != null && appPermissions.getSocialPost().getShowUsersSocialPostInProfile()) || (appPermissions.getContentNews() != null && appPermissions.getContentNews().getShowUsersContentPostInProfile())) {
                                    yourPostsOption.setVisibility(VISIBLE);
                                } else {
                                    yourPostsOption.setVisibility(GONE);
                                }

                            } else {
                                yourPostsOption.setVisibility(GONE);
                            }


                            if (HubUtils.isDocumentsEnabled(getActivity())) {
                                yourDocumentsOption.setVisibility(VISIBLE);
                            } else {
                                yourDocumentsOption.setVisibility(GONE);

                            }

                            // Recognitions need both the module and a non-null content-recognition
                            // flag set to true.
                            if (HubUtils.isRecognitionEnabled(getActivity())) {
                                if(appPermissions.getContentRecognition()!= null && appPermissions.getContentRecognition().getShowUsersRecognitionInProfile()) {
                                    yourRecognitionsOption.setVisibility(VISIBLE);
                                }else {
                                    yourRecognitionsOption.setVisibility(GONE);
                                }
                            } else {
                                yourRecognitionsOption.setVisibility(GONE);
                            }

                            if (HubUtils.isApprovalsEnabled(getActivity())) {
                                yourApprovalsOption.setVisibility(VISIBLE);
                            } else {
                                yourApprovalsOption.setVisibility(GONE);
                            }
                        }else {
                            yourRecognitionsOption.setVisibility(GONE);
                            yourPostsOption.setVisibility(GONE);
                            yourApprovalsOption.setVisibility(GONE);
                            yourDocumentsOption.setVisibility(GONE);
                        }
                    }else {
                        yourRecognitionsOption.setVisibility(GONE);
                        yourPostsOption.setVisibility(GONE);
                        yourApprovalsOption.setVisibility(GONE);
                        yourDocumentsOption.setVisibility(GONE);
                    }
                    // Same permission cases as setProfileTopData, with two differences. The
                    // points-plus-currency case also makes the points layout visible. The final
                    // else hides it when permissions are null or both flags are off.
                    if (userData.getPermissions()!=null && userData.getPermissions().isPointsEnabled() && userData.getPermissions().isCurrencyEnabled()) {
                        pointsBalanceText.setText(String.valueOf(userData.getPointsBalance()));
                        if(!TextUtils.isEmpty(userData.getCurrencyValue()) && userData.getCurrencyValue().equals("NA")){
                            usdPointsText.setVisibility(GONE);
                        }else {
                            usdPointsText.setText(userData.getCurrencyValue());
                            usdPointsText.setVisibility(VISIBLE);
                        }
                        pointsLayout.setVisibility(VISIBLE);
                    } else if (userData.getPermissions()!=null && userData.getPermissions().isPointsEnabled() && !userData.getPermissions().isCurrencyEnabled()) {
                        pointsLayout.setVisibility(VISIBLE);
                        logoutLayout.setVisibility(VISIBLE);
                        pointsTitleText.setText(getActivity().getString(StringResources.points));
                        pointsBalanceText.setText(String.valueOf(userData.getPointsBalance()));
                    } else if (userData.getPermissions()!=null && !userData.getPermissions().isPointsEnabled() && userData.getPermissions().isCurrencyEnabled()) {
                        pointsLayout.setVisibility(GONE);
                    } else {
                        pointsLayout.setVisibility(GONE);
                    }
                    // Claimed rewards need the rewards module and the claimed-rewards permission.
                    // The same check is repeated after the header is filled.
                    if (HubUtils.isRewardsEnabled(getActivity()) && userData.getPermissions()!=null && userData.getPermissions().isClaimedRewardsEnabled()) {
                        claimedRewardsOption.setVisibility(VISIBLE);
                    } else {
                        claimedRewardsOption.setVisibility(GONE);
                    }
                    // Hub and tango options are set only when the rewards module is on and
                    // permissions exist. Otherwise they keep whatever visibility they had before.
                    if(HubUtils.isRewardsEnabled(getActivity()) && userData.getPermissions()!=null) {
                        if (userData.getPermissions().isHubRewardsEnabled()) {
                            hubRewardsOption.setVisibility(VISIBLE);
                        }else {
                            hubRewardsOption.setVisibility(GONE);
                        }
                        // This flag is a boxed Boolean and is null-checked here; the rewards
                        // header check below also treats a null value as off.
                        if (userData.getPermissions().isTangoRewardsEnabled()!=null && userData.getPermissions().isTangoRewardsEnabled()) {
                            tangoRewardsOption.setVisibility(VISIBLE);
                        }else {
                            tangoRewardsOption.setVisibility(GONE);
                        }
                    }
                    // Example: rewards module on, with claimed false, hub false and tango null or
                    // false, hides the header. With the rewards module off or permissions null,
                    // the condition is false and the header is shown.
                    if(HubUtils.isRewardsEnabled(getActivity()) && userData.getPermissions()!=null && !userData.getPermissions().isClaimedRewardsEnabled() && !userData.getPermissions().isHubRewardsEnabled() && !Boolean.TRUE.equals(userData.getPermissions().isTangoRewardsEnabled())) {
                        rewardsTitleView.setVisibility(GONE);
                    }else {
                        rewardsTitleView.setVisibility(VISIBLE);
                    }

                    // A null getPermissions() hides the leaderboard option.
                    if(userData.getPermissions()!=null && userData.getPermissions().isLeaderboardEnabled()){
                        myLeaderboardOption.setVisibility(VISIBLE);
                    }else {
                        myLeaderboardOption.setVisibility(GONE);
                    }


                    appStyle = HubUtils.getDynamicStyle(getActivity());
                    // The reward label defaults to the first UI label entry. The loop then
                    // replaces it with the last entry whose code matches
                    // RequestHeaders.getLanguage(), ignoring case. For example, with entries "en"
                    // and "fr" and a current language "FR", the "fr" label wins. A null current
                    // language throws in the loop and is caught below.
                    if (appStyle != null && appStyle.getAppUILabelLangs() != null && appStyle.getAppUILabelLangs().size() > 0 && appStyle.getAppUILabelLangs().get(0).getRewardLabel() != null) {
                        String currentLanguage = RequestHeaders.getLanguage();
                        AppStyleRewardLabel rewardLabel = appStyle.getAppUILabelLangs().get(0).getRewardLabel();
                        for (int i = 0; i < appStyle.getAppUILabelLangs().size(); i++) {
                            if (appStyle.getAppUILabelLangs().get(i) != null && !TextUtils.isEmpty(appStyle.getAppUILabelLangs().get(i).getLangCode()) && currentLanguage.equalsIgnoreCase(appStyle.getAppUILabelLangs().get(i).getLangCode())) {
                                rewardLabel = appStyle.getAppUILabelLangs().get(i).getRewardLabel();
                            }
                        }
                        // Each label overrides its option title only when non-empty. Otherwise the
                        // title from the layout stays.
                        if (rewardLabel != null  && !TextUtils.isEmpty(rewardLabel.getHubRewardsLabel())) {
                            hubRewardsOption.setTitle(rewardLabel.getHubRewardsLabel());
                        }
                        if (rewardLabel != null  && !TextUtils.isEmpty(rewardLabel.getGiftCardLabel())) {
                            tangoRewardsOption.setTitle(rewardLabel.getGiftCardLabel());
                        }
                        if(rewardLabel != null && rewardLabel.getUserPoints() != null && rewardLabel.getUserPoints().getLabel() != null && !TextUtils.isEmpty(rewardLabel.getUserPoints().getLabel())){
                            pointsTitleText.setText(rewardLabel.getUserPoints().getLabel());
                        }
                    }
                }catch (Exception e){
                    Utilities.Log(e);
                }

                // The header is filled outside the inner try, so it still updates when the
                // permissions JSON or the style lookup fails.
                nameText.setText(Utilities.getUserName(userData.getPreferredName(), userData.getFirstName(), userData.getLastName()));
                if(!TextUtils.isEmpty(userData.getPreferredName())){
                    profileImageView.setContentDescription(getActivity().getString(StringResources.image_for) +Utilities.getUserName(userData.getPreferredName(), userData.getLastName()));
                }else {
                    profileImageView.setContentDescription(getActivity().getString(StringResources.image_for)+ Utilities.getUserName(userData.getFirstName(), userData.getLastName()));
                }

                if (!TextUtils.isEmpty(userData.getPhotoUrl())) {
                    if(!TextUtils.isEmpty(userData.getPreferredName())){
                        profileImageView.applyThemeAndSetInitials(Utilities.getName(userData.getPreferredName(), userData.getLastName()),
                                userData.getPhotoUrl());
                    }else {
                        profileImageView.applyThemeAndSetInitials(Utilities.getName(userData.getFirstName(), userData.getLastName()),
                                userData.getPhotoUrl());
                    }

                } else {
                    if(!TextUtils.isEmpty(userData.getPreferredName())){
                        profileImageView.applyThemeAndSetInitials(Utilities.getName(userData.getPreferredName(), userData.getLastName()), "");
                    }else {
                        profileImageView.applyThemeAndSetInitials(Utilities.getName(userData.getFirstName(), userData.getLastName()), "");
                    }
                }

                if (!TextUtils.isEmpty(userData.getTitle())) {
                    designationText.setVisibility(VISIBLE);
                    designationText.setText(userData.getTitle());
                } else {
                    designationText.setVisibility(GONE);
                }

                if (getActivity() != null) {
                    if (HubUtils.isRewardsEnabled(getActivity()) && userData.getPermissions()!=null && userData.getPermissions().isClaimedRewardsEnabled()) {
                        claimedRewardsOption.setVisibility(VISIBLE);
                    } else {
                        claimedRewardsOption.setVisibility(GONE);

                    }

                    // The whole my-profile section is hidden when all eight of its options are
                    // GONE. Any visible option keeps it shown.
                    if (yourPostsOption.getVisibility() == GONE && yourRecognitionsOption.getVisibility() == GONE && claimedRewardsOption.getVisibility() == GONE && yourDocumentsOption.getVisibility() == GONE && myLeaderboardOption.getVisibility() == GONE && myBookmarksOption.getVisibility() == GONE  && myTeamOption.getVisibility() == GONE && yourApprovalsOption.getVisibility() == GONE) {
                        myProfileLayout.setVisibility(GONE);
                    } else {
                        myProfileLayout.setVisibility(VISIBLE);
                    }
                }

                // Admin users get both the admin entry and the auth-display option. Everyone else
                // has both hidden.
                if (userData.isAdmin()) {
                    adminOptionLayout.setVisibility(VISIBLE);
                    authDisplayOption.setVisibility(VISIBLE);
                } else {
                    adminOptionLayout.setVisibility(GONE);
                    authDisplayOption.setVisibility(GONE);
                }

            } else {
                // A null user hides the reward, points, recognition and post options. The header
                // keeps its last values.
                claimedRewardsOption.setVisibility(GONE);
                hubRewardsOption.setVisibility(GONE);
                tangoRewardsOption.setVisibility(GONE);
                pointsLayout.setVisibility(GONE);
                yourRecognitionsOption.setVisibility(GONE);
                yourPostsOption.setVisibility(GONE);
            }



            // When account termination is enabled, the about-app row shows its divider, which
            // separates it from the termination row below.
            if(HubUtils.isAccountTerminationEnabled(getActivity())){
                aboutAppOption.setmShowDivider(true);
                accountTerminationOption.setVisibility(VISIBLE);
            }else {
                accountTerminationOption.setVisibility(GONE);
            }
        } catch (Exception e) {
            com.cybenex.util.Utilities.Log(e);
        }
    }

    /**
     * Runs each time the view becomes shown. It fetches the user by the stored id unless that id
     * is -1, and fetches languages only once the view model reports it is ready. Hiding the view
     * triggers nothing.
     */
    public void handleVisibilityChange(boolean isFragmentHidden) {
        if (!isFragmentHidden) {
            applyDefaultTheme();
            if (NewPreferenceHelper.loadUserId(getActivity()) != -1) {
                dashboardViewModel.fetchUserById(NewPreferenceHelper.loadUserId(getActivity()));
            }
            if (dashboardViewModel.isReady()) {
                dashboardViewModel.fetchLanguages();
            }
        }
    }

    /**
     * Only a non-null true reloads toolbar styles and reapplies colors. False and null are
     * ignored.
     */
    public final void onThemeChanged(Boolean themeChanged) {
        if (themeChanged != null && themeChanged) {
            try {
                ToolbarTheme.loadStyles(context);
                applyThemeColors();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null hub is ignored, so the referral and password options keep their current state.
     */
    public final void applyAppHub(AppHub appHub) {
        if(appHub != null) {
            try {
                setAppReferral(appHub);
                setChangePassword(appHub);
            } catch (Exception e) {
                Utilities.Log(e);
            }
        }
    }
    /**
     * Calls resolveToolbarForeground only when the toolbar background equals the fixed color
     * parsed here. The returned color is not applied in this method.
     */
    public final void applyDefaultTheme() {
        if (ToolbarTheme.getToolbarBackgroundColor(getContext()) == Color.parseColor("#E5E9EC")) {
            ToolbarTheme.resolveToolbarForeground(getContext());
        }
    }
    /**
     * Resets every language's default flag to match the stored userLocale. This undoes the
     * selection marked in onLanguageSelected, then shows a generic error toast. Only a
     * missing-resource exception is caught here.
     */
    public final void onLanguageError(Throwable throwable) {

        try {
            if (languageList != null && !languageList.isEmpty()) {
                for (Language language:languageList) {
                    if(language.getCode().equalsIgnoreCase(NewPreferenceHelper.userLocale))
                        language.setDefault(true);
                    else
                        language.setDefault(false);
                }
            }
            Toast.makeText(getActivity(), getResources().getString(StringResources.something_went_wrong), Toast.LENGTH_LONG).show();
        } catch (Resources.NotFoundException e) {
            Utilities.Log(e);
        }
    }

    /**
     * The list arrives untyped and is cast to Language. With more than one entry, the languages
     * option is shown and languageList is replaced, with each entry flagged by comparison to
     * userLocale. With zero or one entry, the option is hidden. Example: with "en" and "fr" and
     * userLocale "fr", only "fr" is flagged default.
     */
    public final void updateLanguages(final List json) {
        if (json != null) {
            try {
                if (!json.isEmpty() && json.size() > 1) {
                    languagesOption.setVisibility(VISIBLE);
                    configureNotificationsOption.setTitle(getResources().getString(StringResources.configure_notification));
                    // Clearing before addAll keeps the same list object. LanguageSelectDialog is
                    // built later from this field.
                    languageList.clear();
                    for (Language language : (List<Language>) json) {
                        language.setDefault(language.getCode().equalsIgnoreCase(NewPreferenceHelper.userLocale));
                    }
                    languageList.addAll(json);
                } else {
                    configureNotificationsOption.setTitle(getResources().getString(StringResources.configure_notification));
                    languagesOption.setVisibility(GONE);
                }
            } catch (Exception e) {
                com.cybenex.util.Utilities.Log(e);
            }
        }
    }

    /**
     * Same as onUserDataUpdated, except it binds with isNeedToUpdateScore true. That keeps
     * "is_initial_start" set for the locale check.
     */
    public final void onUserDataRefreshed(UserData userData) {
        if(userData != null){
            try {
                bindUserData(userData, true);
                NewPreferenceHelper.saveUserData(getActivity(),userData);
                if (languageList != null && !languageList.isEmpty()) {
                    for (Object item:languageList) {
                        if(item instanceof Language){
                            Language language = (Language) item;
                            language.setDefault(language.getCode().equalsIgnoreCase(NewPreferenceHelper.userLocale));
                        }
                    }
                }
            }catch (Exception e){
                Utilities.Log(e);
            }
        }
    }

    public final void showAppVersion(){
        try {
            if(getActivity() != null) {
                // The version line is the version label, then the version name, "-(", the version
                // code and ")". For example, name 2.3.1 and code 45 give the label followed by
                // "2.3.1-(45)". The package info is looked up twice.
                versionText.setText(getActivity().getString(StringResources.version) + getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName + "-(" + getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionCode + ")");
            }
        } catch (PackageManager.NameNotFoundException e) {
            com.cybenex.util.Utilities.Log(e);
        }
    }

    /**
     * Shown when the notification option is tapped while notifications are off. Continue opens the
     * app settings, but only when the hosting activity is a BaseActivity.
     */
    public final void showNotificationDialog() {
        Dialog dialog = new CommonAlertDialog(getActivity(), new AlertDialogListener() {
            @Override
            public void onNegativeClick() {

            }

            @Override
            public void onPositiveClick() {
                if (getDashboardActivity(ProfileView.this) instanceof BaseActivity) {
                    openAppSettings();
                }
            }
        }, new CommonAlertModel(getActivity().getString(StringResources.enable_notification), getActivity().getString(StringResources.enable_notification_message), getActivity().getString(StringResources.str_continue), getActivity().getString(StringResources.cancel)));
        dialog.getWindow().setBackgroundDrawable(getResources().getDrawable(DrawableIds.rounded_corner_for_dialog));
        dialog.show();
    }



    /**
     * Selecting the language already in use returns at once. The comparison is case-sensitive, so
     * "EN" against "en" does not return. Otherwise the chosen language alone is flagged default,
     * the view model loads by that code and the dashboard refreshes. The locale itself is changed
     * by applyUserLanguage when the current user is observed.
     */
    @Override
    public void onLanguageSelected(Language language, int position) {
        try {
            if (language.getCode().equals(NewPreferenceHelper.userLocale))
                return;
            selectedLanguage = language;
            if (languageList != null && !languageList.isEmpty()) {
                for (Language listedLanguage:languageList) {
                    listedLanguage.setDefault(listedLanguage.getCode().equalsIgnoreCase(language.getCode()));
                }
            }
            dashboardViewModel.loadUserByKey(language.getCode());
            refreshHomeScreen(getActivity());
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    /**
     * bindViews has already registered the receiver. Unregistering first means a view attached
     * again is registered once, not twice, so each broadcast is delivered once. The notification
     * wording is rechecked on each attach.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(userEditReceiver);
            localBroadcastManager.registerReceiver(userEditReceiver, new IntentFilter("extra_user_edit_action"));
        }
        updateNotificationStatus();
    }

    /**
     * Routes each tap by comparing the view to the stored fields. After any branch except
     * languages, the dashboard is refreshed. Views without a branch, such as the version text or
     * the hidden badges and help rows, only trigger that refresh. Branches that check userData do
     * nothing when it is null. The tango, bookmarks and auth-display branches read it directly, so
     * a null user ends in the catch and skips the refresh.
     */
    @Override
    public void onClick(View view) {
        try {
            if (view == claimedRewardsOption) {
                Bundle bundle = new Bundle();
                AppContentActivity.open(getActivity(), AppContentActivity.ScreenType.CLAIMED_REWARD_LIST,bundle);

            } else if (view == yourPostsOption) {
                if(userData != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("extra_user_name", userData.getFirstName());
                    bundle.putString("extra_label", yourPostsOption.getTitleText());
                    bundle.putInt("extra_user_id", userData.getUserId());
                    AppContentActivity.open(getActivity(), AppContentActivity.ScreenType.USER_POSTS, bundle);
                }
            } else if (view == yourRecognitionsOption) {
                openRecognitions();
            } else if (view == yourDocumentsOption) {
                if(userData != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("extra_label", yourDocumentsOption.getTitleText());
                    bundle.putInt("extra_user_id", userData.getUserId());
                    AppContentActivity.open(getActivity(), AppContentActivity.ScreenType.CONTENT_DOCUMENT, bundle);
                }
            } else if (view == languagesOption) {
                // With an empty list, the user gets a try-again toast and the dashboard refresh,
                // which may reload the languages.
                if(!languageList.isEmpty()) {
                    LanguageSelectDialog languageSelectDialog = new LanguageSelectDialog(getActivity(), languageList, this);
                    languageSelectDialog.setCancelable(true);
                    languageSelectDialog.show();
                }else {
                    Toast.makeText(getActivity(),getActivity().getString(StringResources.try_again),Toast.LENGTH_SHORT).show();
                    refreshHomeScreen(view.getContext());
                }
            }else if (view == configureNotificationsOption) {
                if (getActivity() != null) {
                    // Enabled notifications open the configuration screen with
                    // "extra_is_from_flow" false. Disabled ones show the dialog that leads to the
                    // app settings.
                    if (NotificationManagerCompat.from(getActivity()).areNotificationsEnabled()) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("extra_is_from_flow", false);
                        AppContentActivity.open(getActivity(), AppContentActivity.ScreenType.NOTIFICATION_CONFIGURATION, bundle);
                    } else {
                        showNotificationDialog();
                    }
                }
            } else if (view == profileImageView || view == designationText || view == nameText) {
                if(userData != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("extra_user_id", userData.getUserId());
                    bundle.putBoolean("EXTRA_IS_SHOW_MESSAGE_BUTTON", false);
                    AppContentActivity.open(getActivity(), AppContentActivity.ScreenType.USER_DETAILS, bundle);
                }
            } else if (view == aboutAppOption) {
                Bundle bundle = new Bundle();
                AppContentActivity.open(getActivity(), AppContentActivity.ScreenType.ABOUT_SCREEN, bundle);
            } else if (view == termsOfServiceOption) {
                Bundle bundle = new Bundle();
                AppContentActivity.open(getActivity(), AppContentActivity.ScreenType.TERMS_OF_SERVICE, bundle);
            } else if (view == referLayout) {
                Bundle bundle = new Bundle();
                AppContentActivity.open(getActivity(), AppContentActivity.ScreenType.REFER_APP, bundle);
            } else if (view == logoutLayout) {
                showLogoutDialog();
            }else if (view == titleContainerLayout) {
                if(userData != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("extra_user_id", userData.getUserId());
                    bundle.putBoolean("EXTRA_IS_SHOW_MESSAGE_BUTTON", false);
                    AppContentActivity.open(getActivity(), AppContentActivity.ScreenType.USER_DETAILS, bundle);
                }
            } else if (view == changePasswordOption) {
                ChangePasswordActivity.start(getActivity());
            } else if (view == adminOptionLayout) {
                AdminManageActivity.start(getActivity());
            } else if(view == hubRewardsOption) {
                Bundle bundle = new Bundle();
                bundle.putString("extra_label", hubRewardsOption.getTitleText());
                AppContentActivity.open(getActivity(), AppContentActivity.ScreenType.REWARD_LIST, bundle);
            } else if(view == tangoRewardsOption) {
                // Only a non-empty gifts link opens the rewards page, passed as "extra_url".
                if(!TextUtils.isEmpty(userData.getGiftsLink())){
                    Bundle bundle = new Bundle();
                    bundle.putString("extra_url", userData.getGiftsLink());
                    AppContentActivity.open(getActivity(), AppContentActivity.ScreenType.TANGO_REWARD, bundle);
                }
            }  else if(view == earnPointsText) {
                EarnPointsDetail.start(getActivity());
            } else if(view == myLeaderboardOption) {
                LeaderboardListActivity.openLeaderboardList(getActivity());
            } else if(view == myTeamOption) {
                Bundle bundle = new Bundle();
                bundle.putString("extra_label", context.getString(StringResources.your_chart));
                // The team screen takes the user id from NewPreferenceHelper, not from userData.
                bundle.putInt("extra_user_id", NewPreferenceHelper.getUserId());
                AppContentActivity.open(getActivity(), AppContentActivity.ScreenType.MY_TEAM,bundle);
            } else if(view == myBookmarksOption) {
                Bundle bundle = new Bundle();
                bundle.putString("extra_user_name", userData.getFirstName());
                // The bookmarks screen receives the posts option's title as its label.
                bundle.putString("extra_label", yourPostsOption.getTitleText());
                bundle.putInt("extra_user_id", userData.getUserId());
                AppContentActivity.open(getActivity(), AppContentActivity.ScreenType.MY_BOOKMARKS, bundle);
            }else if (view == accountTerminationOption) {
                // On submit, a request is built and sent through the view model. It carries the
                // stored user's first name, the stored package name, fixed contact, message and
                // title values, the device id, the OS release and the platform.
                // showAccountTerminationResult displays whatever the update-result stream emits.
                Dialog dialog = new CommonAlertDialog(getActivity(), new AlertDialogListener() {
                    @Override
                    public void onNegativeClick() {

                    }

                    @Override
                    public void onPositiveClick() {
                        try {
                            com.cybenex.base.model.UserData userDataSP = NewPreferenceHelper.loadUserData(getDashboardActivity(ProfileView.this));
                            RequestKeyModel requestKeyModel = new RequestKeyModel();
                            // A user missing from preferences makes this throw, and the catch
                            // inside the listener logs it without sending anything.
                            requestKeyModel.setName(userDataSP.getFirstName());
                            requestKeyModel.setAppId(NewPreferenceHelper.getString(getDashboardActivity(ProfileView.this), "package_name"));
                            requestKeyModel.setEmail("support@vendor.example");
                            requestKeyModel.setMessage("Message");
                            requestKeyModel.setTitle("title");
                            requestKeyModel.setPhone("0000000000");
                            if (!TextUtils.isEmpty(NewPreferenceHelper.deviceId)) {
                                requestKeyModel.setDeviceId(NewPreferenceHelper.deviceId);
                            } else {
                                // Create the device id if it is still missing.
                                ToolbarTheme.ensureDeviceId(getDashboardActivity(ProfileView.this));
                                // Read again after ensureDeviceId, so the static field is expected
                                // to hold the id created there.
                                requestKeyModel.setDeviceId(NewPreferenceHelper.deviceId);
                            }
                            requestKeyModel.setOsVersion(Build.VERSION.RELEASE);
                            requestKeyModel.setPlatform("Android");

                            getDashboardViewModel(ProfileView.this).submitRequestKey(requestKeyModel);
                        } catch (Exception e) {
                            Utilities.Log(e);
                        }
                    }
                }, new CommonAlertModel(getActivity().getString(StringResources.account_termination), context.getString(StringResources.msg_account_termination), getActivity().getString(StringResources.submit), ""));
                dialog.getWindow().setBackgroundDrawable(getResources().getDrawable(DrawableIds.rounded_corner_for_dialog));
                dialog.show();
            } else if (view == authDisplayOption) {
                Bundle bundle = new Bundle();
                bundle.putString("extra_label", context.getString(StringResources.auth_displays));
                bundle.putInt("extra_user_id", userData.getUserId());
                AppContentActivity.open(getActivity(), AppContentActivity.ScreenType.AUTH_DISPLAY, bundle);
            } else if(view == yourApprovalsOption) {
                Bundle bundle = new Bundle();
                bundle.putString("extra_label", yourApprovalsOption.getTitleText());
                AppContentActivity.open(getActivity(),AppContentActivity.ScreenType.USER_APPROVALS,bundle);
            }

            // Every tap except languages refreshes the dashboard. The languages branch refreshes
            // only when the list is empty.
            if (view != languagesOption) {
                refreshHomeScreen(view.getContext());
            }
        } catch (Exception e) {
            com.cybenex.util.Utilities.Log(e);
        }
    }

    /**
     * Pairs with onAttachedToWindow. The receiver is removed on detach and registered again on the
     * next attach.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(userEditReceiver);
        }
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        handleVisibilityChange(visibility != VISIBLE);
    }

    /**
     * Static accessors for the anonymous listeners, giving them the activity and view models
     * through the outer instance.
     */
    public static DashboardActivity getDashboardActivity(ProfileView profileView) {
        return profileView.getActivity();
    }

    public static ActivityTrackerPresenter getProfileViewModel(ProfileView profileView) {
        return profileView.profileViewModel;
    }

    public static UserProfileViewModel getDashboardViewModel(ProfileView profileView) {
        return profileView.dashboardViewModel;
    }

    /**
     * Lets the broadcast receiver call bindUserData without handling its declared Exception.
     * bindUserData already logs Exceptions internally, so in practice only Errors pass through
     * rethrow.
     */
    public static void updateUserData(ProfileView profileView, UserData userData, boolean isNeedToUpdateScore) {
        try {
            profileView.bindUserData(userData, isNeedToUpdateScore);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Refreshes only when the given context is a DashboardActivity. Any other context makes this a
     * no-op.
     */
    public void refreshHomeScreen(Context context) {
        if (context instanceof DashboardActivity) {
            ((DashboardActivity) context).refreshDashboard();
        }
    }

    /**
     * Opens the current user's recognitions, filtered by user id. A null userData throws
     * NullPointerException here, which onClick's catch logs.
     */
    public final void openRecognitions(){
        try {
            Bundle bundle = new Bundle();
            bundle.putInt("extra_content_filter_userid", userData.getUserId());
            bundle.putString("extra_label", getResources().getString(StringResources.your_recognition));
            AppContentActivity.open(getActivity(),AppContentActivity.ScreenType.USER_RECOGNITIONS,bundle);
        } catch (Resources.NotFoundException e) {
            Utilities.Log(e);
        }
    }

    /**
     * Order matters. The view model must exist before the observe calls, and the app language is
     * set before inflating so layout strings use the stored locale. Views are bound before
     * anything touches them. The cast to DashboardActivity sits outside the try, so a wrong
     * context type fails construction. Later failures are printed and leave the view partly set
     * up.
     */
    public void initView() {
        dashboardViewModel = new ViewModelProvider((DashboardActivity) context).get(UserProfileViewModel.class);
        AppHelper.setAppLanguage(context,NewPreferenceHelper.getLocale(context));
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Inflating with a null root and then adding the view means the layout root's own layout_*
        // attributes are not applied.
        View view = inflate(context, LayoutRes.fragment_profile, null);
        addView(view);
        try {
            bindViews(view);
            getDashboardViewModelAndObserve();
            applyThemeColors();
            // The cached user is requested before the observers register. LiveData hands its
            // latest value to each new observer, so a cached value is still delivered.
            dashboardViewModel.loadCachedUser(getActivity());
            setAppReferral(NewPreferenceHelper.loadAppHub(getActivity()));
            setChangePassword(NewPreferenceHelper.loadAppHub(getActivity()));
            observeLoadingState();
            observeToastErrors();
            observeUserProfileErrors();
            observeLanguageErrors();
            observeAppHub();
            observeUserUpdates();
            observeUserData();
            observeLanguages();
            observeUserDataChanges();
            observeAccountTermination();
            showAppVersion();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds and wires every view, registers the edit receiver and applies the initial notification
     * wording. It returns early if there is no activity or view. All view fields then stay null,
     * and later calls fail inside their try blocks.
     */
    public void bindViews(View view) {
        if(getActivity() == null || view == null) {
            return;
        }
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        // The receiver is registered when views are bound, registered again on attach and
        // unregistered in onDetachedFromWindow.
        localBroadcastManager.registerReceiver(userEditReceiver, new IntentFilter("extra_user_edit_action"));

        topBarLayout = view.findViewById(ViewIds.ll_title_container);
        titleContainerLayout = view.findViewById(ViewIds.ll_title_container);
        pointsLayout = view.findViewById(ViewIds.rlParentPoint);
        pointBalanceCard = view.findViewById(ViewIds.cvPointBalance);
        languageList = new ArrayList<>();
        myProfileLayout = view.findViewById(ViewIds.llMyProfile);
        optionsRightIcon = view.findViewById(ViewIds.ivOptionsRightIcon);
        nameText = view.findViewById(ViewIds.tvProfileName);
        designationText = view.findViewById(ViewIds.tvProfileDesignation);
        profileImageView =  view.findViewById(ViewIds.ivProfileImage);
        profileImageView.setOnClickListener(new DebouncedClickListener(this));
        nameText.setOnClickListener(new DebouncedClickListener(this));
        designationText.setOnClickListener(new DebouncedClickListener(this));
        pointsBalanceText = view.findViewById(ViewIds.tvPointsBalanceValue);
        earnPointsText = view.findViewById(ViewIds.tvHwEarnPt);
        usdPointsText = view.findViewById(ViewIds.tvPtUSD);
        pointsTitleText = view.findViewById(ViewIds.tvPointsBalanceTitle);
        // The badges row is hidden and kept only in a local variable. It still gets a click
        // listener, but onClick has no branch for it.
        CustomProfileOptionsView earnedBadges = view.findViewById(ViewIds.llEarnedBadges);
        earnedBadges.setVisibility(View.GONE);

        yourPostsOption = view.findViewById(ViewIds.llYourPosts);
        claimedRewardsOption = view.findViewById(ViewIds.llClaimedRewards);
        yourRecognitionsOption = view.findViewById(ViewIds.llYourRecognitions);
        yourApprovalsOption = view.findViewById(ViewIds.llYourApprovals);
        yourDocumentsOption = view.findViewById(ViewIds.llYourDocuments);
        hubRewardsOption = view.findViewById(ViewIds.llHubRewards);
        tangoRewardsOption = view.findViewById(ViewIds.llTangoRewards);
        myLeaderboardOption = view.findViewById(ViewIds.llMyLeaderboard);
        myTeamOption = view.findViewById(ViewIds.llMyTeam);

        pointsParentLayout = view.findViewById(ViewIds.llPointsPArent);
        logoutLayout = view.findViewById(ViewIds.rlLogout);
        languagesOption = view.findViewById(ViewIds.llLanguages);
        configureNotificationsOption = view.findViewById(ViewIds.llConfigureNotifications);
        authDisplayOption = view.findViewById(ViewIds.authDisplay);
        authDisplayOption.setVisibility(View.GONE);
        changePasswordOption = view.findViewById(ViewIds.llChangePassword);
        CustomProfileOptionsView showHelpOption = view.findViewById(ViewIds.llShowHelp);
        showHelpOption.setVisibility(View.GONE);
        versionText = view.findViewById(ViewIds.tvVersion);
        termsOfServiceOption = view.findViewById(ViewIds.llTermsOfService);
        aboutAppOption = view.findViewById(ViewIds.llAboutApp);
        referAndEarnOption = view.findViewById(ViewIds.llReferAndEarn);
        referLayout = view.findViewById(ViewIds.llRefer);
        adminOptionLayout = view.findViewById(ViewIds.rlAdminOption);
        adminOptionLayout.setVisibility(View.GONE);
        myBookmarksOption = view.findViewById(ViewIds.llMyBookmarks);
        accountTerminationOption = view.findViewById(ViewIds.llAccountTermination);
        rewardsTitleView = view.findViewById(ViewIds.tvRewards);
        progressBar = view.findViewById(ViewIds.ivProgress);
        applyDefaultTheme();

        earnedBadges.setOnClickListener(new DebouncedClickListener(this));

        yourPostsOption.setOnClickListener(new DebouncedClickListener(this));
        claimedRewardsOption.setOnClickListener(new DebouncedClickListener(this));
        yourRecognitionsOption.setOnClickListener(new DebouncedClickListener(this));
        yourApprovalsOption.setOnClickListener(new DebouncedClickListener(this));
        yourDocumentsOption.setOnClickListener(new DebouncedClickListener(this));
        hubRewardsOption.setOnClickListener(new DebouncedClickListener(this));
        tangoRewardsOption.setOnClickListener(new DebouncedClickListener(this));
        earnPointsText.setOnClickListener(new DebouncedClickListener(this));
        myLeaderboardOption.setOnClickListener(new DebouncedClickListener(this));
        myTeamOption.setOnClickListener(new DebouncedClickListener(this));
        myBookmarksOption.setOnClickListener(new DebouncedClickListener(this));
        accountTerminationOption.setOnClickListener(new DebouncedClickListener(this));

        logoutLayout.setOnClickListener(new DebouncedClickListener(this));
        languagesOption.setOnClickListener(new DebouncedClickListener(this));
        configureNotificationsOption.setOnClickListener(new DebouncedClickListener(this));
        authDisplayOption.setOnClickListener(new DebouncedClickListener(this));
        changePasswordOption.setOnClickListener(new DebouncedClickListener(this));
        showHelpOption.setOnClickListener(new DebouncedClickListener(this));
        versionText.setOnClickListener(new DebouncedClickListener(this));

        try {
            com.cybenex.base.model.UserData currentUser = NewPreferenceHelper.loadUserData(getActivity());
            if (currentUser != null) {
                // A stored user whose first name is "Demo", ignoring case, has the
                // terms-of-service row hidden. A null first name throws and is printed, leaving
                // the row visible.
                if (currentUser.getFirstName().equalsIgnoreCase("Demo")) {
                    termsOfServiceOption.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        termsOfServiceOption.setOnClickListener(new DebouncedClickListener(this));

        aboutAppOption.setOnClickListener(new DebouncedClickListener(this));
        referLayout.setOnClickListener(new DebouncedClickListener(this));
        adminOptionLayout.setOnClickListener(new DebouncedClickListener(this));
        titleContainerLayout.setOnClickListener(new DebouncedClickListener(this));

        // Activity-scoped, so the logout handler tracks events through the same presenter the
        // activity uses.
        profileViewModel = new ViewModelProvider(getActivity()).get(ActivityTrackerPresenter.class);
        // Sets the enable wording before any user data arrives. bindUserData later sets either
        // wording.
        if (!NotificationManagerCompat.from(getActivity()).areNotificationsEnabled()) {
            configureNotificationsOption.setTitle(getResources().getString(StringResources.enable_notification));
            configureNotificationsOption.setErrorMessage(getResources().getString(StringResources.enable_notification_settings_msg));
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Generics are erased, so the cast to T does nothing at run time and the original
        // throwable is thrown unchanged. The RuntimeException return type lets callers write
        // "throw rethrow(...)", which the compiler accepts.
        throw (T) thrown;
    }
}
