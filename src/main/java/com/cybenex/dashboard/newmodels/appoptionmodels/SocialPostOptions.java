/*
 * Holds eight social-post flags parsed by Gson. They cover viewing, submitting, commenting,
 * reading comments, and where the submit button and a user's posts appear. The Parcelable code
 * writes each flag as a byte value, 1 or 0, and reads them back in the same order. That gives
 * eight values per object.
 */
package com.cybenex.dashboard.newmodels.appoptionmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SocialPostOptions implements Parcelable {

    @SerializedName("canCommentOnOther")
    private boolean canCommentOnOther;
    @SerializedName("canCommentOnOwn")
    private boolean canCommentOnOwn;
    @SerializedName("canSubmit")
    private boolean canSubmit;
    @SerializedName("canView")
    private boolean canView;
    @SerializedName("canViewCommentsForOther")
    private boolean canViewCommentsForOther;
    @SerializedName("canViewCommentsForOwn")
    private boolean canViewCommentsForOwn;
    @SerializedName("showSubmitInFloatingButton")
    private boolean showSubmitInFloatingButton;
    @SerializedName("showUsersPostInProfile")
    private boolean showUsersPostInProfile;

    public SocialPostOptions() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (this.canCommentOnOther ? 1 : 0));
        dest.writeByte((byte) (this.canCommentOnOwn ? 1 : 0));
        // canSubmit and canView sit third and fourth. Moving either here without the matching
        // change in the constructor would swap the meaning of the stored values.
        dest.writeByte((byte) (this.canSubmit ? 1 : 0));
        dest.writeByte((byte) (this.canView ? 1 : 0));
        dest.writeByte((byte) (this.canViewCommentsForOther ? 1 : 0));
        dest.writeByte((byte) (this.canViewCommentsForOwn ? 1 : 0));
        dest.writeByte((byte) (this.showSubmitInFloatingButton ? 1 : 0));
        dest.writeByte((byte) (this.showUsersPostInProfile ? 1 : 0));
    }

    public SocialPostOptions(Parcel in) {
        // The constructor mirrors writeToParcel line for line, and any non-zero byte becomes true.
        this.canCommentOnOther = in.readByte() != 0;
        this.canCommentOnOwn = in.readByte() != 0;
        this.canSubmit = in.readByte() != 0;
        this.canView = in.readByte() != 0;
        this.canViewCommentsForOther = in.readByte() != 0;
        this.canViewCommentsForOwn = in.readByte() != 0;
        this.showSubmitInFloatingButton = in.readByte() != 0;
        this.showUsersPostInProfile = in.readByte() != 0;
    }

    /**
     * readParcelable uses this static CREATOR to rebuild instances, including when AppOptions
     * reads its nested socialPostOptions.
     */
    public static final Creator<SocialPostOptions> CREATOR = new Creator<SocialPostOptions>() {
        @Override
        public SocialPostOptions createFromParcel(Parcel source) {
            return new SocialPostOptions(source);
        }

        @Override
        public SocialPostOptions[] newArray(int size) {
            return new SocialPostOptions[size];
        }
    };
}
