/*
 * Holds five boolean filter switches for a tab: my team, given, received, my location and my
 * department. Gson reads them from JSON, and they are parceled as five bytes.
 */
package com.cybenex.dashboard.newmodels.apppermissionmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class HETabFilter implements Parcelable {

    /**
     * The explicit false equals the Java default. Because a no-arg constructor exists, a key
     * missing from the JSON leaves the switch false.
     */
    @SerializedName("myTeam")
    private boolean myTeam=false;
    @SerializedName("given")
    private boolean given=false;
    @SerializedName("received")
    private boolean received=false;
    @SerializedName("myLocation")
    private boolean myLocation=false;
    @SerializedName("myDepartment")
    private boolean myDepartment=false;

    public boolean getMyDepartment() {
        return myDepartment;
    }

    public boolean getGiven() {
        return given;
    }

    public boolean getMyLocation() {
        return myLocation;
    }

    public boolean getMyTeam() {
        return myTeam;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean getReceived() {
        return received;
    }

    /**
     * Writes five bytes in the sequence myTeam, given, received, myLocation, myDepartment, each 1
     * or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.myTeam ? (byte) 1 : (byte) 0);
        dest.writeByte(this.given ? (byte) 1 : (byte) 0);
        dest.writeByte(this.received ? (byte) 1 : (byte) 0);
        dest.writeByte(this.myLocation ? (byte) 1 : (byte) 0);
        dest.writeByte(this.myDepartment ? (byte) 1 : (byte) 0);
    }

    public HETabFilter() {
    }

    /**
     * Reads the five bytes in the same sequence as writeToParcel. Moving one read would hand, for
     * example, the given value to received.
     */
    public HETabFilter(Parcel in) {
        this.myTeam = in.readByte() != 0;
        this.given = in.readByte() != 0;
        this.received = in.readByte() != 0;
        this.myLocation = in.readByte() != 0;
        this.myDepartment = in.readByte() != 0;
    }

    public static final Creator<HETabFilter> CREATOR = new Creator<HETabFilter>() {
        @Override
        public HETabFilter createFromParcel(Parcel source) {
            return new HETabFilter(source);
        }

        @Override
        public HETabFilter[] newArray(int size) {
            return new HETabFilter[size];
        }
    };
}
