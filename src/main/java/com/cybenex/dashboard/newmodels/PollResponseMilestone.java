package com.cybenex.dashboard.newmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Milestone section of a poll result: whether new milestones arrived, how many, and whether the list must be reloaded.
 */
public class PollResponseMilestone implements Parcelable
{
    @SerializedName("isChanged")
    private boolean changed;

    @SerializedName("changeCount")
    private int changeCount;

    @SerializedName("refreshNeeded")
    private boolean refreshNeeded;

    public PollResponseMilestone()
    {

    }

    public PollResponseMilestone(Parcel in)
    {
        changed = in.readByte() != 0;
        changeCount = in.readInt();
        refreshNeeded = in.readByte() != 0;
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

    /**
     * True when the milestone list changed in a way that needs a full reload.
     */
    public boolean isRefreshNeeded() {
        return refreshNeeded;
    }

    public static final Creator<PollResponseMilestone> CREATOR = new Creator<PollResponseMilestone>() {
        @Override
        public PollResponseMilestone createFromParcel(Parcel in) {
            return new PollResponseMilestone(in);
        }

        @Override
        public PollResponseMilestone[] newArray(int size) {
            return new PollResponseMilestone[size];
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
        dest.writeByte((byte) (refreshNeeded ? 1 : 0));
    }
}
