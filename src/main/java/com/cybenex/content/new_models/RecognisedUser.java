/*
 * Represents a recognised user with an id, first and last names, a profile image, a title and an
 * image. Gson fills it from JSON, and writeToParcel and the Parcel constructor handle the six
 * fields in one shared order. No getters or setters are declared.
 */
package com.cybenex.content.new_models;

import android.os.Parcel;
import android.os.Parcelable;

import com.cybenex.socialfeed.models.FeedImageItem;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RecognisedUser implements Parcelable {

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
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("image")
    private FeedImageItem image;

    public RecognisedUser() {
    }

    @Override
    public int describeContents() {

        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the id, four strings, then the image in this order, and the Parcel constructor
        // matches it.
        dest.writeInt(this.userId);
        dest.writeString(this.firstName);
        dest.writeString(this.lastName);
        dest.writeString(this.profileImage);
        dest.writeString(this.title);
        dest.writeParcelable(this.image, flags);
    }

    public RecognisedUser(Parcel in) {
        this.userId = in.readInt();
        this.firstName = in.readString();
        this.lastName = in.readString();
        this.profileImage = in.readString();
        this.title = in.readString();
        // FeedImageItem's class loader lets readParcelable find the image's creator. A null image
        // comes back as null.
        this.image = in.readParcelable(FeedImageItem.class.getClassLoader());
    }

    public static final Creator<RecognisedUser> CREATOR = new Creator<RecognisedUser>() {
        @Override
        public RecognisedUser createFromParcel(Parcel source) {
            return new RecognisedUser(source);
        }

        @Override
        public RecognisedUser[] newArray(int size) {
            return new RecognisedUser[size];
        }
    };
}
