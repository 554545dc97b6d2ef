package com.cybenex.network;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the token refresh that TokenAuthenticator sends after a 401: the current token pair,
 * the user subject, the client id and the device type ("a" for Android).
 */
public class RefreshTokenRequest {

    @SerializedName("clientId")
    private String clientId;

    @SerializedName("deviceType")
    private String deviceType;

    @SerializedName("refreshToken")
    private String refreshToken;

    @SerializedName("accessToken")
    private String accessToken;

    @SerializedName("userSub")
    private String userSub;

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getUserSub() {
        return userSub;
    }

    public void setUserSub(String userSub) {
        this.userSub = userSub;
    }
}
