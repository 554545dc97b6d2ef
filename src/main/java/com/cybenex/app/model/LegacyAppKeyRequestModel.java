package com.cybenex.app.model;

import com.google.gson.annotations.SerializedName;

/**
 * Request body that resolves the domain of a hub key stored by an older app version.
 */
public class LegacyAppKeyRequestModel {

    @SerializedName("hubKey")
    private String hubKey;

    public String getHubKey() {
        return hubKey;
    }

    public void setHubKey(String hubKey) {
        this.hubKey = hubKey;
    }
}
