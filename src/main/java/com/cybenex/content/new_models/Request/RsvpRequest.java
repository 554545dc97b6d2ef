/*
 * Holds an RSVP status code and an additional guest count, both plain ints sent under the JSON
 * keys in their annotations, and copies both across a Parcel.
 */
package com.cybenex.content.new_models.Request;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RsvpRequest implements Parcelable {

    /**
     * Both fields are package-private, so code in this package can read or write them directly.
     * Both default to 0.
     */
    @SerializedName("rsvpStatus")
    int rsvpStatus;

    @SerializedName("additionalGuestsCount")
    int additionalGuestsCount;

    
    public static final Creator<RsvpRequest> CREATOR = new Creator<RsvpRequest>() {
        @Override
        public RsvpRequest createFromParcel(Parcel in) {

            return new RsvpRequest(in);
        }

        @Override
        public RsvpRequest[] newArray(int size) {
            return new RsvpRequest[size];
        }
    };

    
    public RsvpRequest() {
    }

    public void setAdditionalGuestsCount(int additionalGuestsCount) {
        this.additionalGuestsCount = additionalGuestsCount;
    }
    
    public void setRsvpStatus(int rsvpStatus) {
        this.rsvpStatus = rsvpStatus;
        this.additionalGuestsCount = additionalGuestsCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The two ints go in a fixed order, status and then guest count. The Parcel constructor
        // reads the same order, and swapping either side would silently exchange the two values.
        parcel.writeInt(rsvpStatus);
        parcel.writeInt(additionalGuestsCount);


    }

    public RsvpRequest(Parcel in) {
        rsvpStatus = in.readInt();
        additionalGuestsCount = in.readInt();
    }

}
