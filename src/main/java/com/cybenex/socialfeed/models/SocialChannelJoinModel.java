/*
 * Holds the result of a join request, a single status flag from JSON that can also be set
 * directly, parcelled as one byte. There is no getter here.
 */
package com.cybenex.socialfeed.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SocialChannelJoinModel implements Parcelable {

    @SerializedName("status")
    private boolean status;


    public SocialChannelJoinModel(Parcel in) {
        status = in.readByte() != 0;
    }

    public static final Creator<SocialChannelJoinModel> CREATOR = new Creator<SocialChannelJoinModel>() {
        @Override
        public SocialChannelJoinModel createFromParcel(Parcel in) {
            return new SocialChannelJoinModel(in);
        }

        @Override
        public SocialChannelJoinModel[] newArray(int size) {
            return new SocialChannelJoinModel[size];
        }
    };

    public void setStatus(boolean status) {
        this.status = status;
    }

    public SocialChannelJoinModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes 1 or 0; the Parcel constructor reads any nonzero byte as true.
        dest.writeByte((byte) (status ? 1 : 0));
    }
}
