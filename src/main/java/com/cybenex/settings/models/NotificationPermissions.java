/*
 * Holds seventeen on/off notification preferences. They cover push alerts for content and social
 * likes, comments and replies, plus IM, flag, email and SMS settings. Each maps one to one onto a
 * JSON key through Gson and is parceled as one byte. Callers toggle preferences through setters
 * and read them through getters, and nothing here links one preference to another. writeToParcel
 * and the Parcel constructor walk the fields in the same fixed sequence, which differs from
 * declaration order, so each byte identifies its field only by its position in that sequence.
 */
package com.cybenex.settings.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class NotificationPermissions implements Parcelable {

    /**
     * Primitive booleans start as false, so any key missing from incoming JSON leaves that
     * preference off when Gson builds the object through the no-arg constructor.
     */
    @SerializedName(value = "receivePushContentLikes")
    private boolean receivePushContentLikes;

    @SerializedName(value = "receivePushContentCommentReply")
    private boolean receivePushContentCommentReply;

    @SerializedName(value = "receivePushSocialLikes")
    private boolean receivePushSocialLikes;

    @SerializedName(value = "receivePushIM")
    private boolean receivePushIM;

    @SerializedName(value = "receivePushContentComments")
    private boolean receivePushContentComments;

    @SerializedName(value = "receivePushFlag")
    private boolean receivePushFlag;

    /**
     * Each AfterYou preference is an independent field with its own key; setting the plain
     * preference of the same kind does not change it.
     */
    @SerializedName(value = "receivePushContentCommentsAfterYou")
    private boolean receivePushContentCommentsAfterYou;

    @SerializedName(value = "receivePushContentLikesAfterYou")
    private boolean receivePushContentLikesAfterYou;

    @SerializedName(value = "receivePushSocialCommentReply")
    private boolean receivePushSocialCommentReply;

    @SerializedName(value = "receivePushSocialComments")
    private boolean receivePushSocialComments;

    @SerializedName(value = "receivePushSocialLikesAfterYou")
    private boolean receivePushSocialLikesAfterYou;

    @SerializedName(value = "receivePushContentCommentLike")
    private boolean receivePushContentCommentLike;

    @SerializedName(value = "receiveEmailFlag")
    private boolean receiveEmailFlag;

    /**
     * receiveEmailAutomated and receiveEmailFlag are the only email preferences, and both are
     * written first in the parcel.
     */
    @SerializedName(value = "receiveEmailAutomated")
    private boolean receiveEmailAutomated;

    @SerializedName(value = "receiveSMS")
    private boolean receiveSMS;

    @SerializedName(value = "receivePushSocialCommentsAfterYou")
    private boolean receivePushSocialCommentsAfterYou;

    @SerializedName(value = "receivePushSocialCommentLike")
    private boolean receivePushSocialCommentLike;

    /**
     * Creates a fresh set with every preference off, ready for setters to apply values.
     */
    public NotificationPermissions() {
    }

    /**
     * The setters only assign; there is no validation or dependency between preferences, so any
     * combination of the seventeen values is accepted.
     */
    public void setReceivePushContentCommentLike(boolean receivePushContentCommentLike) {
        this.receivePushContentCommentLike = receivePushContentCommentLike;
    }

    public void setReceivePushContentCommentReply(boolean receivePushContentCommentReply) {
        this.receivePushContentCommentReply = receivePushContentCommentReply;
    }

    public void setReceivePushContentComments(boolean receivePushContentComments) {
        this.receivePushContentComments = receivePushContentComments;
    }

    public void setReceivePushContentCommentsAfterYou(boolean receivePushContentCommentsAfterYou) {
        this.receivePushContentCommentsAfterYou = receivePushContentCommentsAfterYou;
    }

    public void setReceivePushContentLikes(boolean receivePushContentLikes) {
        this.receivePushContentLikes = receivePushContentLikes;
    }

    public void setReceivePushContentLikesAfterYou(boolean receivePushContentLikesAfterYou) {
        this.receivePushContentLikesAfterYou = receivePushContentLikesAfterYou;
    }

    public void setReceivePushFlag(boolean receivePushFlag) {
        this.receivePushFlag = receivePushFlag;
    }

    public void setReceivePushIM(boolean receivePushIM) {
        this.receivePushIM = receivePushIM;
    }

    public void setReceivePushSocialCommentLike(boolean receivePushSocialCommentLike) {
        this.receivePushSocialCommentLike = receivePushSocialCommentLike;
    }

    public void setReceivePushSocialCommentReply(boolean receivePushSocialCommentReply) {
        this.receivePushSocialCommentReply = receivePushSocialCommentReply;
    }

    public void setReceivePushSocialComments(boolean receivePushSocialComments) {
        this.receivePushSocialComments = receivePushSocialComments;
    }

    public void setReceivePushSocialCommentsAfterYou(boolean receivePushSocialCommentsAfterYou) {
        this.receivePushSocialCommentsAfterYou = receivePushSocialCommentsAfterYou;
    }

    public void setReceivePushSocialLikes(boolean receivePushSocialLikes) {
        this.receivePushSocialLikes = receivePushSocialLikes;
    }

    public void setReceivePushSocialLikesAfterYou(boolean receivePushSocialLikesAfterYou) {
        this.receivePushSocialLikesAfterYou = receivePushSocialLikesAfterYou;
    }

    public void setReceiveSMS(boolean receiveSMS) {
        this.receiveSMS = receiveSMS;
    }

    /**
     * Getters use the get prefix rather than is, and they return the stored primitive, which is
     * never null.
     */
    public boolean getReceiveEmailAutomated() {
        return receiveEmailAutomated;
    }

    public boolean getReceiveEmailFlag() {
        return receiveEmailFlag;
    }

    public boolean getReceivePushContentCommentLike() {
        return receivePushContentCommentLike;
    }

    public boolean getReceivePushContentCommentReply() {
        return receivePushContentCommentReply;
    }

    public boolean getReceivePushContentComments() {
        return receivePushContentComments;
    }

    public boolean getReceivePushContentCommentsAfterYou() {
        return receivePushContentCommentsAfterYou;
    }

    public boolean getReceivePushContentLikes() {
        return receivePushContentLikes;
    }

    public boolean getReceivePushContentLikesAfterYou() {
        return receivePushContentLikesAfterYou;
    }

    public boolean getReceivePushFlag() {
        return receivePushFlag;
    }

    public boolean getReceivePushIM() {
        return receivePushIM;
    }

    public boolean getReceivePushSocialCommentLike() {
        return receivePushSocialCommentLike;
    }

    public boolean getReceivePushSocialCommentReply() {
        return receivePushSocialCommentReply;
    }

    public boolean getReceivePushSocialComments() {
        return receivePushSocialComments;
    }

    public boolean getReceivePushSocialCommentsAfterYou() {
        return receivePushSocialCommentsAfterYou;
    }

    public boolean getReceivePushSocialLikes() {
        return receivePushSocialLikes;
    }

    public boolean getReceivePushSocialLikesAfterYou() {
        return receivePushSocialLikesAfterYou;
    }

    public boolean getReceiveSMS() {
        return receiveSMS;
    }

    public void setReceiveEmailAutomated(boolean receiveEmailAutomated) {
        this.receiveEmailAutomated = receiveEmailAutomated;
    }

    public void setReceiveEmailFlag(boolean receiveEmailFlag) {
        this.receiveEmailFlag = receiveEmailFlag;
    }

    /**
     * Returns 0 because the flattened form holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes exactly seventeen values, 1 for true and 0 for false, in a sequence that starts with
     * the email settings and then moves through content, general and social push settings. For
     * example, a set where only receiveSMS is true writes sixteen zeros followed by a 1.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.receiveEmailAutomated ? (byte) 1 : (byte) 0);
        dest.writeByte(this.receiveEmailFlag ? (byte) 1 : (byte) 0);
        dest.writeByte(this.receivePushContentComments ? (byte) 1 : (byte) 0);
        dest.writeByte(this.receivePushContentCommentsAfterYou ? (byte) 1 : (byte) 0);
        dest.writeByte(this.receivePushContentLikes ? (byte) 1 : (byte) 0);
        dest.writeByte(this.receivePushContentLikesAfterYou ? (byte) 1 : (byte) 0);
        dest.writeByte(this.receivePushFlag ? (byte) 1 : (byte) 0);
        dest.writeByte(this.receivePushIM ? (byte) 1 : (byte) 0);
        dest.writeByte(this.receivePushSocialComments ? (byte) 1 : (byte) 0);
        dest.writeByte(this.receivePushSocialCommentsAfterYou ? (byte) 1 : (byte) 0);
        dest.writeByte(this.receivePushSocialLikes ? (byte) 1 : (byte) 0);
        dest.writeByte(this.receivePushSocialLikesAfterYou ? (byte) 1 : (byte) 0);
        // The reply and comment-like entries come after the first twelve, so any new field
        // inserted anywhere in this sequence must be mirrored at the same position in the
        // constructor below.
        dest.writeByte(this.receivePushContentCommentReply ? (byte) 1 : (byte) 0);
        dest.writeByte(this.receivePushContentCommentLike ? (byte) 1 : (byte) 0);
        dest.writeByte(this.receivePushSocialCommentReply ? (byte) 1 : (byte) 0);
        dest.writeByte(this.receivePushSocialCommentLike ? (byte) 1 : (byte) 0);
        dest.writeByte(this.receiveSMS ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads the seventeen values in the order writeToParcel wrote them; any nonzero byte reads as
     * true. If one read were dropped, every following preference would take its neighbour's value,
     * and whatever the parcel holds next would be read from the wrong position.
     */
    public NotificationPermissions(Parcel in) {
        this.receiveEmailAutomated = in.readByte() != 0;
        this.receiveEmailFlag = in.readByte() != 0;
        this.receivePushContentComments = in.readByte() != 0;
        this.receivePushContentCommentsAfterYou = in.readByte() != 0;
        this.receivePushContentLikes = in.readByte() != 0;
        this.receivePushContentLikesAfterYou = in.readByte() != 0;
        this.receivePushFlag = in.readByte() != 0;
        this.receivePushIM = in.readByte() != 0;
        this.receivePushSocialComments = in.readByte() != 0;
        this.receivePushSocialCommentsAfterYou = in.readByte() != 0;
        this.receivePushSocialLikes = in.readByte() != 0;
        this.receivePushSocialLikesAfterYou = in.readByte() != 0;
        this.receivePushContentCommentReply = in.readByte() != 0;
        this.receivePushContentCommentLike = in.readByte() != 0;
        this.receivePushSocialCommentReply = in.readByte() != 0;
        this.receivePushSocialCommentLike = in.readByte() != 0;
        this.receiveSMS = in.readByte() != 0;
    }

    /**
     * The framework uses this to rebuild instances; NotificationPermissionRequestModel reaches it
     * through readParcelable.
     */
    public static final Creator<NotificationPermissions> CREATOR = new Creator<NotificationPermissions>() {
        @Override
        public NotificationPermissions createFromParcel(Parcel in) {
            return new NotificationPermissions(in);
        }

        @Override
        public NotificationPermissions[] newArray(int size) {
            return new NotificationPermissions[size];
        }
    };
}
