/*
 * Collects the fields of a support or key request for Gson to serialize, each private field under
 * the JSON key in its @SerializedName. fullName and name are independent fields sent as separate
 * keys, and setting one leaves the other unchanged. Unset fields stay null, and Gson leaves them
 * out under its default settings, so a caller fills only the fields its form uses. Besides the
 * person's details, the request carries strings that describe the app and the device.
 */
package com.cybenex.app.model;

import com.google.gson.annotations.SerializedName;

/**
 * Support request: someone without an organisation key asks for one, or a user writes to support.
 */
public class RequestKeyModel {

    @SerializedName("fullName")
    private String fullName;

    @SerializedName("name")
    private String name;

    @SerializedName("company")
    private String company;

    @SerializedName("email")
    private String email;

    @SerializedName("phone")
    private String phone;

    @SerializedName("title")
    private String title;

    /**
     * reason and message are separate keys, and nothing here requires either one to be set.
     */
    @SerializedName("reason")
    private String reason;

    @SerializedName("message")
    private String message;

    /**
     * appId, deviceId, osVersion and platform are plain strings. The class does not fill them from
     * the device itself; the caller must set them.
     */
    @SerializedName("appId")
    private String appId;

    @SerializedName("deviceId")
    private String deviceId;

    @SerializedName("osVersion")
    private String osVersion;

    @SerializedName("platform")
    private String platform;

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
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
}
