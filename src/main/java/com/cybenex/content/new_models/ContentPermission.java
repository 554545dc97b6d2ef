/*
 * Holds the permission flags and monthly limits for a content area as sent in JSON, and passes
 * them between Android components through a Parcel. Only six flags have getters: those for
 * commenting, flagging, liking, viewing comments, and liking or wishing milestones. The other
 * eleven values are kept only for the Parcel round trip.
 */
package com.cybenex.content.new_models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ContentPermission implements Parcelable {

    @Expose
    @SerializedName("showUsersRecognitionInProfile")
    private boolean showRecognitionInProfile;

    /**
     * The three limits are plain counts from JSON; a missing key leaves them at 0, and no code
     * here treats 0 specially.
     */
    @Expose
    @SerializedName("maximumPointsPerMonth")
    private int maximumPointsPerMonth;

    @Expose
    @SerializedName("maximumRecognitionPerMonth")
    private int maximumRecognitionPerMonth;

    /**
     * Gson reads the key spelled exactly as in the annotation, so renaming the field does not
     * change what is read.
     */
    @Expose
    @SerializedName("maximumUsersPerRecogntion")
    private int maximumUsersPerRecognition;

    /**
     * Each boolean defaults to false when its key is absent from JSON, so an omitted permission
     * reads as not granted through the getters.
     */
    @Expose
    @SerializedName("canRecognizePeers")
    private boolean canRecognizePeers;

    @Expose
    @SerializedName("canRecognizeTeam")
    private boolean canRecognizeTeam;

    @Expose
    @SerializedName("canRecognizeAnyone")
    private boolean canRecognizeAnyone;

    @Expose
    @SerializedName("autoActivateUserSubmittedPost")
    private boolean autoActivateUserSubmittedPost;

    @Expose
    @SerializedName("applyOnlySegmentsOfSubmittedUserAndRecognizedUser")
    private boolean applyOnlySegmentsOfSubmittedUserAndRecognizedUser;

    @Expose
    @SerializedName("canLike")
    private boolean canLike;

    @Expose
    @SerializedName("canComment")
    private boolean canComment;

    @Expose
    @SerializedName("canViewComment")
    private boolean canViewComment;

    @Expose
    @SerializedName("canFlag")
    private boolean canFlag;

    @Expose
    @SerializedName("canSubmit")
    private boolean canSubmit;

    @Expose
    @SerializedName("canLikeMilestones")
    private boolean canLikeMilestones;

    @Expose
    @SerializedName("canWishMilestones")
    private boolean canWishMilestones;

    @Expose
    @SerializedName("canViewMilestones")
    private boolean canViewMilestones;

    /**
     * Gson can build instances through this no-argument constructor, which leaves any field not in
     * the JSON at its default.
     */
    public ContentPermission() {
    }

    /**
     * Each getter returns its stored flag as it is, without combining it with any other flag.
     */
    public boolean canComment() {
        return canComment;
    }

    public boolean canFlag() {
        return canFlag;
    }

    public boolean canLike() {
        return canLike;
    }

    public boolean canViewComment() {
        return canViewComment;
    }

    public boolean canLikeMilestones() {
        return canLikeMilestones;
    }

    public boolean canWishMilestones() {
        return canWishMilestones;
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the parcelled values is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes seventeen values, fourteen booleans as single bytes and three ints, in a fixed
        // order that the Parcel constructor must follow exactly; a mismatch shifts every later
        // value.
        dest.writeByte(this.showRecognitionInProfile ? (byte) 1 : (byte) 0);
        dest.writeInt(this.maximumPointsPerMonth);
        dest.writeInt(this.maximumRecognitionPerMonth);
        dest.writeInt(this.maximumUsersPerRecognition);
        dest.writeByte(this.canRecognizePeers ? (byte) 1 : (byte) 0);
        dest.writeByte(this.canRecognizeTeam ? (byte) 1 : (byte) 0);
        dest.writeByte(this.canRecognizeAnyone ? (byte) 1 : (byte) 0);
        dest.writeByte(this.autoActivateUserSubmittedPost ? (byte) 1 : (byte) 0);
        dest.writeByte(this.applyOnlySegmentsOfSubmittedUserAndRecognizedUser ? (byte) 1 : (byte) 0);
        dest.writeByte(this.canLike ? (byte) 1 : (byte) 0);
        dest.writeByte(this.canComment ? (byte) 1 : (byte) 0);
        dest.writeByte(this.canViewComment ? (byte) 1 : (byte) 0);
        dest.writeByte(this.canFlag ? (byte) 1 : (byte) 0);
        dest.writeByte(this.canSubmit ? (byte) 1 : (byte) 0);
        dest.writeByte(this.canLikeMilestones ? (byte) 1 : (byte) 0);
        dest.writeByte(this.canWishMilestones ? (byte) 1 : (byte) 0);
        dest.writeByte(this.canViewMilestones ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads the values back in the order writeToParcel wrote them, and any nonzero byte reads as
     * true.
     */
    public ContentPermission(Parcel in) {
        this.showRecognitionInProfile = in.readByte() != 0;
        this.maximumPointsPerMonth = in.readInt();
        this.maximumRecognitionPerMonth = in.readInt();
        this.maximumUsersPerRecognition = in.readInt();
        this.canRecognizePeers = in.readByte() != 0;
        this.canRecognizeTeam = in.readByte() != 0;
        this.canRecognizeAnyone = in.readByte() != 0;
        this.autoActivateUserSubmittedPost = in.readByte() != 0;
        this.applyOnlySegmentsOfSubmittedUserAndRecognizedUser = in.readByte() != 0;
        this.canLike = in.readByte() != 0;
        this.canComment = in.readByte() != 0;
        this.canViewComment = in.readByte() != 0;
        this.canFlag = in.readByte() != 0;
        this.canSubmit = in.readByte() != 0;
        this.canLikeMilestones = in.readByte() != 0;
        this.canWishMilestones = in.readByte() != 0;
        this.canViewMilestones = in.readByte() != 0;
    }

    /**
     * Android uses this creator to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<ContentPermission> CREATOR = new Creator<ContentPermission>() {
        @Override
        public ContentPermission createFromParcel(Parcel source) {
            return new ContentPermission(source);
        }

        @Override
        public ContentPermission[] newArray(int size) {
            return new ContentPermission[size];
        }
    };
}
