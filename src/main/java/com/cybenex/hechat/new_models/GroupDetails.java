/*
 * Describes one group room (id, owner, name, image, type, participant list and history flag),
 * mapped from JSON by Gson and carried between Android components as a Parcelable. Setters let
 * code build or patch an instance locally; ownerId and image can only be set by Gson or by reading
 * a parcel.
 */
package com.cybenex.hechat.new_models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.cybenex.base.model.UserData;

import java.util.ArrayList;

public class GroupDetails implements Parcelable {

    @SerializedName("roomId")
    private String roomId;

    @SerializedName("ownerId")
    private int ownerId;

    @SerializedName("groupName")
    private String groupName;

    @SerializedName("image")
    private String image;

    @SerializedName("roomType")
    private String roomType;

    @SerializedName("participants")
    private ArrayList<UserData> participants;

    /**
     * Read from the JSON key isHistoryEnabled as an int rather than a boolean, and returned
     * unchanged by getHistoryEnabled.
     */
    @SerializedName("isHistoryEnabled")
    private int historyEnabled;

    public GroupDetails() {
    }

    public String getGroupName() {
        return groupName;
    }

    /**
     * Returns an empty string when image is null or zero-length, so callers never get null; a
     * non-empty blank value such as a single space is returned as is.
     */
    public String getImage() {
        if (!TextUtils.isEmpty(image)) return image;
        return "";
    }

    public int getHistoryEnabled() {
        return historyEnabled;
    }

    public ArrayList<UserData> getParticipants() {
        return participants;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getRoomType() {
        return roomType;
    }

    public void setHistoryEnabled(int historyEnabled) {
        this.historyEnabled = historyEnabled;
    }

    public void setParticipants(ArrayList<UserData> participants) {
        this.participants = participants;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setRoomType(String roomType) {
        this.roomType = roomType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.roomId);
        dest.writeInt(this.ownerId);
        dest.writeString(this.groupName);
        dest.writeString(this.image);
        dest.writeString(this.roomType);
        // writeTypedList stores the element count followed by each UserData, or -1 for a null
        // list; createTypedArrayList in the constructor turns -1 back into null.
        dest.writeTypedList(this.participants);
        dest.writeInt(this.historyEnabled);
    }

    /**
     * Reads fields in the exact order writeToParcel wrote them; a mismatch would shift every later
     * value.
     */
    public GroupDetails(Parcel in) {
        this.roomId = in.readString();
        this.ownerId = in.readInt();
        this.groupName = in.readString();
        this.image = in.readString();
        this.roomType = in.readString();
        this.participants = in.createTypedArrayList(UserData.CREATOR);
        this.historyEnabled = in.readInt();
    }

    public static final Parcelable.Creator<GroupDetails> CREATOR = new Parcelable.Creator<GroupDetails>() {
        @Override
        public GroupDetails createFromParcel(Parcel source) {
            return new GroupDetails(source);
        }

        @Override
        public GroupDetails[] newArray(int size) {
            return new GroupDetails[size];
        }
    };
}
