/*
 * Holds eight social-post flags, which Gson parses from JSON keys equal to the field names and
 * which pass between Android components as a Parcelable of eight bytes. Five flags have getters,
 * and canCommentOnOther, canCommentOnOwn and canView are only carried through the parcel. Each
 * flag written by writeToParcel is read back by the Parcel constructor at the same position, so
 * the two lists must stay aligned.
 */
package com.cybenex.dashboard.newmodels.apppermissionmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SocialPostPermissions implements Parcelable {

    @SerializedName("canCommentOnOther")
    private boolean canCommentOnOther;

    @SerializedName("canCommentOnOwn")
    private boolean canCommentOnOwn;

    @SerializedName("canSubmit")
    private boolean canSubmit;

    @SerializedName("canView")
    private boolean canView;

    @SerializedName("canLike")
    private boolean canLike;

    @SerializedName("canViewCommentsForOther")
    private boolean canViewCommentsForOther;

    @SerializedName("canViewCommentsForOwn")
    private boolean canViewCommentsForOwn;

    @SerializedName("showUsersSocialPostInProfile")
    private boolean showUsersSocialPostInProfile;

    public boolean getCanLike() {
        return canLike;
    }

    public boolean getCanSubmit() {
        return canSubmit;
    }

    public boolean getCanViewCommentsForOther() {
        return canViewCommentsForOther;
    }

    public boolean getCanViewCommentsForOwn() {
        return canViewCommentsForOwn;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean getShowUsersSocialPostInProfile() {
        return showUsersSocialPostInProfile;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The byte order follows the declaration order, from canCommentOnOther first to
        // showUsersSocialPostInProfile eighth, with 1 for true and 0 for false.
        dest.writeByte((byte) (this.canCommentOnOther ? 1 : 0));
        dest.writeByte((byte) (this.canCommentOnOwn ? 1 : 0));
        dest.writeByte((byte) (this.canSubmit ? 1 : 0));
        dest.writeByte((byte) (this.canView ? 1 : 0));
        dest.writeByte((byte) (this.canLike ? 1 : 0));
        dest.writeByte((byte) (this.canViewCommentsForOther ? 1 : 0));
        dest.writeByte((byte) (this.canViewCommentsForOwn ? 1 : 0));
        dest.writeByte((byte) (this.showUsersSocialPostInProfile ? 1 : 0));
    }

    /**
     * Gives an instance with every flag false until Gson or a caller sets them.
     */
    public SocialPostPermissions() {
    }

    public SocialPostPermissions(Parcel in) {
        // Any byte other than 0 reads as true, so only 0 gives false.
        this.canCommentOnOther = in.readByte() != 0;
        this.canCommentOnOwn = in.readByte() != 0;
        this.canSubmit = in.readByte() != 0;
        this.canView = in.readByte() != 0;
        this.canLike = in.readByte() != 0;
        this.canViewCommentsForOther = in.readByte() != 0;
        this.canViewCommentsForOwn = in.readByte() != 0;
        this.showUsersSocialPostInProfile = in.readByte() != 0;
    }

    public static final Creator<SocialPostPermissions> CREATOR = new Creator<SocialPostPermissions>() {
        @Override
        public SocialPostPermissions createFromParcel(Parcel source) {
            return new SocialPostPermissions(source);
        }

        @Override
        public SocialPostPermissions[] newArray(int size) {
            return new SocialPostPermissions[size];
        }
    };
}
