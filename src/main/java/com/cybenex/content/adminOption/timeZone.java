/*
 * Holds one time-zone string that Gson maps from the JSON key "timeZone" and that is passed
 * between Android components as a Parcelable. The parcel holds only that one string.
 */
package com.cybenex.content.adminOption;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class timeZone implements Parcelable {
    @SerializedName("timeZone")
    private String timeZone;

    public timeZone(Parcel in) {
        // Reads the single string written by writeToParcel; the read and write order must stay
        // matched.
        timeZone = in.readString();
    }

    public static final Creator<timeZone> CREATOR = new Creator<timeZone>() {
        @Override
        public timeZone createFromParcel(Parcel in) {
            return new timeZone(in);
        }

        @Override
        public timeZone[] newArray(int size) {
            return new timeZone[size];
        }
    };

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(timeZone);
    }

    /**
     * The no-argument constructor creates an instance whose field stays null until setTimeZone or
     * Gson fills it.
     */
    public timeZone() {
    }
}
