/*
 * Gson fills the three fields from the JSON keys id, roomId and isOnline, and the Parcel
 * constructor and writeToParcel move the same fields so the object can travel in intents and
 * bundles.
 */
package com.cybenex.hechat.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the active-user list: a user, the room shared with them, and whether they are
 * online.
 */
public class ActiveUser implements Parcelable {

    @SerializedName("id")
    private int id;

    @SerializedName("roomId")
    private String roomId;

    @SerializedName("isOnline")
    private boolean online;

    public ActiveUser() {

    }

    public int getId() {
        return id;
    }

    public String getRoomId() {
        return roomId;
    }

    public boolean getOnline() {
        return online;
    }

    /**
     * Reads in the order writeToParcel writes (int, string, byte), so any change to one must be
     * mirrored in the other.
     */
    public ActiveUser(Parcel in) {
        id = in.readInt();
        roomId = in.readString();
        // The flag travels as one byte: 1 for online, 0 otherwise, and any nonzero byte reads back
        // as online.
        online = in.readByte() != 0;
    }

    public static final Creator<ActiveUser> CREATOR = new Creator<ActiveUser>() {
        @Override
        public ActiveUser createFromParcel(Parcel in) {
            return new ActiveUser(in);
        }

        @Override
        public ActiveUser[] newArray(int size) {
            return new ActiveUser[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(roomId);
        dest.writeByte((byte) (online ? 1 : 0));
    }
}
