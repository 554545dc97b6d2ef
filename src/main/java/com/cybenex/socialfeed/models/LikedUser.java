/*
 * Describes a user who liked something: email, first and last names, numeric id and image, filled
 * by Gson and parcelable. There are no getters, so the fields reach other code only through Gson
 * or a parcel.
 */
package com.cybenex.socialfeed.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LikedUser implements Parcelable {

    @Expose
    @SerializedName("userEmail")
    private String email;

    @Expose
    @SerializedName("lastName")
    private String lastName;

    @Expose
    @SerializedName("firstName")
    private String firstName;

    @Expose
    @SerializedName("userId")
    private int userId;

    @Expose
    @SerializedName("image")
    private String image;


    public LikedUser() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads the same order, with userId as an int between the names and
        // the image.
        dest.writeString(this.email);
        dest.writeString(this.lastName);
        dest.writeString(this.firstName);
        dest.writeInt(this.userId);
        dest.writeString(this.image);
    }

    public LikedUser(Parcel in) {
        this.email = in.readString();
        this.lastName = in.readString();
        this.firstName = in.readString();
        this.userId = in.readInt();
        this.image = in.readString();
    }

    public static final Parcelable.Creator<LikedUser> CREATOR = new Parcelable.Creator<LikedUser>() {
        @Override
        public LikedUser createFromParcel(Parcel source) {
            return new LikedUser(source);
        }

        @Override
        public LikedUser[] newArray(int size) {
            return new LikedUser[size];
        }
    };
}
