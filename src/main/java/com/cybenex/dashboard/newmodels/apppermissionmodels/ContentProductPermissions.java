/*
 * Holds three product permission flags (comment, view comments, like) that Gson reads from JSON.
 * They travel in a Parcel as three bytes, and getters expose the like and view-comment flags.
 */
package com.cybenex.dashboard.newmodels.apppermissionmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ContentProductPermissions implements Parcelable {

    @SerializedName("canComment")
    private boolean canComment;
    @SerializedName("canViewComment")
    private boolean canViewComment;
    @SerializedName("canLike")
    private boolean canLike;

    public boolean getCanLike() {
        return canLike;
    }

    public boolean getCanViewComment() {
        return canViewComment;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes bytes in the sequence canComment, canViewComment, canLike, each 1 or 0. The Parcel
     * constructor reads them back in the same sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.canComment ? (byte) 1 : (byte) 0);
        dest.writeByte(this.canViewComment ? (byte) 1 : (byte) 0);
        dest.writeByte(this.canLike ? (byte) 1 : (byte) 0);
    }

    public ContentProductPermissions() {
    }

    /**
     * Reads exactly three bytes. Any nonzero byte becomes true, so the result matches what
     * writeToParcel stored.
     */
    public ContentProductPermissions(Parcel in) {
        this.canComment = in.readByte() != 0;
        this.canViewComment = in.readByte() != 0;
        this.canLike = in.readByte() != 0;
    }

    public static final Creator<ContentProductPermissions> CREATOR = new Creator<ContentProductPermissions>() {
        @Override
        public ContentProductPermissions createFromParcel(Parcel source) {
            return new ContentProductPermissions(source);
        }

        @Override
        public ContentProductPermissions[] newArray(int size) {
            return new ContentProductPermissions[size];
        }
    };
}
