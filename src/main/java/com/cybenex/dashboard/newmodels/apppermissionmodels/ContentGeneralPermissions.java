package com.cybenex.dashboard.newmodels.apppermissionmodels;

import android.os.Parcel;
import android.os.Parcelable;

import oe.c_2;

/**
 * Six comment, like and flag switches. Each is parcelled as a single byte.
 */
public class ContentGeneralPermissions implements Parcelable {

    @c_2("canCommentOnOther")
    private boolean canCommentOnOther;
    @c_2("canCommentOnOwn")
    private boolean canCommentOnOwn;
    @c_2("canFlagUserSubmitted")
    private boolean canFlagUserSubmitted;
    @c_2("canLike")
    private boolean canLike;
    @c_2("canViewCommentsForOther")
    private boolean canViewCommentsForOther;
    @c_2("canViewCommentsForOwn")
    private boolean canViewCommentsForOwn;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Byte order is alphabetical by field. For example, canLike is the fourth byte, and the
     * constructor must keep that position.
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
     * Reads the six bytes in write order. A non-zero byte becomes true.
     */
    public ContentGeneralPermissions(Parcel in) {
        this.canCommentOnOther = in.readByte() != 0;
        this.canCommentOnOwn = in.readByte() != 0;
        this.canFlagUserSubmitted = in.readByte() != 0;
        this.canLike = in.readByte() != 0;
        this.canViewCommentsForOther = in.readByte() != 0;
        this.canViewCommentsForOwn = in.readByte() != 0;
    }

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
