package com.cybenex.dashboard.newmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Unified feed (or content) section of a poll result: whether new items arrived and how many.
 */
public class PollResponseUnifiedFeed implements Parcelable
{
    @SerializedName("isChanged")
    private boolean changed;

    @SerializedName("changeCount")
    private int changeCount;

    public PollResponseUnifiedFeed()
    {

    }

    public PollResponseUnifiedFeed(Parcel in)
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

    public static final Creator<PollResponseUnifiedFeed> CREATOR = new Creator<PollResponseUnifiedFeed>() {
        @Override
        public PollResponseUnifiedFeed createFromParcel(Parcel in) {
            return new PollResponseUnifiedFeed(in);
        }

        @Override
        public PollResponseUnifiedFeed[] newArray(int size) {
            return new PollResponseUnifiedFeed[size];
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
