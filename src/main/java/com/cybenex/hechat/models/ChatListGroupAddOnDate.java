/*
 * Records, for each room, when the current user was added, plus a count and a local row id, and
 * carries all four through a Parcel. Only currentUserAddedOn and roomId carry @Expose. A Gson
 * instance set to honor Expose therefore maps just those two keys and leaves count and id to the
 * code.
 */
package com.cybenex.hechat.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChatListGroupAddOnDate implements Parcelable  {

    @Expose
    @SerializedName(value = "currentUserAddedOn")
    private String currentUserAddedOn;

    /**
     * The field is public with a getter but no setter, so callers change it by assigning to it
     * directly.
     */
    public int count;

    /**
     * The row id of the local table; 0 lets the database give out a new one.
     */
    private int id;

    @Expose
    @SerializedName(value = "roomId")
    private String roomId;

    public ChatListGroupAddOnDate() {

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCurrentUserAddedOn() {
        return currentUserAddedOn;
    }

    public int getCount() {
        return count;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setCurrentUserAddedOn(String currentUserAddedOn) {
        this.currentUserAddedOn = currentUserAddedOn;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order here is count, roomId, currentUserAddedOn, id. This differs from field
        // declaration order, and the Parcel constructor must keep it.
        dest.writeInt(this.count);
        dest.writeString(this.roomId);
        dest.writeString(this.currentUserAddedOn);
        dest.writeInt(this.id);
    }

    public ChatListGroupAddOnDate(Parcel in) {
        // The two ints sit first and last in the parcel. So a record written with count 2 and id 7
        // comes back with those values only while this read order matches writeToParcel.
        this.count = in.readInt();
        this.roomId = in.readString();
        this.currentUserAddedOn = in.readString();
        this.id = in.readInt();
    }

    public static final Parcelable.Creator<ChatListGroupAddOnDate> CREATOR = new Parcelable.Creator<ChatListGroupAddOnDate>() {
        public ChatListGroupAddOnDate createFromParcel(Parcel source) {
            return new ChatListGroupAddOnDate(source);
        }

        public ChatListGroupAddOnDate[] newArray(int size) {
            return new ChatListGroupAddOnDate[size];
        }
    };

}
