/*
 * Describes one campaign notification: its message text, a tracking id, whether an action exists,
 * a thread id, a collapse id and a collapse group id. Gson fills the fields from their JSON keys,
 * including the hyphenated "thread-id" and "collapse-id". getAction and getThreadId return the
 * same field. The Parcel constructor reads the six fields back in exactly the order writeToParcel
 * writes them.
 */
package com.cybenex.pushnotification.jsonmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CampaignTrackingInfo implements Parcelable {

    @SerializedName("message")
    private String message;

    @SerializedName("campaignTrackID")
    private int campaignTrackId;

    @SerializedName("actionExists")
    private boolean actionExists;

    @SerializedName("thread-id")
    private String threadId;

    @SerializedName("collapse-id")
    private String collapseId;

    /**
     * Defaults to -1. Because the class has a no-argument constructor, Gson runs it and keeps this
     * value when the JSON omits the key.
     */
    @SerializedName("collapseGroupId")
    private int collapseGroupId = -1;

    public CampaignTrackingInfo() {
    }

    public int getCampaignTrackId() {
        return campaignTrackId;
    }

    public int getCollapseGroupId() {
        // Any value of zero or below is reported as the single sentinel -1. For example, 0 and -5
        // both give -1, while 3 gives 3.
        return collapseGroupId <= 0 ? -1 : collapseGroupId;
    }

    public String getCollapseId() {
        return collapseId;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * What a tap opens: the campaign's thread id, which the feed reads as a notification's view id
     * (Notification.getViewId), e.g. "m-upcoming" for a milestone; empty opens the campaign itself.
     */
    public String getAction() {
        return threadId;
    }

    /**
     * Reads the same field that getAction returns, so the two getters always agree.
     */
    public String getThreadId() {
        return threadId;
    }

    public boolean getActionExists() {
        return actionExists;
    }

    public void setActionExists(boolean actionExists) {
        this.actionExists = actionExists;
    }

    public void setCampaignTrackId(int campaignTrackId) {
        this.campaignTrackId = campaignTrackId;
    }

    public void setCollapseGroupId(int collapseGroupId) {
        this.collapseGroupId = collapseGroupId;
    }

    public void setCollapseId(String collapseId) {
        this.collapseId = collapseId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setThreadId(String threadId) {
        this.threadId = threadId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.message);
        dest.writeInt(this.campaignTrackId);
        dest.writeByte((byte) (this.actionExists ? 1 : 0));
        dest.writeString(this.threadId);
        dest.writeString(this.collapseId);
        // The raw field is parcelled, not the value the getter normalizes. A stored 0 therefore
        // stays 0 after unparcelling and is still reported as -1.
        dest.writeInt(this.collapseGroupId);
    }

    public CampaignTrackingInfo(Parcel in) {

        this.message = in.readString();
        this.campaignTrackId = in.readInt();
        this.actionExists = in.readByte() != 0;
        this.threadId = in.readString();
        this.collapseId = in.readString();
        this.collapseGroupId = in.readInt();
    }

    public static final Creator<CampaignTrackingInfo> CREATOR = new Creator<CampaignTrackingInfo>() {
        @Override
        public CampaignTrackingInfo createFromParcel(Parcel source) {
            return new CampaignTrackingInfo(source);
        }

        @Override
        public CampaignTrackingInfo[] newArray(int size) {
            return new CampaignTrackingInfo[size];
        }
    };
}
