/*
 * Holds the filter and paging values for a display query, together with the locations and settings
 * lists, and parcels part of that state so it can be handed between Android components. The
 * setters fill the filter values and the getters expose the lists and flags. writeToParcel and the
 * Parcel constructor must keep the same field order.
 */
package com.cybenex.display.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cybenex.location.new_models.Location;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class DisplayList implements Parcelable {

    public DisplayList() {
    }

    public ArrayList<HubDisplaySetting> getSettings() {
        return settings;
    }

    public ArrayList<Location> getLocations() {
        return locations;
    }

    public Boolean isAuthenticated() {
        return authenticated;
    }

    public Boolean isEnabled() {
        return enabled;
    }

    public static final Creator<DisplayList> CREATOR = new Creator<DisplayList>() {
        @Override
        public DisplayList createFromParcel(Parcel in) {
            return new DisplayList(in);
        }

        @Override
        public DisplayList[] newArray(int size) {
            return new DisplayList[size];
        }
    };

    /**
     * Not written to the parcel, and neither is settingIds below, so an instance rebuilt by
     * CREATOR has both set to null.
     */
    @SerializedName("locationIds")
    private ArrayList<Integer> locationIds;
    @SerializedName("settingIds")
    private ArrayList<Integer> settingIds;
    @SerializedName("search")
    private String search;
    @SerializedName("limit")
    private int limit;
    @SerializedName("offset")
    private int offset;
    /**
     * A boxed Boolean, so the flag can be unset (null) as well as true or false. The parcel keeps
     * all three states.
     */
    @SerializedName("isEnabled")
    private Boolean enabled;
    @SerializedName("onOff")
    private Boolean onOff;
    @SerializedName("isAuthenticated")
    private Boolean authenticated;
    public ArrayList<Location> locations;
    public ArrayList<HubDisplaySetting> settings;


    @Override
    public int describeContents() {
        return 0;
    }

    public Boolean getOnOff() {
        return onOff;
    }

    public void setAuthenticated(Boolean authenticated) {
        this.authenticated = authenticated;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public void setSettings(ArrayList<HubDisplaySetting> settings) {
        this.settings = settings;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setLocations(ArrayList<Location> locations) {
        this.locations = locations;
    }

    public void setLocationIds(ArrayList<Integer> locationIds) {
        this.locationIds = locationIds;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setOnOff(Boolean onOff) {
        this.onOff = onOff;
    }

    public void setSearch(String search) {
        this.search = search;
    }

    public void setSettingIds(ArrayList<Integer> settingIds) {
        this.settingIds = settingIds;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(search);
        dest.writeInt(limit);
        dest.writeInt(offset);
        // Tri-state byte: null writes 0, true writes 1 and false writes 2. For example, enabled =
        // false gives 2, which the constructor reads back as 2 == 1, that is false.
        dest.writeByte((byte) (enabled == null ? 0 : enabled ? 1 : 2));
        dest.writeByte((byte) (onOff == null ? 0 : onOff ? 1 : 2));
        dest.writeByte((byte) (authenticated == null ? 0 : authenticated ? 1 : 2));
        // A null list is written as a length of -1, which createTypedArrayList turns back into
        // null.
        dest.writeTypedList(locations);
        dest.writeTypedList(settings);
    }

    /**
     * Reads search, limit, offset, the three flag bytes and the two lists in the order
     * writeToParcel wrote them.
     */
    public DisplayList(Parcel in) {
        search = in.readString();
        limit = in.readInt();
        offset = in.readInt();
        byte tmpIsEnabled = in.readByte();
        enabled = tmpIsEnabled == 0 ? null : tmpIsEnabled == 1;
        byte tmpOnOff = in.readByte();
        onOff = tmpOnOff == 0 ? null : tmpOnOff == 1;
        byte tmpIsAuthenticated = in.readByte();
        authenticated = tmpIsAuthenticated == 0 ? null : tmpIsAuthenticated == 1;
        locations = in.createTypedArrayList(Location.CREATOR);
        settings = in.createTypedArrayList(HubDisplaySetting.CREATOR);
    }


}
