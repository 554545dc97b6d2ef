/*
 * Holds the consolidatedSubmissions and individualSubmissions flags from JSON and passes them
 * through Parcels as two bytes. The constructor reads consolidatedSubmissions before
 * individualSubmissions, matching writeToParcel, and any non-zero byte reads as true.
 */
package com.cybenex.interactions.NewInteraction.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ShowResultToUser implements Parcelable {
    @SerializedName("consolidatedSubmissions")
    private boolean consolidatedSubmissions;

    @SerializedName("individualSubmissions")
    private boolean individualSubmissions;

    public ShowResultToUser(Parcel in) {
        consolidatedSubmissions = in.readByte() != 0;
        individualSubmissions = in.readByte() != 0;
    }

    public static final Creator<ShowResultToUser> CREATOR = new Creator<ShowResultToUser>() {
        @Override
        public ShowResultToUser createFromParcel(Parcel in) {
            return new ShowResultToUser(in);
        }

        @Override
        public ShowResultToUser[] newArray(int size) {
            return new ShowResultToUser[size];
        }
    };

    public boolean isConsolidatedSubmissions() {
        return consolidatedSubmissions;
    }

    public boolean isIndividualSubmissions() {
        return individualSubmissions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // One byte per flag, 1 for true and 0 for false, in the order the constructor reads them.
        parcel.writeByte((byte) (consolidatedSubmissions ? 1 : 0));
        parcel.writeByte((byte) (individualSubmissions ? 1 : 0));
    }
}
