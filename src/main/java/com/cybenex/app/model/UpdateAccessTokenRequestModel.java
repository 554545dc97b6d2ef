package com.cybenex.app.model;

import com.google.gson.annotations.SerializedName;

/**
 * Request body of the legacy token update: the stored user id and session id.
 */
public class UpdateAccessTokenRequestModel {

    @SerializedName("userId")
    private int userId;

    @SerializedName("sessionId")
    private String sessionId;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
