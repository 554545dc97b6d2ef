/*
 * Holds one member of a chat group: a numeric user id plus a room id, a hub id and three name
 * strings from the matching JSON keys. writeToParcel and the Parcel constructor pass the six
 * values in the same order, the int first and then five strings.
 */
package com.cybenex.hechat.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ChatGroupUser implements Parcelable {

    public ChatGroupUser() {
    }

    @SuppressWarnings("unused")
    @SerializedName(value = "userId")
    private int userId;

    @SuppressWarnings("unused")
    @SerializedName(value = "roomId")
    private String roomId;

    @SuppressWarnings("unused")
    @SerializedName(value = "firstName")
    private String firstName;

    @SuppressWarnings("unused")
    @SerializedName(value = "hubId")
    private String hubId;

    @SuppressWarnings("unused")
    @SerializedName(value = "lastName")
    private String lastName;

    @SuppressWarnings("unused")
    @SerializedName(value = "name")
    private String name;

    //region Parcel Implementation
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.userId);
        // The five strings are positional, so roomId, firstName, hubId, lastName and name must
        // stay in this order on both sides. Otherwise a name would land in an id field without any
        // error.
        dest.writeString(this.roomId);
        dest.writeString(this.firstName);
        dest.writeString(this.hubId);
        dest.writeString(this.lastName);
        dest.writeString(this.name);
    }

    public ChatGroupUser(Parcel in) {
        this.userId = in.readInt();
        this.roomId = in.readString();
        this.firstName = in.readString();
        this.hubId = in.readString();
        this.lastName = in.readString();
        this.name = in.readString();
    }

    public static final Parcelable.Creator<ChatGroupUser> CREATOR = new Parcelable.Creator<ChatGroupUser>() {
        public ChatGroupUser createFromParcel(Parcel source) {
            return new ChatGroupUser(source);
        }

        public ChatGroupUser[] newArray(int size) {
            return new ChatGroupUser[size];
        }
    };

    //endregion
}
