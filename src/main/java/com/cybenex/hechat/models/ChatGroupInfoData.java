/*
 * Describes a group as read from JSON: its "_id", name, image, a default-group flag, the
 * "participant" array as ChatSearchUser objects and a single owner. The same six fields travel
 * through a Parcel in one fixed order, shared by writeToParcel and the Parcel constructor.
 */
package com.cybenex.hechat.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class ChatGroupInfoData implements Parcelable {

    public ChatGroupInfoData() {
    }

    @SuppressWarnings("unused")
    @SerializedName(value = "_id")
    private String groupId;

    @SuppressWarnings("unused")
    @SerializedName(value = "name")
    private String groupName;

    @SuppressWarnings("unused")
    @SerializedName(value = "image")
    private String image;

    @SuppressWarnings("unused")
    @SerializedName(value = "defaultGroup")
    private boolean defaultGroup;

    /**
     * The JSON key is the singular "participant", but it maps to the whole list of members.
     */
    @SuppressWarnings("unused")
    @SerializedName(value = "participant")
    private ArrayList<ChatSearchUser> participants;

    @SuppressWarnings("unused")
    @SerializedName(value = "owner")
    private ChatSearchUser owner;

    //region Parcel Implementation
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.groupId);
        dest.writeString(this.groupName);
        dest.writeString(this.image);
        // The flag goes into the parcel as byte 1 or 0, and the constructor reads any nonzero byte
        // back as true.
        dest.writeByte(this.defaultGroup ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.participants);
        // The owner is written last as a nested Parcelable. The constructor reads it with
        // ChatSearchUser's class loader, after the participant list.
        dest.writeParcelable(this.owner, flags);
    }

    public ChatGroupInfoData(Parcel in) {
        this.groupId = in.readString();
        this.groupName = in.readString();
        this.image = in.readString();
        this.defaultGroup = in.readByte() != 0;
        this.participants = in.createTypedArrayList(ChatSearchUser.CREATOR);
        this.owner = in.readParcelable(ChatSearchUser.class.getClassLoader());
    }

    public static final Parcelable.Creator<ChatGroupInfoData> CREATOR = new Parcelable.Creator<ChatGroupInfoData>() {
        public ChatGroupInfoData createFromParcel(Parcel source) {
            return new ChatGroupInfoData(source);
        }

        public ChatGroupInfoData[] newArray(int size) {
            return new ChatGroupInfoData[size];
        }
    };

    //endregion
}
