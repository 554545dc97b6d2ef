/*
 * Holds the payload of a campaign tracking response: two flags, the user and the campaign details.
 * Gson fills the fields from the SerializedName keys, and the object moves between Android
 * components as a Parcelable. A Parcel carries no field names, so writeToParcel and the Parcel
 * constructor must take the four fields in the same order: flag, user, flag, campaign.
 */
package com.cybenex.pushnotification.jsonmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.cybenex.base.model.UserData;

import com.google.gson.annotations.SerializedName;

public class CampaignTrackingData implements Parcelable {


    @SerializedName("actionUnlocked")
    private boolean actionUnlocked;

    @SerializedName("user")
    private UserData user;

    @SerializedName("campaignTriggered")
    private boolean campaignTriggered;

    @SerializedName("campaign")
    private CampaignTrackingInfo campaign;

    public CampaignTrackingInfo getCampaign() {
        return campaign;
    }

    public void setCampaign(CampaignTrackingInfo campaign) {
        this.campaign = campaign;
    }

    public CampaignTrackingData() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean travels as one byte, 1 or 0. The reader treats any nonzero byte as true.
        dest.writeByte(this.actionUnlocked ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.user, flags);
        dest.writeByte(this.campaignTriggered ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.campaign, flags);
    }

    public CampaignTrackingData(Parcel in) {
        this.actionUnlocked = in.readByte() != 0;
        // Each nested object is read with its own class's loader so that its CREATOR can be found.
        // A null written by writeParcelable comes back as null.
        this.user = in.readParcelable(UserData.class.getClassLoader());
        this.campaignTriggered = in.readByte() != 0;
        this.campaign = in.readParcelable(CampaignTrackingInfo.class.getClassLoader());
    }

    public static final Creator<CampaignTrackingData> CREATOR = new Creator<CampaignTrackingData>() {
        @Override
        public CampaignTrackingData createFromParcel(Parcel source) {
            return new CampaignTrackingData(source);
        }

        @Override
        public CampaignTrackingData[] newArray(int size) {
            return new CampaignTrackingData[size];
        }
    };
}
