/*
 * Holds recognition settings that Gson reads from JSON: eleven boolean flags plus three int limits
 * on points per month, recognitions per month and users per recognition. Getters expose six of the
 * flags (like, submit, both view-comment flags, and the two show flags); the limits are carried
 * but not exposed. The Parcel form interleaves byte flags with ints, so the write and read
 * sequences must match value for value.
 */
package com.cybenex.dashboard.newmodels.apppermissionmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ContentRecognitionPermissions implements Parcelable {

    @SerializedName("applyOnlySegmentsOfSubmittedUserAndRecognizedUser")
    private boolean applyOnlySegmentsOfSubmittedUserAndRecognizedUser;
    /**
     * Gson matches the annotated key exactly as written, so that spelling, not the field name, has
     * to agree with the JSON.
     */
    @SerializedName("autoActivavteUserSubmittedPost")
    private boolean autoActivateUserSubmittedPost;
    @SerializedName("canRecognizeAnyone")
    private boolean canRecognizeAnyone;
    @SerializedName("canRecognizePeers")
    private boolean canRecognizePeers;
    @SerializedName("canRecognizeTeam")
    private boolean canRecognizeTeam;
    @SerializedName("canSubmit")
    private boolean canSubmit;
    @SerializedName("canViewCommentsForOther")
    private boolean canViewCommentsForOther;
    @SerializedName("canViewCommentsForOwn")
    private boolean canViewCommentsForOwn;
    /**
     * This int starts at 0 when the key is missing. The class applies no range check, so negative
     * or very large values pass through unchanged.
     */
    @SerializedName("maximumPointsPerMonth")
    private int maximumPointsPerMonth;
    @SerializedName("maximumRecognitionPerMonth")
    private int maximumRecognitionPerMonth;
    /**
     * The annotated key spelling differs from the field name; Gson uses the annotation string.
     */
    @SerializedName("maximumUsersPerRecogntion")
    private int maximumUsersPerRecognition;
    @SerializedName("showUsersRecognitionInProfile")
    private boolean showUsersRecognitionInProfile;
    @SerializedName("showRecognitions")
    private boolean showRecognitions;
    @SerializedName("canLike")
    private boolean canLike;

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

    public boolean getShowRecognitions() {
        return showRecognitions;
    }

    public boolean getShowUsersRecognitionInProfile() {
        return showUsersRecognitionInProfile;
    }

    /**
     * The layout is eight flag bytes, then three ints, then three more flag bytes. A read method
     * that does not match at any position misreads that value and everything after it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.applyOnlySegmentsOfSubmittedUserAndRecognizedUser ? (byte) 1 : (byte) 0);
        dest.writeByte(this.autoActivateUserSubmittedPost ? (byte) 1 : (byte) 0);
        dest.writeByte(this.canRecognizeAnyone ? (byte) 1 : (byte) 0);
        dest.writeByte(this.canRecognizePeers ? (byte) 1 : (byte) 0);
        dest.writeByte(this.canRecognizeTeam ? (byte) 1 : (byte) 0);
        dest.writeByte(this.canSubmit ? (byte) 1 : (byte) 0);
        dest.writeByte(this.canViewCommentsForOther ? (byte) 1 : (byte) 0);
        dest.writeByte(this.canViewCommentsForOwn ? (byte) 1 : (byte) 0);
        // The three limits sit in the middle of the sequence. The constructor must switch from
        // readByte to readInt at exactly this point and back again after the third int.
        dest.writeInt(this.maximumPointsPerMonth);
        dest.writeInt(this.maximumRecognitionPerMonth);
        dest.writeInt(this.maximumUsersPerRecognition);
        dest.writeByte(this.showUsersRecognitionInProfile ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showRecognitions ? (byte) 1 : (byte) 0);
        dest.writeByte(this.canLike ? (byte) 1 : (byte) 0);
    }

    public ContentRecognitionPermissions() {
    }

    /**
     * Mirrors writeToParcel value for value: eight readByte calls, three readInt calls, then three
     * readByte calls.
     */
    public ContentRecognitionPermissions(Parcel in) {
        this.applyOnlySegmentsOfSubmittedUserAndRecognizedUser = in.readByte() != 0;
        this.autoActivateUserSubmittedPost = in.readByte() != 0;
        this.canRecognizeAnyone = in.readByte() != 0;
        this.canRecognizePeers = in.readByte() != 0;
        this.canRecognizeTeam = in.readByte() != 0;
        this.canSubmit = in.readByte() != 0;
        this.canViewCommentsForOther = in.readByte() != 0;
        this.canViewCommentsForOwn = in.readByte() != 0;
        this.maximumPointsPerMonth = in.readInt();
        this.maximumRecognitionPerMonth = in.readInt();
        this.maximumUsersPerRecognition = in.readInt();
        this.showUsersRecognitionInProfile = in.readByte() != 0;
        this.showRecognitions = in.readByte() != 0;
        this.canLike = in.readByte() != 0;
    }

    public static final Creator<ContentRecognitionPermissions> CREATOR = new Creator<ContentRecognitionPermissions>() {
        @Override
        public ContentRecognitionPermissions createFromParcel(Parcel source) {
            return new ContentRecognitionPermissions(source);
        }

        @Override
        public ContentRecognitionPermissions[] newArray(int size) {
            return new ContentRecognitionPermissions[size];
        }
    };
}
