/*
 * Holds ten news-post flags read from JSON: segment scoping, auto activation, commenting, viewing
 * comments on own and others' posts, flagging, liking, submitting, and showing a user's posts on
 * the profile. The flags are flattened into a Parcel as ten bytes. Getters expose the like,
 * submit, both view-comment flags and the profile-display flag.
 */
package com.cybenex.dashboard.newmodels.apppermissionmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ContentNewsPermissions implements Parcelable {

    @SerializedName("applyOnlySegmentsOfSubmittedUser")
    private boolean applyOnlySegmentsOfSubmittedUser;
    /**
     * The annotation string, not the field name, decides which JSON key Gson reads. This key is
     * spelled differently from the field and must stay exactly as the incoming JSON has it.
     */
    @SerializedName("autoActivavteUserSubmitted")
    private boolean autoActivateUserSubmitted;
    @SerializedName("canCommentOnOther")
    private boolean canCommentOnOther;
    @SerializedName("canViewCommentsForOwn")
    private boolean canViewCommentsForOwn;
    @SerializedName("canViewCommentsForOther")
    private boolean canViewCommentsForOther;
    @SerializedName("canCommentOnOwn")
    private boolean canCommentOnOwn;
    @SerializedName("canFlagUserSubmitted")
    private boolean canFlagUserSubmitted;
    @SerializedName("canLike")
    private boolean canLike;
    @SerializedName("canSubmit")
    private boolean canSubmit;
    @SerializedName("showUsersContentPostInProfile")
    private boolean showUsersContentPostInProfile;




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

    public boolean getShowUsersContentPostInProfile() {
        return showUsersContentPostInProfile;
    }

    /**
     * Writes ten bytes in field declaration sequence. For example, if only canLike is true, the
     * eighth byte is 1 and all the others are 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.applyOnlySegmentsOfSubmittedUser ? (byte) 1 : (byte) 0);
        dest.writeByte(this.autoActivateUserSubmitted ? (byte) 1 : (byte) 0);
        dest.writeByte(this.canCommentOnOther ? (byte) 1 : (byte) 0);
        dest.writeByte(this.canViewCommentsForOwn ? (byte) 1 : (byte) 0);
        dest.writeByte(this.canViewCommentsForOther ? (byte) 1 : (byte) 0);
        dest.writeByte(this.canCommentOnOwn ? (byte) 1 : (byte) 0);
        dest.writeByte(this.canFlagUserSubmitted ? (byte) 1 : (byte) 0);
        dest.writeByte(this.canLike ? (byte) 1 : (byte) 0);
        dest.writeByte(this.canSubmit ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showUsersContentPostInProfile ? (byte) 1 : (byte) 0);
    }

    /**
     * Every flag starts false. Gson leaves a flag false when its key is absent from the JSON.
     */
    public ContentNewsPermissions() {
    }

    /**
     * The bytes carry no tags. Swapping two reads, such as the ForOwn and ForOther view flags,
     * would silently exchange those permissions instead of raising an error.
     */
    public ContentNewsPermissions(Parcel in) {
        this.applyOnlySegmentsOfSubmittedUser = in.readByte() != 0;
        this.autoActivateUserSubmitted = in.readByte() != 0;
        this.canCommentOnOther = in.readByte() != 0;
        this.canViewCommentsForOwn = in.readByte() != 0;
        this.canViewCommentsForOther = in.readByte() != 0;
        this.canCommentOnOwn = in.readByte() != 0;
        this.canFlagUserSubmitted = in.readByte() != 0;
        this.canLike = in.readByte() != 0;
        this.canSubmit = in.readByte() != 0;
        this.showUsersContentPostInProfile = in.readByte() != 0;
    }

    public static final Creator<ContentNewsPermissions> CREATOR = new Creator<ContentNewsPermissions>() {
        @Override
        public ContentNewsPermissions createFromParcel(Parcel source) {
            return new ContentNewsPermissions(source);
        }

        @Override
        public ContentNewsPermissions[] newArray(int size) {
            return new ContentNewsPermissions[size];
        }
    };
}
