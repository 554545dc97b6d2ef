/*
 * Holds one chat room as parsed by Gson from the JSON keys "id", "otherUserId" and "userId", and
 * carries it between Android components as a Parcelable. The Parcel constructor must read the
 * fields in the same order writeToParcel writes them: the string id, then otherUserId, then
 * userId.
 */
package com.cybenex.hechat.new_models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A chat room as returned by the room lookup: its id and the two users it joins.
 */
public class Room implements Parcelable {

    @SerializedName("id")
    private String id;

    @SerializedName("otherUserId")
    private int otherUserId;

    @SerializedName("userId")
    private int userId;

    public Room() {

    }

    public String getId() {
        return id;
    }

    /**
     * The room id; same value as getId().
     */
    public String getRoomId() {
        return id;
    }

    public int getOtherUserId() {
        return otherUserId;
    }

    public void setOtherUserId(int otherUserId) {
        this.otherUserId = otherUserId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Reads id, otherUserId and userId in the order writeToParcel wrote them. Changing the order
     * on one side only would shift every later value into the wrong field.
     */
    public Room(Parcel in) {
        id = in.readString();
        otherUserId = in.readInt();
        userId = in.readInt();
    }

    public static final Creator<Room> CREATOR = new Creator<Room>() {
        @Override
        public Room createFromParcel(Parcel in) {
            return new Room(in);
        }

        @Override
        public Room[] newArray(int size) {
            return new Room[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(otherUserId);
        dest.writeInt(userId);
    }
}
