/*
 * Carries three event-content permission flags filled by Gson from JSON. They are written into an
 * Android Parcel as byte values in declaration order, and the Parcel constructor reads them back
 * in the same order.
 */
package com.cybenex.dashboard.newmodels.appoptionmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ContentEventOptions implements Parcelable {

    @SerializedName("canCommentOnOther")
    private boolean canCommentOnOther;
    @SerializedName("canCommentOnOwn")
    private boolean canCommentOnOwn;
    @SerializedName("canLike")
    private boolean canLike;

    public ContentEventOptions() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Three byte values, each 1 or 0, are written here. The Parcel constructor reads exactly
        // three, so the counts and the order must stay matched.
        dest.writeByte((byte) (this.canCommentOnOther ? 1 : 0));
        dest.writeByte((byte) (this.canCommentOnOwn ? 1 : 0));
        dest.writeByte((byte) (this.canLike ? 1 : 0));
    }

    public ContentEventOptions(Parcel in) {
        this.canCommentOnOther = in.readByte() != 0;
        this.canCommentOnOwn = in.readByte() != 0;
        this.canLike = in.readByte() != 0;
    }

    public static final Creator<ContentEventOptions> CREATOR = new Creator<ContentEventOptions>() {
        @Override
        public ContentEventOptions createFromParcel(Parcel source) {
            return new ContentEventOptions(source);
        }

        @Override
        public ContentEventOptions[] newArray(int size) {
            return new ContentEventOptions[size];
        }
    };
}
