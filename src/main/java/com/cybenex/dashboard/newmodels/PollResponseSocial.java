package com.cybenex.dashboard.newmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Social feed section of a poll result: whether new posts arrived and how many.
 */
public class PollResponseSocial implements Parcelable
{
    @SerializedName("isChanged")
    private boolean changed;

    @SerializedName("changeCount")
    private int changeCount;

    public PollResponseSocial()
    {

    }

    public PollResponseSocial(Parcel in)
    {
        changed = in.readByte() != 0;
        changeCount = in.readInt();
    }

    /**
     * True when the section has items newer than the ones the request named.
     */
    public boolean isChanged() {
        return changed;
    }

    public int getChangeCount() {
        return changeCount;
    }

    public static final Creator<PollResponseSocial> CREATOR = new Creator<PollResponseSocial>() {
        @Override
        public PollResponseSocial createFromParcel(Parcel in) {
            return new PollResponseSocial(in);
        }

        @Override
        public PollResponseSocial[] newArray(int size) {
            return new PollResponseSocial[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (changed ? 1 : 0));
        dest.writeInt(changeCount);
    }
}
