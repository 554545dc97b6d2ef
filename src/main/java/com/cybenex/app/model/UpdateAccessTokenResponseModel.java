package com.cybenex.app.model;

import com.google.gson.annotations.SerializedName;

/**
 * Response of the legacy token update: the new token pair.
 */
public class UpdateAccessTokenResponseModel {

    @SerializedName("token")
    private TokenModel token;

    public TokenModel getToken() {
        return token;
    }

    public void setToken(TokenModel token) {
        this.token = token;
    }
}
