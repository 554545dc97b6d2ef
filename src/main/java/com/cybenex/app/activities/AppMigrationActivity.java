/*
 * Decides where a launching user goes while moving their app key or access token over. Branded
 * apps without a login go straight to public content, and branded apps with a login refresh their
 * access token. Other apps request a legacy app key using the stored hub key. The view model
 * answers through LiveData streams observed here. A validated domain leads to a token refresh or
 * to public content, and a new token is decoded and stored before the dashboard opens. Errors send
 * the user to public content or to the key entry screen.
 */
package com.cybenex.app.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.auth0.android.jwt.Claim;
import com.auth0.android.jwt.JWT;
import com.cybenex.app.model.DomainModel;
import com.cybenex.app.model.LegacyAppKeyRequestModel;
import com.cybenex.app.model.TokenModel;
import com.cybenex.app.model.UpdateAccessTokenRequestModel;
import com.cybenex.app.model.UpdateAccessTokenResponseModel;
import com.cybenex.base.BaseActivity;
import com.cybenex.base.BaseModel;
import com.cybenex.base.ShareIntentData;
import com.cybenex.base.model.UserData;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.publiccontent.activities.PublicContentActivity;
import com.cybenex.util.Utilities;

import java.util.Map;

import app.chat.socket.SocketManager;
import app.error.ErrorType;
import app.error.ServerException;
import app.helpers.AppHelper;
import app.resources3.HubUtils;
import app.resources3.LayoutRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;
import app.terms.AccessTokenViewModel;
import app.toolbar.ToolbarTheme;
import app.upload.LoadingState2;
import app.util2.AppConstants;
import app.viewmodel3.PushRegistrar;
import chat.ChatRepository;
import chat.ChatRepository2;

public class AppMigrationActivity extends BaseActivity<AccessTokenViewModel> {
    /**
     * Share data taken from the launching intent and passed on to public content or the dashboard;
     * null when nothing was shared.
     */
    public ShareIntentData shareIntentData = null;
    public boolean isBrandedApp;
    /**
     * The extra keys used here must match the ones read in onCreate.
     */
    public static void launch(Activity activity, ShareIntentData shareIntentData, boolean isBrandedApp) {
        Intent intent = new Intent(activity, AppMigrationActivity.class);
        intent.putExtra("extra_param_result_key", shareIntentData);
        intent.putExtra("is_branded_app", isBrandedApp);
        activity.startActivity(intent);
    }

    @Override
    public Class<AccessTokenViewModel> getViewModelClass() {
        return AccessTokenViewModel.class;
    }

    @Override
    public int getLayoutId() { return LayoutRes.activity_app_migration; }

    @Override
    public ViewModelProvider.Factory getViewModelFactory() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            shareIntentData = getIntent().getParcelableExtra("extra_param_result_key");

            isBrandedApp = getIntent().getBooleanExtra("is_branded_app", false);

            // Routing starts the request before the observers below register. LiveData hands its
            // latest value to an observer once the activity is started, so a result that arrives
            // in between still reaches them.
            checkAppKeyAndRoute();

            observeLoadingState();
            observeEnterKeyError();
            observePublicContentError();
            observeDomain();
            observeValidation();
            observeTokenUpdate();
        } catch (Exception e) {
            logException(e);
        }
    }

    private void checkAppKeyAndRoute() throws Exception {
        ProgressBar bar = findViewById(ViewIds.progress_bar);
        if (bar != null)
            bar.setVisibility(View.VISIBLE);
        ToolbarTheme.ensureDeviceIdSaved(this);
        // For a branded app the login state alone picks the route, and no network request is made
        // when the user is logged out.
        if (isBrandedApp && !NewPreferenceHelper.isLoggedIn(this)) {
            AppHelper.saveAppVersionCode(this);

            // clearing previous saved values
            NewPreferenceHelper.clearPreferences(this);

            openPublicContent();
        } else if (isBrandedApp) {
            updateAccessToken(NewPreferenceHelper.tenantKey);
        } else {
            // Non-branded apps always use the live environment and are identified by the stored
            // hub key.
            HubUtils.setEnvironment(HubUtils.Environment.LIVE, this);
            LegacyAppKeyRequestModel legacyAppKeyRequestModel = new LegacyAppKeyRequestModel();
            legacyAppKeyRequestModel.setHubKey(NewPreferenceHelper.getHubKey(this));
            viewModel.requestLegacyAppKey(legacyAppKeyRequestModel);
        }
    }

    private void observeLoadingState() {
        viewModel.observeLoadingState().observe(this, AppMigrationActivity::handleLoadingState);
    }

    public static void handleLoadingState(LoadingState2 loadingState) {
        // Null is ignored, and neither state changes the UI.
        if (loadingState == null) {
            return;
        }
        switch (loadingState) {
            case LOADING:
                break;
            case LOADING_COMPLETED:
                break;
        }
    }

    private void observeEnterKeyError() {
        // Errors on this stream send the user to key entry, while errors from getErrorLiveData go
        // to public content.
        viewModel.observeError().observe(this, this::openEnterKeyScreen);
    }

    public final void observePublicContentError() {
        viewModel.getErrorLiveData().observe(this, this::onPublicContentError);
    }

    public final void observeDomain() {
        viewModel.getDomainLiveData().observe(this, this::onDomainValidated);
    }

    public final void observeValidation() {
        viewModel.getBaseModelLiveData().observe(this, this::onValidationResult);
    }


    public final void observeTokenUpdate() {
        viewModel.getAccessTokenLiveData().observe(this, new Observer<UpdateAccessTokenResponseModel>() {

            @Override
            public void onChanged(UpdateAccessTokenResponseModel updateAccessTokenResponseModel) {
                // Stored preferences are cleared before the new token is saved, so no values from
                // the earlier session remain. The chat caches are emptied after saveTokenAndLogin
                // returns.
                if (updateAccessTokenResponseModel != null) {
                    try {
                        NewPreferenceHelper.clearPreferences(AppMigrationActivity.this);
                        // savings app update data
                        AppHelper.saveAppVersionCode(AppMigrationActivity.this);
                        saveTokenAndLogin(updateAccessTokenResponseModel.getToken());
                        ChatRepository.getInstance().clearData(AppMigrationActivity.this);
                        ChatRepository2.getInstance().clearMessages(AppMigrationActivity.this);
                    } catch (Exception e) {
                        logException(e);
                    }
                }
            }
        });
    }

    // Reads the JWT claims, stores the session and opens the dashboard
    public final void saveTokenAndLogin(TokenModel tokenModel) {
        try {
            // A missing model or an empty access token returns without any error or navigation.
            if (tokenModel == null || TextUtils.isEmpty(tokenModel.getAccessToken())) {
                return;
            }
            JWT jwt = new JWT(tokenModel.getAccessToken());
            Map<String, Claim> claims = jwt.getClaims();
            // Each claim is read only if present; when exp is absent, the expiry saved below is
            // whatever value the static field already held.
            if (claims.containsKey("exp"))
                NewPreferenceHelper.accessTokenExpiry = claims.get("exp").asLong();
            if (claims.containsKey("isAdmin"))
                NewPreferenceHelper.isAdmin = claims.get("isAdmin").asBoolean();
            if (claims.containsKey("sub")) {
                NewPreferenceHelper.accessSubject = claims.get("sub").asString();
                Utilities.e("sub", NewPreferenceHelper.accessSubject);
                NewPreferenceHelper.saveStringValue(NewPreferenceHelper.appContext, "app_user_access_sub", NewPreferenceHelper.accessSubject);
            }
            boolean isFirstLogin = false;
            if (claims.containsKey("isFirstLogin")) {
                isFirstLogin = claims.get("isFirstLogin").asBoolean();
            }

            if (claims.containsKey("langCode")) {
                // English is saved as the default locale and the token's langCode as the user
                // locale. The langCode is also kept in userLocale, which the application reapplies
                // on configuration changes.
                NewPreferenceHelper.saveDefaultLocale(this, "en");
                NewPreferenceHelper.saveLocale(this, claims.get("langCode").asString());
                AppConstants.language = NewPreferenceHelper.userLocale = claims.get("langCode").asString();
            }
            // Tokens go to secure storage, while the expiry and admin flag use plain preferences.
            // The same values are also kept in static fields for in-memory use.
            NewPreferenceHelper.saveSecureString(this, "app_user_access_token", tokenModel.getAccessToken());
            NewPreferenceHelper.saveSecureString(this, "app_user_refresh_token", tokenModel.getRefreshToken());
            NewPreferenceHelper.saveLongValue(this, "app_user_access_token_expiry", NewPreferenceHelper.accessTokenExpiry);
            NewPreferenceHelper.saveBooleanValue(this, "is_admin", NewPreferenceHelper.isAdmin);
            NewPreferenceHelper.accessToken = tokenModel.getAccessToken();
            NewPreferenceHelper.refreshToken = tokenModel.getRefreshToken();
            NewPreferenceHelper.isUserLoggedIn = true;


            UserData data = null;
            // Any exception while reading these claims is logged, and data keeps the fields set
            // before it.
            try {
                data = new UserData();
                if (claims.containsKey("id"))
                    data.setUserId(claims.get("id").asInt());
                if (claims.containsKey("email"))
                    data.setEmail(claims.get("email").asString());
                if (claims.containsKey("firstName"))
                    data.setFirstName(claims.get("firstName").asString());
                if (claims.containsKey("preferredName"))
                    data.setPreferredName(claims.get("preferredName").asString());
                if (claims.containsKey("lastName"))
                    data.setLastName(claims.get("lastName").asString());
                if (claims.containsKey("langCode"))
                    data.setLangCode(claims.get("langCode").asString());
            } catch (Exception e) {
                logException(e);
            }

            try {
                // Login completes only with a positive user id. An id claim of 42 saves the user,
                // registers the push token, resets the chat socket and opens the dashboard, while
                // an id of 0 shows a generic error instead.
                if (data != null && data.getUserId() > 0) {
                    NewPreferenceHelper.saveBooleanValue(this, "is_user_logged_in_key", true);
                    NewPreferenceHelper.isUserLoggedIn = true;
                    NewPreferenceHelper.saveUserData(this, data);

                    ToolbarTheme.ensureDeviceId(this);
                    PushRegistrar.registerPushToken(this);
                    SocketManager.clearSocket();
                    // The share data and the isFirstLogin claim, which is false when absent, go
                    // with the dashboard launch.
                    AppHelper.openDashboard(this, shareIntentData, isFirstLogin);
                    // Finishing removes this screen, so pressing back from the dashboard does not
                    // return to it.
                    finish();
                } else {
                    ServerException serverException = new ServerException(getString(StringResources.something_went_wrong), ErrorType.ERROR_ALERT);
                    handleError(serverException);
                }
            } catch (Exception exp) {
                logException(exp);
            }

        } catch (
                Exception e) {
            logException(e);
        }
    }

    public final void updateAccessToken(String key) {
        UpdateAccessTokenRequestModel requestModel = new UpdateAccessTokenRequestModel();
        // The refresh request identifies the user and session from stored preferences and sends
        // the device id and the given tenant key with it.
        requestModel.setUserId(NewPreferenceHelper.getUserIdFromJson(this));
        requestModel.setSessionId(NewPreferenceHelper.getSessionId(this));
        viewModel.updateAccessToken(requestModel, NewPreferenceHelper.deviceId, key);
    }

    public final void openPublicContent() {
        try {
            Intent intent = new Intent(this, PublicContentActivity.class);
            intent.putExtra("is_branded_app", isBrandedApp);
            // Share data is forwarded only when present, while is_branded_app is always passed.
            if (shareIntentData != null)
                intent.putExtra("extra_param_result_key", shareIntentData);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void onPublicContentError(Throwable error) {
        try {
            // The error is shown first, then stored values are cleared and public content opens as
            // a logged-out fallback.
            handleError(error);
            // clearing previous saved values
            NewPreferenceHelper.clearPreferences(AppMigrationActivity.this);
            AppHelper.saveAppVersionCode(AppMigrationActivity.this);
            openPublicContent();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void openEnterKeyScreen(Throwable error) {
        try {
            handleError(error);
            // clearing previous saved values
            NewPreferenceHelper.clearPreferences(AppMigrationActivity.this);
            AppHelper.saveAppVersionCode(AppMigrationActivity.this);
            // Unlike the public content error path, this path sends the user to the key entry
            // screen.
            startActivity(new Intent(this, EnterKeyScreenActivity.class));
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void onValidationResult(BaseModel baseModel) {
        // Any non-null validation result triggers a token refresh with the saved tenant key,
        // whatever it contains.
        if (baseModel != null) {
            updateAccessToken(NewPreferenceHelper.tenantKey);
        }
    }

    public final void onDomainValidated(DomainModel domainModel) {
        // Domain settings are applied and the entered key is marked valid before the route is
        // chosen.
        HubUtils.applyDomainModel(this, domainModel);
        NewPreferenceHelper.saveBooleanValue(this, "is_entered_app_key_is_valid_key", true);
        if (NewPreferenceHelper.isLoggedIn(this)) {
            // The tenant key for this refresh comes from the validated domain, not from the saved
            // preference.
            updateAccessToken(domainModel.getTenantKey());
        } else {
            AppHelper.saveAppVersionCode(AppMigrationActivity.this);
            NewPreferenceHelper.clearPreferences(AppMigrationActivity.this);
            openPublicContent();
        }
    }

    @Override
    public boolean shouldShowToast() {
        return true;
    }

    @Override
    public void showLoader(boolean show) {

    }

    @Override
    public void onSocketReconnectingUi() {

    }

    @Override
    public void onSocketConnectedUi() {

    }

    @Override
    public void onRetry() {

    }

    @Override
    public void onPermissionGranted(int requestCode) {
        // Handle permission if you need
    }
}
