/*
 * A Gson-mapped record for a single display device that can also be passed between Android
 * components as a Parcel. It holds the device's location, setting, group, status, login token,
 * device and app details. The Parcel constructor and writeToParcel handle twenty-two values in one
 * fixed order, with a nested HubDisplaySetting near the start and two nullable Booleans stored as
 * tri-state bytes. Getters and setters cover only some fields; the others are reached through JSON
 * mapping or the parcel.
 */
package com.cybenex.display.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DisplayListModel implements Parcelable {

    /**
     * Mirrors writeToParcel field for field. Any field added to one side must be added at the same
     * position on the other, or every later read picks up the wrong bytes.
     */
    public DisplayListModel(Parcel in) {
        id = in.readInt();
        locationId = in.readInt();
        locationName = in.readString();
        hubDisplaySettingId = in.readInt();
        hubDisplaySetting = in.readParcelable(HubDisplaySetting.class.getClassLoader());
        hubDisplayGroupId = in.readInt();
        displayName = in.readString();
        status = in.readString();
        // 0 restores null, 1 restores true and any other value restores false, so the 0/1/2
        // tri-state written for enabled survives the round trip.
        byte tmpIsEnabled = in.readByte();
        enabled = tmpIsEnabled == 0 ? null : tmpIsEnabled == 1;
        loginToken = in.readString();
        loginTokenExpires = in.readString();
        deviceId = in.readString();
        deviceType = in.readString();
        appVersion = in.readString();
        timeZone = in.readString();
        osVersion = in.readString();
        byte tmpSwitchedOn = in.readByte();
        switchedOn = tmpSwitchedOn == 0 ? null : tmpSwitchedOn == 1;
        socketId = in.readString();
        // A plain boolean stored as one byte, so unlike enabled and switchedOn it has no null
        // state.
        active = in.readByte() != 0;
        extra = in.readString();
        tenant = in.readString();
        appAdditionalInfo = in.readString();
    }

    public static final Creator<DisplayListModel> CREATOR = new Creator<DisplayListModel>() {
        @Override
        public DisplayListModel createFromParcel(Parcel in) {
            return new DisplayListModel(in);
        }

        @Override
        public DisplayListModel[] newArray(int size) {
            return new DisplayListModel[size];
        }
    };

    /**
     * Leaves every reference field null and every int 0, for callers that fill it through the
     * setters.
     */
    public DisplayListModel() {
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getId() {
        return id;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getSocketId() {
        return socketId;
    }

    public String getStatus() {
        return status;
    }

    public Boolean getSwitchedOn() {
        return switchedOn;
    }

    public String getTimeZone() {
        return timeZone;
    }

    @SerializedName("id")
    private int id;
    @SerializedName("locationId")
    private int locationId;
    @SerializedName("locationName")
    private String locationName;
    @SerializedName("appAdditionalInfo")
    private String appAdditionalInfo;
    @SerializedName("tenant")
    private String tenant;
    @SerializedName("hubDisplaySettingId")
    private int hubDisplaySettingId;
    @SerializedName("hubDisplayGroupId")
    private int hubDisplayGroupId;
    @SerializedName("displayName")
    private String displayName;
    @SerializedName("status")
    private String status;
    @SerializedName("isEnabled")
    private Boolean enabled;
    @SerializedName("loginToken")
    private String loginToken;
    @SerializedName("loginTokenExpires")
    private String loginTokenExpires;
    @SerializedName("deviceId")
    private String deviceId;
    @SerializedName("deviceType")
    private String deviceType;
    @SerializedName("appVersion")
    private String appVersion;
    @SerializedName("timeZone")
    private String timeZone;
    @SerializedName("osVersion")
    private String osVersion;
    @SerializedName("switchedOn")
    private Boolean switchedOn;
    @SerializedName("socketId")
    private String socketId;
    /**
     * active and extra have no SerializedName. They still go into the parcel, between socketId and
     * tenant.
     */
    public boolean active;
    public String extra;

    @SerializedName("hubDisplaySetting")
    private HubDisplaySetting hubDisplaySetting;

    @Override
    public int describeContents() {
        return 0;
    }

    public String getLocationName() {
        return locationName;
    }

    public Boolean isEnabled() {
        return enabled;
    }

    public void setAppAdditionalInfo(String appAdditionalInfo) {
        this.appAdditionalInfo = appAdditionalInfo;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSwitchedOn(Boolean switchedOn) {
        this.switchedOn = switchedOn;
    }

    public void setTenant(String tenant) {
        this.tenant = tenant;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(locationId);
        dest.writeString(locationName);
        dest.writeInt(hubDisplaySettingId);
        // writeParcelable records the class name, so the nested setting may be null. The
        // constructor reads it back with the HubDisplaySetting class loader.
        dest.writeParcelable(hubDisplaySetting, flags);
        dest.writeInt(hubDisplayGroupId);
        dest.writeString(displayName);
        dest.writeString(status);
        // switchedOn below uses the same mapping: null is 0, true is 1 and false is 2.
        dest.writeByte((byte) (enabled == null ? 0 : enabled ? 1 : 2));
        dest.writeString(loginToken);
        dest.writeString(loginTokenExpires);
        dest.writeString(deviceId);
        dest.writeString(deviceType);
        dest.writeString(appVersion);
        dest.writeString(timeZone);
        dest.writeString(osVersion);
        dest.writeByte((byte) (switchedOn == null ? 0 : switchedOn ? 1 : 2));
        dest.writeString(socketId);
        dest.writeByte((byte) (active ? 1 : 0));
        dest.writeString(extra);
        dest.writeString(tenant);
        dest.writeString(appAdditionalInfo);
    }
}
