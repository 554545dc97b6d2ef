/*
 * Handles HTTP 401 responses for OkHttp clients by refreshing the access token and retrying the
 * failed request with the new one. One shared instance holds a lock and a validity flag. The
 * thread whose request still carries the stored token runs a synchronous refresh, saves the new
 * tokens, claims and user data, and resets the chat socket; requests that carry an older token are
 * retried with the current one. After a refresh fails, every later 401 is given up until
 * resetTokenValid is called.
 */
package app.upload;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.chat.socket.ChatEventHandler;

import com.auth0.android.jwt.Claim;
import com.auth0.android.jwt.JWT;
import com.cybenex.app.model.TokenModel;
import com.cybenex.base.BaseModel;
import com.cybenex.base.model.UserData;
import com.cybenex.network.RefreshTokenRequest;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.util.Utilities;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

public class TokenAuthenticator implements Authenticator {

    public static TokenAuthenticator instance = null;
    /**
     * Guards the refresh; its holder check also catches a 401 raised again on the same thread
     * while a refresh is running.
     */
    public final ReentrantLock refreshLock = new ReentrantLock();
    /**
     * Cleared when a refresh response is unsuccessful; while false, every call returns null, so
     * OkHttp stops retrying.
     */
    public boolean tokenValid = true;

    public static synchronized TokenAuthenticator getInstance() {
        if (instance == null)
            instance = new TokenAuthenticator();
        return instance;
    }

    /**
     * OkHttp calls this for a 401: a returned request is sent as the retry, and null makes the 401
     * the final response.
     */
    @Override
    public Request authenticate(@Nullable Route route, @NonNull Response response) throws IOException {
        return refreshedRequest(response);
    }

    /**
     * synchronized lets one thread in at a time, so a concurrent 401 waits here until the refresh
     * ends and then finds the updated token.
     */
    public final synchronized Request refreshedRequest(@NonNull Response response) {
        try {
            // Reentry on the same thread during a refresh returns null instead of starting a
            // nested refresh.
            if (refreshLock.isHeldByCurrentThread()) {
                return null;
            } else {
                refreshLock.lock();
                if (tokenValid) {
                    // A request without an Authorization header makes header() return null; the
                    // resulting exception is caught below and the method returns null.
                    String tokenHeader = response.request().header("Authorization").replace("Bearer ", "").trim();
                    // A match means no refresh has happened since this request was sent. For
                    // example, a request sent with token A while A is still stored triggers a
                    // refresh; if B is already stored, the else branch retries with B.
                    if (tokenHeader.equalsIgnoreCase(NewPreferenceHelper.accessToken)) {
                        RefreshTokenRequest refreshTokenRequest = new RefreshTokenRequest();
                        refreshTokenRequest.setClientId(NewPreferenceHelper.clientId);
                        refreshTokenRequest.setDeviceType("a");
                        refreshTokenRequest.setRefreshToken(NewPreferenceHelper.getSecureString(NewPreferenceHelper.appContext, "app_user_refresh_token"));
                        refreshTokenRequest.setAccessToken(NewPreferenceHelper.accessToken);
                        refreshTokenRequest.setUserSub(NewPreferenceHelper.accessSubject);
                        Utilities.debugLog("authenticate", "Updating Token");
                        // Runs the refresh synchronously on the calling thread; an exception from
                        // it falls to the catch and yields null.
                        retrofit2.Response<BaseModel<TokenModel>> result = HubApi.getInstance().getDashboardService()
                                .refreshToken(refreshTokenRequest).execute();
                        if (result.isSuccessful()) {
                            BaseModel<TokenModel> resultBody = result.body();
                            // With no new access token nothing is stored, yet the request is still
                            // retried below with the current headers.
                            if (resultBody.getData() != null && !TextUtils.isEmpty(resultBody.getData().getAccessToken())) {
                                JWT jwt = new JWT(resultBody.getData().getAccessToken());
                                Map<String, Claim> claims = jwt.getClaims();
                                if (claims.containsKey("exp")) {
                                    NewPreferenceHelper.accessTokenExpiry = claims.get("exp").asLong();
                                    NewPreferenceHelper.saveLongValue(NewPreferenceHelper.appContext, "app_user_access_token_expiry", NewPreferenceHelper.accessTokenExpiry);
                                }
                                if (claims.containsKey("isAdmin")) {
                                    NewPreferenceHelper.isAdmin = claims.get("isAdmin").asBoolean();
                                    NewPreferenceHelper.saveBooleanValue(NewPreferenceHelper.appContext, "is_admin", NewPreferenceHelper.isAdmin);
                                }
                                if (claims.containsKey("sub")) {
                                    NewPreferenceHelper.accessSubject = claims.get("sub").asString();
                                    Utilities.debugLog("sub", NewPreferenceHelper.accessSubject);
                                    NewPreferenceHelper.saveStringValue(NewPreferenceHelper.appContext, "app_user_access_sub", NewPreferenceHelper.accessSubject);
                                }
                                if (claims.containsKey("langCode")) {
                                    // Writes en as the default locale first, then the user's
                                    // language from the claim.
                                    NewPreferenceHelper.saveDefaultLocale(NewPreferenceHelper.appContext, "en");
                                    String langCode = claims.get("langCode").asString();
                                    if (!TextUtils.isEmpty(langCode)) {
                                        // A code of no, in any case, is stored as nn; an empty or
                                        // null code is saved unchanged.
                                        if(langCode.equalsIgnoreCase("no"))
                                            langCode = "nn";
                                    }
                                    NewPreferenceHelper.saveLocale(NewPreferenceHelper.appContext, langCode);
                                    NewPreferenceHelper.userLocale = langCode;
                                }
                                // Updated in memory before the retry's Authorization value is
                                // built below.
                                NewPreferenceHelper.accessToken = resultBody.getData().getAccessToken();
                                NewPreferenceHelper.refreshToken = resultBody.getData().getRefreshToken();
                                //SAVE THE NEW TOKEN
                                NewPreferenceHelper.saveSecureString(NewPreferenceHelper.appContext, "app_user_access_token", resultBody.getData().getAccessToken());
                                //SAVE THE NEW REFRESH TOKEN
                                NewPreferenceHelper.saveSecureString(NewPreferenceHelper.appContext, "app_user_refresh_token", resultBody.getData().getRefreshToken());
                                // An exception while building or saving the user record is logged
                                // and does not stop the retry.
                                try {
                                    UserData userData = new UserData();
                                    if (claims.containsKey("id"))
                                        userData.setUserId(claims.get("id").asInt());
                                    if (claims.containsKey("email"))
                                        userData.setEmail(claims.get("email").asString());
                                    if (claims.containsKey("firstName"))
                                        userData.setFirstName(claims.get("firstName").asString());
                                    if (claims.containsKey("preferredName"))
                                        userData.setPreferredName(claims.get("preferredName").asString());
                                    if (claims.containsKey("lastName"))
                                        userData.setLastName(claims.get("lastName").asString());
                                    if (claims.containsKey("langCode"))
                                        userData.setLangCode(claims.get("langCode").asString());

                                    // Only a positive id marks the user as logged in and saves the
                                    // record.
                                    if (userData.getUserId() > 0) {
                                        NewPreferenceHelper.saveBooleanValue(NewPreferenceHelper.appContext, "is_user_logged_in_key", true);
                                        NewPreferenceHelper.isUserLoggedIn = true;
                                        NewPreferenceHelper.saveUserData(NewPreferenceHelper.appContext, userData);
                                    }
                                } catch (Exception e) {
                                    Utilities.Log(e);
                                }
                            }

                            // Released before the chat calls and the retry; the finally block
                            // checks again, so it is not released twice.
                            if (refreshLock.isHeldByCurrentThread()) {
                                refreshLock.unlock();
                            }
                            Utilities.debugLog("RequestURL", response.request().url().toString());
                            String url = response.request().url().toString();

                            // Each successful refresh resets the chat socket and pauses its event
                            // handling before the retry goes out.
                            ChatEventHandler.resetSocket();
                            ChatEventHandler chatEventHandler = ChatEventHandler.getInstance(NewPreferenceHelper.appContext);
                            chatEventHandler.pauseHandling();

                            // URLs containing chatv2 take the Authorization value from
                            // getAuthToken, all others from getBearerToken.
                            if (url.contains("chatv2") ) {
                                return response.request().newBuilder()
                                        .header("Authorization", RequestHeaders.getAuthToken())
                                        .build();
                            } else {
                                return response.request().newBuilder()
                                        .header("Authorization", RequestHeaders.getBearerToken())
                                        .build();
                            }
                        } else {
                            Utilities.debugLog("authenticate", "Failed, Should be Logout");
                            // From here on, every call stops at the tokenValid check and returns
                            // null until resetTokenValid.
                            tokenValid = false;
                        }
                    } else {
                        // Token was already refreshed by another request: retry with the current one
                        Utilities.debugLog("authenticate", "Using Updated Token");
                        if (refreshLock.isHeldByCurrentThread()) {
                            refreshLock.unlock();
                        }
                        if (response.request().url().toString().contains("chatv2")) {
                            return response.request().newBuilder()
                                    .header("Authorization", RequestHeaders.getAuthToken())
                                    .build();
                        } else {
                            return response.request().newBuilder()
                                    .header("Authorization", RequestHeaders.getBearerToken())
                                    .build();
                        }
                    }
                }
                // Reached after a failed refresh or when tokenValid was already false; null ends
                // OkHttp's retries.
                if (refreshLock.isHeldByCurrentThread()) {
                    refreshLock.unlock();
                }
                return null;
            }
        } catch (Exception e) {
            Utilities.Log(e);
        } finally {
            // Releases the lock on exception paths too, so a thrown exception does not leave it
            // held.
            if (refreshLock.isHeldByCurrentThread()) {
                refreshLock.unlock();
            }
        }
        return null;
    }

    /**
     * Lets refreshes run again after a failure cleared the flag.
     */
    public void resetTokenValid() {
        tokenValid = true;
    }
}
