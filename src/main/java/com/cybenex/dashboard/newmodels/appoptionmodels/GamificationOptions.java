/*
 * Holds two gamification profile display flags parsed by Gson, and writes them into an Android
 * Parcel as two byte values in a fixed order.
 */
package com.cybenex.dashboard.newmodels.appoptionmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GamificationOptions implements Parcelable {

    @SerializedName("displayClaimRewardsOnUserProfile")
    private boolean displayClaimRewardsOnUserProfile;
    @SerializedName("showPointOnUserProfile")
    private boolean showPointOnUserProfile;

    public GamificationOptions() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // displayClaimRewardsOnUserProfile goes first and showPointOnUserProfile second. The
        // Parcel constructor reads them in that order, so both methods must change together.
        dest.writeByte((byte) (this.displayClaimRewardsOnUserProfile ? 1 : 0));
        dest.writeByte((byte) (this.showPointOnUserProfile ? 1 : 0));
    }

    public GamificationOptions(Parcel in) {
        this.displayClaimRewardsOnUserProfile = in.readByte() != 0;
        this.showPointOnUserProfile = in.readByte() != 0;
    }

    public static final Creator<GamificationOptions> CREATOR = new Creator<GamificationOptions>() {
        @Override
        public GamificationOptions createFromParcel(Parcel source) {
            return new GamificationOptions(source);
        }

        @Override
        public GamificationOptions[] newArray(int size) {
            return new GamificationOptions[size];
        }
    };
}
