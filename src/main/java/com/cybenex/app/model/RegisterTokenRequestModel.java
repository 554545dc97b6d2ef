/*
 * Holds the device details that Gson turns into the push-registration body, one JSON key per field
 * as named in its @SerializedName. All six fields are plain strings with matching getters and
 * setters. Any field left null is dropped from the JSON under Gson's default settings.
 */
package com.cybenex.app.model;

import com.google.gson.annotations.SerializedName;

/**
 * Request body that registers or unregisters this device for push messages.
 */
public class RegisterTokenRequestModel {

    @SerializedName("deviceId")
    private String deviceId;

    @SerializedName("deviceToken")
    private String deviceToken;

    @SerializedName("deviceModel")
    private String deviceModel;

    @SerializedName("osVersion")
    private String osVersion;

    /**
     * This is free text, and the class puts no limit on its values.
     */
    @SerializedName("platform")
    private String platform;

    /**
     * Like the other fields, this is sent only if a caller sets it. Otherwise it stays null and is
     * omitted.
     */
    @SerializedName("pendingMessage")
    private String pendingMessage;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getPendingMessage() {
        return pendingMessage;
    }

    public void setPendingMessage(String pendingMessage) {
        this.pendingMessage = pendingMessage;
    }
}
