/*
 * Carries the server's showLeaderBoard flag, which InteractionDetailsModel reads to set
 * gamificationVisibility, and parcels it as a single byte.
 */
package com.cybenex.interactions.NewInteraction.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Gamification implements Parcelable {

    @SerializedName("showLeaderBoard")
    private boolean showLeaderBoard;

    public boolean isShowLeaderBoard() {
        return showLeaderBoard;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes 1 for true and 0 for false; the Parcel constructor reads it back with != 0, so
        // the two must stay in step.
        dest.writeByte((byte) (this.showLeaderBoard ? 1 : 0));
    }

    public Gamification(Parcel in) {
        this.showLeaderBoard = in.readByte() != 0;
    }

    public static final Parcelable.Creator<Gamification> CREATOR = new Parcelable.Creator<Gamification>() {
        @Override
        public Gamification createFromParcel(Parcel in) {
            return new Gamification(in);
        }

        @Override
        public Gamification[] newArray(int size) {
            return new Gamification[size];
        }
    };

}
