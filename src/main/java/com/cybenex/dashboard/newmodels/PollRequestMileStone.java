/*
 * Holds the checkNewItems boolean that Gson serializes under that key, and parcels it as a single
 * byte.
 */
package com.cybenex.dashboard.newmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PollRequestMileStone implements Parcelable
{
    @SerializedName("checkNewItems")
    private boolean checkNewItems;

    public PollRequestMileStone(Parcel in)
    {
        // Any non-zero byte reads as true, and writeToParcel writes 1 for true and 0 for false.
        checkNewItems = in.readByte() != 0;
    }

    /**
     * Leaves checkNewItems false until setCheckNewItems is called.
     */
    public PollRequestMileStone()
    {
        
    }

    public void setCheckNewItems(boolean checkNewItems) {
        this.checkNewItems = checkNewItems;
    }
    
    public static final Creator<PollRequestMileStone> CREATOR = new Creator<PollRequestMileStone>() {
        @Override
        public PollRequestMileStone createFromParcel(Parcel in) {
            return new PollRequestMileStone(in);
        }
        
        @Override
        public PollRequestMileStone[] newArray(int size) {
            return new PollRequestMileStone[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeByte((byte) (checkNewItems ? 1 : 0));
    }
}
