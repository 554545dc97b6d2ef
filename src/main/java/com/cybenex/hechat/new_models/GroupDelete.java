/*
 * Holds the result of leaving or deleting a group (the room id, whether it was deleted and whether
 * the user has left), read from JSON and passed through a Parcel.
 */
package com.cybenex.hechat.new_models;

import android.os.Parcel;
import android.os.Parcelable;

import com.cybenex.network.processapi.PostProcessable;

import com.google.gson.annotations.SerializedName;

public class GroupDelete implements Parcelable , PostProcessable {
    
    @SerializedName("hasLeft")
    private boolean left;

    @SerializedName("roomId")
    private String roomId;

    @SerializedName("isDeleted")
    private boolean deleted;

    /**
     * Reads roomId, then deleted, then left, matching writeToParcel; each flag is one byte, with
     * any nonzero value meaning true.
     */
    public GroupDelete(Parcel in) {
        roomId = in.readString();
        deleted = in.readByte() != 0;
        left = in.readByte() != 0;
    }

    public static final Creator<GroupDelete> CREATOR = new Creator<GroupDelete>() {
        @Override
        public GroupDelete createFromParcel(Parcel in) {
            return new GroupDelete(in);
        }

        @Override
        public GroupDelete[] newArray(int size) {
            return new GroupDelete[size];
        }
    };

    public boolean isDeleted() {
        return deleted;
    }

    /**
     * The body is empty, so nothing is derived after parsing.
     */
    @Override
    public void postProcess() {

    }

    public boolean hasLeft() {
        return left;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(roomId);
        dest.writeByte((byte) (deleted ? 1 : 0));
        dest.writeByte((byte) (left ? 1 : 0));
    }
}
