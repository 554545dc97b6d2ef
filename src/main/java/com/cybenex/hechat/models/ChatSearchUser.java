/*
 * Describes a chat contact or room entry, a user or a group according to its isGroup flag, filled
 * from JSON and sent between components as a Parcel. Identity for equals and hashCode rests on
 * userId when it is non-zero and on email otherwise, and the blocked flag must also match. Names,
 * image and other display fields therefore never affect equality. The Parcel writer and reader
 * must keep the same field order.
 */
package com.cybenex.hechat.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class ChatSearchUser implements Parcelable {

    @SerializedName("userName")
    private String userName;

    @SerializedName("lastName")
    private String lastName;

    @SerializedName("userId")
    private int userId;

    @SerializedName("firstName")
    private String firstName;

    @SerializedName("image")
    private String image;

    /**
     * Starts at 1 through the initializer; the Parcel constructor overwrites it with whatever
     * value was written.
     */
    public int version = 1;

    @SerializedName("roomId")
    private String roomId;

    @SerializedName("hubId")
    private int hubId;

    @SerializedName("isGroup")
    private boolean isGroup;

    @SerializedName("name")
    private String name;

    @SerializedName("user")
    private ChatGroupUser user;

    public boolean online;

    public String email;

    public boolean muted;

    public boolean blocked;

    @SerializedName("type")
    private int type;

    public boolean verified;

    public void setFirstName(String firstName) {
        // TextUtils.isEmpty is true for both null and a zero-length string, so firstName is stored
        // as "" rather than null in either case. setLastName applies no such rule and can store
        // null.
        if (TextUtils.isEmpty(firstName)) {
            firstName = "";
        }
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ChatSearchUser)) return false;
        ChatSearchUser that = (ChatSearchUser) o;
        // A non-zero userId identifies the user. Only when both userIds are 0 does email act as the key.
        // blocked is compared in both cases.
        if (this.userId != 0 || that.userId != 0) {
            // A user with userId 7 never equals one with userId 0, even when both have the same
            // email, because this branch runs whenever either side is non-zero.
            return userId == that.userId && blocked == that.blocked;
        }
        // Two entries without email are equal on the email key.
        return TextUtils.equals(email, that.email) && blocked == that.blocked;
    }

    @Override
    public int hashCode() {
        // Stays consistent with equals: equal users with a non-zero userId share that id and so
        // the hash (userId 5 gives 155). When both ids are 0, equal emails give equal hashes.
        // blocked is left out, which only makes the hash coarser. A null email with userId 0
        // hashes to 0.
        if (this.userId != 0) {
            return userId * 31;
        }
        return email == null ? 0 : email.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userName);
        dest.writeString(this.lastName);
        dest.writeInt(this.userId);
        dest.writeString(this.firstName);
        dest.writeString(this.image);
        dest.writeInt(this.version);
        dest.writeString(this.roomId);
        dest.writeInt(this.hubId);
        dest.writeByte((byte) (this.isGroup ? 1 : 0));
        dest.writeString(this.name);
        dest.writeParcelable(this.user, flags);
        dest.writeByte((byte) (this.online ? 1 : 0));
        dest.writeByte((byte) (this.muted ? 1 : 0));
        dest.writeByte((byte) (this.blocked ? 1 : 0));
        dest.writeByte((byte) (this.verified ? 1 : 0));
        dest.writeInt(this.type);
        // email is written last and read last; any new field must go at matching positions in both
        // methods.
        dest.writeString(this.email);
    }

    public ChatSearchUser() {
    }

    public ChatSearchUser(Parcel in) {
        this.userName = in.readString();
        this.lastName = in.readString();
        this.userId = in.readInt();
        this.firstName = in.readString();
        this.image = in.readString();
        this.version = in.readInt();
        this.roomId = in.readString();
        this.hubId = in.readInt();
        this.isGroup = in.readByte() != 0;
        this.name = in.readString();
        this.user = in.readParcelable(ChatGroupUser.class.getClassLoader());
        this.online = in.readByte() != 0;
        this.muted = in.readByte() != 0;
        this.blocked = in.readByte() != 0;
        this.verified = in.readByte() != 0;
        this.type = in.readInt();
        this.email = in.readString();
    }

    public static final Parcelable.Creator<ChatSearchUser> CREATOR = new Parcelable.Creator<ChatSearchUser>() {
        @Override
        public ChatSearchUser createFromParcel(Parcel source) {
            return new ChatSearchUser(source);
        }

        @Override
        public ChatSearchUser[] newArray(int size) {
            return new ChatSearchUser[size];
        }
    };
}
