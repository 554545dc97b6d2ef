/*
 * Holds a share's id and its share link as returned in JSON, and passes them between Android
 * components as a Parcelable. The Parcel constructor reads the int and then the string, in the
 * order writeToParcel writes them.
 */
package com.cybenex.content.new_models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ExternalShare implements Parcelable {

    /**
     * The JSON key id is stored as shareId. It stays 0 when the key is absent.
     */
    @SerializedName("id")
    private int shareId;
    @SerializedName("shareLink")
    private String shareLink;

    public ExternalShare() {
    }

    public int getShareId() {
        return shareId;
    }

    public String getShareLink() {
        return shareLink;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.shareId);
        // writeString accepts null, so a missing link round-trips as null.
        dest.writeString(this.shareLink);
    }

    public ExternalShare(Parcel in) {
        this.shareId = in.readInt();
        this.shareLink = in.readString();
    }

    public static final Creator<ExternalShare> CREATOR = new Creator<ExternalShare>() {
        @Override
        public ExternalShare createFromParcel(Parcel source) {
            return new ExternalShare(source);
        }

        @Override
        public ExternalShare[] newArray(int size) {
            return new ExternalShare[size];
        }
    };
}
