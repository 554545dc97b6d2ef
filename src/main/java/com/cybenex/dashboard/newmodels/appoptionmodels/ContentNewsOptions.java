/*
 * Holds six news-content flags parsed by Gson and carries them through an Android Parcel as byte
 * values. writeToParcel and the Parcel constructor walk the fields in the same order, so the nth
 * value written is the nth flag read.
 */
package com.cybenex.dashboard.newmodels.appoptionmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ContentNewsOptions implements Parcelable {

    @SerializedName("applyOnlySegmentsOfSubmittedUser")
    private boolean applyOnlySegmentsOfSubmittedUser;
    /**
     * The JSON key is matched exactly as spelled in the annotation, not by the field name.
     * Renaming the field leaves parsing unchanged. Changing the key string would stop this flag
     * being filled, leaving it false.
     */
    @SerializedName("autoActivavteUserSubmitted")
    private boolean autoActivateUserSubmitted;
    @SerializedName("canCommentOnOther")
    private boolean canCommentOnOther;
    @SerializedName("canCommentOnOwn")
    private boolean canCommentOnOwn;
    @SerializedName("canFlagUserSubmitted")
    private boolean canFlagUserSubmitted;
    @SerializedName("canLike")
    private boolean canLike;

    public ContentNewsOptions() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Six byte values are written in total. For example, all flags false except canLike gives
        // 0,0,0,0,0,1.
        dest.writeByte((byte) (this.applyOnlySegmentsOfSubmittedUser ? 1 : 0));
        dest.writeByte((byte) (this.autoActivateUserSubmitted ? 1 : 0));
        dest.writeByte((byte) (this.canCommentOnOther ? 1 : 0));
        dest.writeByte((byte) (this.canCommentOnOwn ? 1 : 0));
        dest.writeByte((byte) (this.canFlagUserSubmitted ? 1 : 0));
        dest.writeByte((byte) (this.canLike ? 1 : 0));
    }

    public ContentNewsOptions(Parcel in) {
        this.applyOnlySegmentsOfSubmittedUser = in.readByte() != 0;
        this.autoActivateUserSubmitted = in.readByte() != 0;
        this.canCommentOnOther = in.readByte() != 0;
        this.canCommentOnOwn = in.readByte() != 0;
        this.canFlagUserSubmitted = in.readByte() != 0;
        this.canLike = in.readByte() != 0;
    }

    public static final Creator<ContentNewsOptions> CREATOR = new Creator<ContentNewsOptions>() {
        @Override
        public ContentNewsOptions createFromParcel(Parcel source) {
            return new ContentNewsOptions(source);
        }

        @Override
        public ContentNewsOptions[] newArray(int size) {
            return new ContentNewsOptions[size];
        }
    };
}
