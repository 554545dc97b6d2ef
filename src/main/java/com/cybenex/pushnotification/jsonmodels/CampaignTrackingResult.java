/*
 * Wraps a campaign tracking response: a status flag, a message and the CampaignTrackingData
 * payload, which Gson fills from "status", "message" and "data". Only data has a getter. status
 * has only a setter, and message is carried only through parcelling. The Parcel form writes the
 * status byte, then the message, then the data, and the constructor reads them back in that order.
 */
package com.cybenex.pushnotification.jsonmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CampaignTrackingResult implements Parcelable {
    @SerializedName("status")
    private boolean status;

    @SerializedName("message")
    private String message;

    @SerializedName("data")
    private CampaignTrackingData data;

    public CampaignTrackingData getData() {
        return data;
    }

    public void setData(CampaignTrackingData data) {
        this.data = data;
    }

    public CampaignTrackingResult() {

    }

    public void setStatus(boolean status) {
        this.status = status;
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.status ? (byte) 1 : (byte) 0);
        dest.writeString(this.message);
        dest.writeParcelable(this.data, flags);
    }

    public CampaignTrackingResult(Parcel in) {
        this.status = in.readByte() != 0;
        this.message = in.readString();
        // data is read with CampaignTrackingData's class loader so that its CREATOR resolves. A
        // null payload comes back as null.
        this.data = in.readParcelable(CampaignTrackingData.class.getClassLoader());
    }

    public static final Creator<CampaignTrackingResult> CREATOR = new Creator<CampaignTrackingResult>() {
        @Override
        public CampaignTrackingResult createFromParcel(Parcel source) {
            return new CampaignTrackingResult(source);
        }

        @Override
        public CampaignTrackingResult[] newArray(int size) {
            return new CampaignTrackingResult[size];
        }
    };
}
