/*
 * Holds three event permission flags (comment, view comments, like) that Gson reads from JSON.
 * They travel in a Parcel as three bytes, and getters expose the view-comment and like flags.
 */
package com.cybenex.dashboard.newmodels.apppermissionmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ContentEventPermissions implements Parcelable {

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
     * Writes three bytes in the sequence canComment, canViewComment, canLike. For example, flags
     * true, false, true become 1, 0, 1, and the Parcel constructor restores them in that same
     * sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.canComment ? (byte) 1 : (byte) 0);
        dest.writeByte(this.canViewComment ? (byte) 1 : (byte) 0);
        dest.writeByte(this.canLike ? (byte) 1 : (byte) 0);

    }

    public ContentEventPermissions() {
    }

    /**
     * Reads exactly three bytes to match writeToParcel. Reading more or fewer would misalign every
     * later field of an enclosing AppPermissions parcel.
     */
    public ContentEventPermissions(Parcel in) {
        this.canComment = in.readByte() != 0;
        this.canViewComment = in.readByte() != 0;
        this.canLike = in.readByte() != 0;

    }

    public static final Creator<ContentEventPermissions> CREATOR = new Creator<ContentEventPermissions>() {
        @Override
        public ContentEventPermissions createFromParcel(Parcel source) {
            return new ContentEventPermissions(source);
        }

        @Override
        public ContentEventPermissions[] newArray(int size) {
            return new ContentEventPermissions[size];
        }
    };
}
