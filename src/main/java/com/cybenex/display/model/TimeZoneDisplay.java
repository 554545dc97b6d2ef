/*
 * A Gson-mapped time zone entry with a title, a zone value, a name and a selected flag, made
 * parcelable through CREATOR and writeToParcel.
 */
package com.cybenex.display.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TimeZoneDisplay implements Parcelable {


    /**
     * Reads the title, zone, name and selected byte in the order writeToParcel writes them. Any
     * nonzero byte reads as true.
     */
    public TimeZoneDisplay(Parcel in) {
        timezoneTitle = in.readString();
        timezone = in.readString();
        name = in.readString();
        selected = in.readByte() != 0;
    }

    public static final Creator<TimeZoneDisplay> CREATOR = new Creator<TimeZoneDisplay>() {
        @Override
        public TimeZoneDisplay createFromParcel(Parcel in) {
            return new TimeZoneDisplay(in);
        }

        @Override
        public TimeZoneDisplay[] newArray(int size) {
            return new TimeZoneDisplay[size];
        }
    };

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public TimeZoneDisplay() {
    }

    /**
     * The JSON key is the all-lowercase timezonetitle, so the key and the field name differ in
     * case. The title can be set but has no getter here.
     */
    @SerializedName("timezonetitle")
    private String timezoneTitle;
    @SerializedName("timezone")
    private String timezone;

    @SerializedName("name")
    private String name;

    /**
     * Carried through the parcel as one byte, so a rebuilt entry keeps its selection.
     */
    public boolean selected;

    @Override
    public int describeContents() {
        return 0;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setTimezoneTitle(String timezoneTitle) {
        this.timezoneTitle = timezoneTitle;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(timezoneTitle);
        dest.writeString(timezone);
        dest.writeString(name);
        dest.writeByte((byte) (selected ? 1 : 0));
    }
}
