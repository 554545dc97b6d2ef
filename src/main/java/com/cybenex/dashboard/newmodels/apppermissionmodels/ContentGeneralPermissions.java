/*
 * Holds six flags for general content: commenting and viewing comments on one's own or others'
 * items, flagging user-submitted items, and liking. Gson fills them from the annotated keys, and
 * they are flattened to a Parcel one byte per flag. The class has no getters, so its values move
 * only through Gson and the parcel round trip.
 */
package com.cybenex.dashboard.newmodels.apppermissionmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ContentGeneralPermissions implements Parcelable {

    @SerializedName("canCommentOnOther")
    private boolean canCommentOnOther;
    @SerializedName("canCommentOnOwn")
    private boolean canCommentOnOwn;
    @SerializedName("canFlagUserSubmitted")
    private boolean canFlagUserSubmitted;
    @SerializedName("canLike")
    private boolean canLike;
    @SerializedName("canViewCommentsForOther")
    private boolean canViewCommentsForOther;
    @SerializedName("canViewCommentsForOwn")
    private boolean canViewCommentsForOwn;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes six bytes in field declaration sequence, each 1 for true and 0 for false. The Parcel
     * constructor must read them back in the identical sequence, because the bytes carry no names.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.canCommentOnOther ? (byte) 1 : (byte) 0);
        dest.writeByte(this.canCommentOnOwn ? (byte) 1 : (byte) 0);
        dest.writeByte(this.canFlagUserSubmitted ? (byte) 1 : (byte) 0);
        dest.writeByte(this.canLike ? (byte) 1 : (byte) 0);
        dest.writeByte(this.canViewCommentsForOther ? (byte) 1 : (byte) 0);
        dest.writeByte(this.canViewCommentsForOwn ? (byte) 1 : (byte) 0);
    }

    public ContentGeneralPermissions() {
    }

    /**
     * Each flag is true for any nonzero byte. A value of 2 would also read as true, although
     * writeToParcel only ever writes 0 or 1.
     */
    public ContentGeneralPermissions(Parcel in) {
        this.canCommentOnOther = in.readByte() != 0;
        this.canCommentOnOwn = in.readByte() != 0;
        this.canFlagUserSubmitted = in.readByte() != 0;
        this.canLike = in.readByte() != 0;
        this.canViewCommentsForOther = in.readByte() != 0;
        this.canViewCommentsForOwn = in.readByte() != 0;
    }

    /**
     * CREATOR lets Android rebuild this class from a Parcel. newArray returns an array of nulls.
     */
    public static final Creator<ContentGeneralPermissions> CREATOR = new Creator<ContentGeneralPermissions>() {
        @Override
        public ContentGeneralPermissions createFromParcel(Parcel source) {
            return new ContentGeneralPermissions(source);
        }

        @Override
        public ContentGeneralPermissions[] newArray(int size) {
            return new ContentGeneralPermissions[size];
        }
    };
}
