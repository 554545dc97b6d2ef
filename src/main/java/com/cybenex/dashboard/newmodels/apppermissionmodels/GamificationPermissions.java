/*
 * Holds two profile display flags, for claimed rewards and points, that Gson reads from JSON. They
 * travel in a Parcel as two bytes; the class has no getters.
 */
package com.cybenex.dashboard.newmodels.apppermissionmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GamificationPermissions implements Parcelable {

    @SerializedName("displayClaimRewardsOnUserProfile")
    private boolean displayClaimRewardsOnUserProfile;
    @SerializedName("showPointOnUserProfile")
    private boolean showPointOnUserProfile;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes displayClaimRewardsOnUserProfile first and showPointOnUserProfile second; the Parcel
     * constructor reads them in that sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.displayClaimRewardsOnUserProfile ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showPointOnUserProfile ? (byte) 1 : (byte) 0);
    }

    public GamificationPermissions() {
    }

    /**
     * Nonzero bytes become true, so 1, 0 restores claimed rewards shown and points hidden.
     */
    public GamificationPermissions(Parcel in) {
        this.displayClaimRewardsOnUserProfile = in.readByte() != 0;
        this.showPointOnUserProfile = in.readByte() != 0;
    }

    public static final Creator<GamificationPermissions> CREATOR = new Creator<GamificationPermissions>() {
        @Override
        public GamificationPermissions createFromParcel(Parcel source) {
            return new GamificationPermissions(source);
        }

        @Override
        public GamificationPermissions[] newArray(int size) {
            return new GamificationPermissions[size];
        }
    };
}
