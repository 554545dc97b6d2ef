/*
 * Holds the four permission flags a feed item carries. Gson fills them from JSON keys of the same
 * names, and Android components pass them between each other as a Parcelable. Each flag is
 * parceled as one byte, 1 or 0. The Parcel constructor reads the bytes back in the order
 * writeToParcel writes them, so the two must change together. canSubmit travels through the parcel
 * but has no getter in this class.
 */
package com.cybenex.socialfeed.models.socialfeeddetails;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SocialFeedPermissions implements Parcelable {

    @SerializedName("canLike")
    private boolean canLike;
    @SerializedName("canSubmit")
    private boolean canSubmit;
    @SerializedName("canComment")
    private boolean canComment;
    @SerializedName("canViewComment")
    private boolean canViewComment;

    /**
     * Any nonzero byte reads as true. The order is like, submit, comment, view-comment, matching
     * writeToParcel.
     */
    public SocialFeedPermissions(Parcel in) {
        canLike = in.readByte() != 0;
        canSubmit = in.readByte() != 0;
        canComment = in.readByte() != 0;
        canViewComment = in.readByte() != 0;
    }

    public boolean canComment() {
        return canComment;
    }

    public boolean canLike() {
        return canLike;
    }

    /**
     * The getter name is plural, but it returns the canViewComment field, which maps to the
     * "canViewComment" key.
     */
    public boolean canViewComments() {
        return canViewComment;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (canLike ? 1 : 0));
        dest.writeByte((byte) (canSubmit ? 1 : 0));
        dest.writeByte((byte) (canComment ? 1 : 0));
        dest.writeByte((byte) (canViewComment ? 1 : 0));
    }

    /**
     * Android's Parcelable contract looks up this static field to rebuild instances and arrays.
     */
    public static final Creator<SocialFeedPermissions> CREATOR = new Creator<SocialFeedPermissions>() {
        @Override
        public SocialFeedPermissions createFromParcel(Parcel in) {
            return new SocialFeedPermissions(in);
        }

        @Override
        public SocialFeedPermissions[] newArray(int size) {
            return new SocialFeedPermissions[size];
        }
    };

}
