/*
 * Holds six general-content flags for commenting, flagging, liking and viewing comments, filled by
 * Gson from the JSON keys in the annotations. The Parcelable methods write each flag as a byte
 * value, 1 for true and 0 for false. They restore the flags by reading six values back in the
 * identical order.
 */
package com.cybenex.dashboard.newmodels.appoptionmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ContentGeneralOptions implements Parcelable {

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

    public ContentGeneralOptions() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the only record of which byte value belongs to which flag. Swapping two
        // lines here without the same change in the constructor would silently swap their values.
        dest.writeByte((byte) (this.canCommentOnOther ? 1 : 0));
        dest.writeByte((byte) (this.canCommentOnOwn ? 1 : 0));
        dest.writeByte((byte) (this.canFlagUserSubmitted ? 1 : 0));
        dest.writeByte((byte) (this.canLike ? 1 : 0));
        dest.writeByte((byte) (this.canViewCommentsForOther ? 1 : 0));
        dest.writeByte((byte) (this.canViewCommentsForOwn ? 1 : 0));
    }

    public ContentGeneralOptions(Parcel in) {
        // readByte() != 0 turns any non-zero value into true, so a written 1 becomes true and 0
        // becomes false.
        this.canCommentOnOther = in.readByte() != 0;
        this.canCommentOnOwn = in.readByte() != 0;
        this.canFlagUserSubmitted = in.readByte() != 0;
        this.canLike = in.readByte() != 0;
        this.canViewCommentsForOther = in.readByte() != 0;
        this.canViewCommentsForOwn = in.readByte() != 0;
    }

    public static final Creator<ContentGeneralOptions> CREATOR = new Creator<ContentGeneralOptions>() {
        @Override
        public ContentGeneralOptions createFromParcel(Parcel source) {
            return new ContentGeneralOptions(source);
        }

        @Override
        public ContentGeneralOptions[] newArray(int size) {
            return new ContentGeneralOptions[size];
        }
    };
}
