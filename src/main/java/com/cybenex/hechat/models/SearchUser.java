/*
 * Extends ChatSearchUser with its own set of search result fields, filled by Gson from keys such
 * as "userName", "roomId" and "isGroup". The overridden setters write into these subclass fields
 * and do not call the parent. writeToParcel and the Parcel constructor handle the fields declared
 * here in one fixed order, and the class has its own CREATOR that builds SearchUser instances.
 */
package com.cybenex.hechat.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SearchUser extends ChatSearchUser implements Parcelable {

    @SerializedName("userName")
    private String userName2;
    @SerializedName("lastName")
    private String lastName2;
    @SerializedName("userId")
    private int userId2;
    @SerializedName("firstName")
    private String firstName2;
    @SerializedName("image")
    private String image2;
    /**
     * Starts at 1 for objects made with the no-argument constructor. It has no SerializedName but
     * is carried through the parcel, so a parcelled copy keeps whatever value was set.
     */
    public int version2 = 1;

    @SerializedName("roomId")
    private String roomId2;
    @SerializedName("hubId")
    private int hubId2;
    @SerializedName("isGroup")
    private boolean group;
    @SerializedName("name")
    private String name2;
    @SerializedName("type")
    private int type2;

    public SearchUser() {
        super();
    }

    /**
     * Stores into firstName2, the field bound to the JSON key "firstName", without calling the
     * parent setter.
     */
    @Override
    public void setFirstName(String firstName) {
        this.firstName2 = firstName;
    }

    @Override
    public void setLastName(String lastName) {
        this.lastName2 = lastName;
    }

    /**
     * The int goes to type2, which is mapped from the JSON key "type".
     */
    @Override
    public void setType(int type) {
        this.type2 = type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userName2);
        dest.writeString(lastName2);
        dest.writeInt(userId2);
        dest.writeString(firstName2);
        dest.writeString(image2);
        dest.writeInt(version2);
        dest.writeString(roomId2);
        dest.writeInt(hubId2);
        // The group flag is one byte between hubId2 and name2, and the constructor reads it at the
        // same position.
        dest.writeByte((byte) (group ? 1 : 0));
        dest.writeString(name2);
        dest.writeInt(type2);
    }

    public static final Creator<SearchUser> CREATOR = new Creator<SearchUser>() {
        @Override
        public SearchUser createFromParcel(Parcel in) {
            return new SearchUser(in);
        }

        @Override
        public SearchUser[] newArray(int size) {
            return new SearchUser[size];
        }
    };

    /**
     * Reads eleven values in writeToParcel's order; a single read out of place shifts every later
     * value into the wrong field.
     */
    public SearchUser(Parcel in) {
        userName2 = in.readString();
        lastName2 = in.readString();
        userId2 = in.readInt();
        firstName2 = in.readString();
        image2 = in.readString();
        version2 = in.readInt();
        roomId2 = in.readString();
        hubId2 = in.readInt();
        group = in.readByte() != 0;
        name2 = in.readString();
        type2 = in.readInt();
    }
}
