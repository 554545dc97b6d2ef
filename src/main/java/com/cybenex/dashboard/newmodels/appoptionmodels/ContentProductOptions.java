/*
 * Holds three product-content flags parsed by Gson and carried through an Android Parcel as one
 * byte value each.
 */
package com.cybenex.dashboard.newmodels.appoptionmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ContentProductOptions implements Parcelable {

    @SerializedName("canLike")
    private boolean canLike;
    @SerializedName("canCommentOnOther")
    private boolean canCommentOnOther;
    @SerializedName("canCommentOnOwn")
    private boolean canCommentOnOwn;

    public ContentProductOptions() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // canLike is written first here, while ContentEventOptions starts with canCommentOnOther.
        // The Parcel constructor below also reads canLike first, and the two must stay aligned.
        dest.writeByte((byte) (this.canLike ? 1 : 0));
        dest.writeByte((byte) (this.canCommentOnOther ? 1 : 0));
        dest.writeByte((byte) (this.canCommentOnOwn ? 1 : 0));
    }

    public ContentProductOptions(Parcel in) {
        // Reads back the three values written above in the same order. Any non-zero byte becomes
        // true.
        this.canLike = in.readByte() != 0;
        this.canCommentOnOther = in.readByte() != 0;
        this.canCommentOnOwn = in.readByte() != 0;
    }

    public static final Creator<ContentProductOptions> CREATOR = new Creator<ContentProductOptions>() {
        @Override
        public ContentProductOptions createFromParcel(Parcel source) {
            return new ContentProductOptions(source);
        }

        @Override
        public ContentProductOptions[] newArray(int size) {
            return new ContentProductOptions[size];
        }
    };
}
