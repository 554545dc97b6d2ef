/*
 * Signs the user in through a web page rather than native fields: page script calls the injected
 * bridge with a JSON token pair. The bridge parses it on a WebView thread and hands any token with
 * an access token to saveTokenAndLogin on the main thread. That method copies JWT claims into
 * static NewPreferenceHelper fields and stored preferences and builds UserData. Only then does it
 * mark the user logged in and open the dashboard, and only when the user id is positive.
 */
package com.cybenex.app.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.auth0.android.jwt.Claim;
import com.auth0.android.jwt.JWT;
import com.cybenex.app.R;
import com.cybenex.app.model.TokenModel;
import com.cybenex.base.ShareIntentData;
import com.cybenex.base.model.UserData;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.util.Utilities;
import com.google.gson.Gson;

import java.util.Map;

import app.chat.socket.ChatEventHandler;
import app.helpers.AppHelper;
import app.resources3.ViewIds;
import app.toolbar.ToolbarTheme;
import app.util2.AppConstants;
import app.viewmodel3.PushRegistrar;

/**
 * Login screen. The hub's login page (branded_login_url, or the stored auth server URL) runs in a
 * WebView; when the user has signed in, the page posts the token pair as JSON to the
 * "postMessage" bridge. The token is then stored the way AppMigrationActivity stores a refreshed
 * one, and the dashboard opens with any shared data passed on.
 */
public class LoginActivity extends AppCompatActivity {

    public WebView loginWebView;
    public ShareIntentData shareIntentData;
    public boolean isBrandedApp;
    public String loginUrl;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        AppHelper.setAppLanguage(this, NewPreferenceHelper.getLocale(this));
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        isBrandedApp = getIntent().getBooleanExtra("is_branded_app", false);
        shareIntentData = getIntent().getParcelableExtra("extra_param_result_key");
        loginUrl = getIntent().getStringExtra("branded_login_url");
        // An empty or absent branded_login_url falls back to the stored auth URL. If that is empty
        // too, nothing is loaded.
        if (TextUtils.isEmpty(loginUrl)) {
            loginUrl = NewPreferenceHelper.getSecureString(this, "auth_server_url_key");
        }

        loginWebView = findViewById(ViewIds.wvLogin);
        loginWebView.getSettings().setJavaScriptEnabled(true);
        loginWebView.getSettings().setDomStorageEnabled(true);
        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
        // to a browser.
        loginWebView.setWebViewClient(new WebViewClient());
        // The bridge object is exposed to page script as window.postMessage, so the page calls
        // postMessage.postMessage(json).
        loginWebView.addJavascriptInterface(new LoginBridge(), "postMessage");
        if (!TextUtils.isEmpty(loginUrl)) {
            loginWebView.loadUrl(loginUrl);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the login page's own history and only leaves the screen when
        // there is none.
        if (loginWebView != null && loginWebView.canGoBack()) {
            loginWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Receives the login page's messages. A message with an access token completes the login on
     * the main thread.
     */
    public class LoginBridge {

        @JavascriptInterface
        public void postMessage(String json) {
            try {
                TokenModel tokenModel = new Gson().fromJson(json, TokenModel.class);
                if (tokenModel != null && !TextUtils.isEmpty(tokenModel.getAccessToken())) {
                    // JavascriptInterface methods run on a WebView thread, not the main thread, so
                    // the login work is posted to the UI thread.
                    runOnUiThread(() -> saveTokenAndLogin(tokenModel));
                }
            } catch (Exception e) {
                // Malformed JSON is logged and the message is dropped; the page gets no reply.
                Utilities.Log(e);
            }
        }
    }

    /**
     * Reads the JWT claims, stores the session and the user, registers for push and opens the
     * dashboard. A token without a user id leaves this screen open.
     */
    public final void saveTokenAndLogin(TokenModel tokenModel) {
        try {
            JWT jwt = new JWT(tokenModel.getAccessToken());
            Map<String, Claim> claims = jwt.getClaims();
            // An absent exp or isAdmin claim leaves the previous static value in place, and that
            // value is what gets stored below.
            if (claims.containsKey("exp"))
                NewPreferenceHelper.accessTokenExpiry = claims.get("exp").asLong();
            if (claims.containsKey("isAdmin"))
                NewPreferenceHelper.isAdmin = claims.get("isAdmin").asBoolean();
            if (claims.containsKey("sub")) {
                NewPreferenceHelper.accessSubject = claims.get("sub").asString();
                NewPreferenceHelper.saveStringValue(this, "app_user_access_sub", NewPreferenceHelper.accessSubject);
            }
            // False unless the claim is present and true.
            boolean isFirstLogin = claims.containsKey("isFirstLogin") && claims.get("isFirstLogin").asBoolean();
            if (claims.containsKey("langCode")) {
                // "en" is stored as the default locale first, then the claim's code as the user's
                // locale. For example, langCode "fr" gives default en and locale fr.
                NewPreferenceHelper.saveDefaultLocale(this, "en");
                NewPreferenceHelper.saveLocale(this, claims.get("langCode").asString());
                AppConstants.language = NewPreferenceHelper.userLocale = claims.get("langCode").asString();
            }
            // Tokens and expiry are stored before the user id check, so they stay stored even when
            // the login does not complete.
            NewPreferenceHelper.saveSecureString(this, "app_user_access_token", tokenModel.getAccessToken());
            NewPreferenceHelper.saveSecureString(this, "app_user_refresh_token", tokenModel.getRefreshToken());
            NewPreferenceHelper.saveLongValue(this, "app_user_access_token_expiry", NewPreferenceHelper.accessTokenExpiry);
            NewPreferenceHelper.saveBooleanValue(this, "is_admin", NewPreferenceHelper.isAdmin);
            NewPreferenceHelper.accessToken = tokenModel.getAccessToken();
            NewPreferenceHelper.refreshToken = tokenModel.getRefreshToken();

            // Each field is set only for a claim that is present; the rest keep UserData's
            // defaults.
            UserData data = new UserData();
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

            // Only a positive id completes the login. An id claim of 0 is handled like a missing
            // one, and the screen stays open.
            if (data.getUserId() > 0) {
                NewPreferenceHelper.saveBooleanValue(this, "is_user_logged_in_key", true);
                NewPreferenceHelper.isUserLoggedIn = true;
                NewPreferenceHelper.saveUserData(this, data);
                // User data is saved first. The device id, push registration and socket reset then
                // run before the dashboard opens.
                ToolbarTheme.ensureDeviceId(this);
                PushRegistrar.registerPushToken(this);
                ChatEventHandler.resetSocket();
                AppHelper.openDashboard(this, shareIntentData, isFirstLogin);
                // Finished so that Back from the dashboard does not return to the login page.
                finish();
            }
        } catch (Exception e) {
            // Any failure, such as a token that is not a valid JWT, is logged and leaves the
            // screen open.
            Utilities.Log(e);
        }
    }
}
