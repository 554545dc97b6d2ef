/*
 * Holds the access and refresh tokens that Gson reads from a token response by their keys. A key
 * missing from the JSON leaves its field null.
 */
package com.cybenex.app.model;

import com.google.gson.annotations.SerializedName;

/**
 * Access and refresh token pair returned by the token endpoints.
 */
public class TokenModel {

    @SerializedName("accessToken")
    private String accessToken;

    @SerializedName("refreshToken")
    private String refreshToken;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
