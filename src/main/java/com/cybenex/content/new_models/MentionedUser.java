/*
 * Represents a user mentioned in content: an id, first and last names, a profile image and a type.
 * Gson fills it from JSON, and callers can also build one with the setters. As a Parcelable, it is
 * written and read back in one field order. Two instances are equal when their user ids match, so
 * hash-based sets and maps treat mentions of the same user as duplicates.
 */
package com.cybenex.content.new_models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MentionedUser implements Parcelable {

    @Expose
    @SerializedName("id")
    private int userId;
    @Expose
    @SerializedName("firstName")
    private String firstName;
    @Expose
    @SerializedName("lastName")
    private String lastName;
    @Expose
    @SerializedName("profileImage")
    private String profileImage;
    @SerializedName("type")
    private int type;

    public MentionedUser() {
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public int getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getUserId() {
        return userId;
    }

    /**
     * Only userId counts, so two mentions with id 42 but different names are equal. A null
     * argument fails the instanceof test and returns false.
     */
    @Override
    public boolean equals(Object object) {
        if (object instanceof MentionedUser) {
            MentionedUser mentionedUser = (MentionedUser) object;
            return this.userId == mentionedUser.userId;
        } else {
            return false;
        }
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int hashCode() {
        // Hashes the decimal string of the id, so equal ids give equal hashes, as equals requires.
        // For example, id 42 hashes as "42", which is 52 * 31 + 50 = 1662.
        return String.valueOf(userId).hashCode();
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the id, three strings, then the type. The Parcel constructor reads the same five
        // values in this order.
        dest.writeInt(this.userId);
        dest.writeString(this.firstName);
        dest.writeString(this.lastName);
        dest.writeString(this.profileImage);
        dest.writeInt(this.type);
    }

    public MentionedUser(Parcel in) {
        this.userId = in.readInt();
        this.firstName = in.readString();
        this.lastName = in.readString();
        this.profileImage = in.readString();
        this.type = in.readInt();
    }

    public static final Creator<MentionedUser> CREATOR = new Creator<MentionedUser>() {
        @Override
        public MentionedUser createFromParcel(Parcel source) {
            return new MentionedUser(source);
        }

        @Override
        public MentionedUser[] newArray(int size) {
            return new MentionedUser[size];
        }
    };
}
