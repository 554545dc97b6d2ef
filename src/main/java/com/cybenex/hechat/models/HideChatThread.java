/*
 * Holds one chat room's hidden state for a user, decoded from JSON by Gson, and carries it between
 * Android components as a Parcel. writeToParcel and the Parcel constructor must keep the same
 * field order.
 */
package com.cybenex.hechat.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class HideChatThread implements Parcelable {

    @SerializedName("roomId")
    private String roomId;
    @SerializedName("userId")
    private int userId;
    @SerializedName("isHidden")
    private int hidden;

    public HideChatThread() {
    }

    public HideChatThread(Parcel in) {
        roomId = in.readString();
        userId = in.readInt();
        hidden = in.readInt();
    }

    public static final Creator<HideChatThread> CREATOR = new Creator<HideChatThread>() {
        @Override
        public HideChatThread createFromParcel(Parcel in) {
            return new HideChatThread(in);
        }

        @Override
        public HideChatThread[] newArray(int size) {
            return new HideChatThread[size];
        }
    };

    public int getHidden() {
        return hidden;
    }

    public String getRoomId() {
        return roomId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(roomId);
        dest.writeInt(userId);
        dest.writeInt(hidden);
    }
}
