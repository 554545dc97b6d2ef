/*
 * Gson fills both fields from their JSON keys. The Parcel constructor and writeToParcel carry them
 * in the same fixed order: changed as a single byte, where any non-zero value reads as true, then
 * the count as an int.
 */
package com.cybenex.dashboard.newmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Recognition section of a poll result: whether new recognitions arrived and how many.
 */
public class PollResponseRecognition implements Parcelable
{
    @SerializedName("isChanged")
    private boolean changed;

    @SerializedName("changeCount")
    private int changeCount;

    public PollResponseRecognition()
    {

    }

    /**
     * The byte comes before the int here, as in writeToParcel; swapping either side would misread
     * both values.
     */
    public PollResponseRecognition(Parcel in)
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

    public static final Creator<PollResponseRecognition> CREATOR = new Creator<PollResponseRecognition>() {
        @Override
        public PollResponseRecognition createFromParcel(Parcel in) {
            return new PollResponseRecognition(in);
        }

        @Override
        public PollResponseRecognition[] newArray(int size) {
            return new PollResponseRecognition[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A boolean has no direct Parcel writer here, so it is stored as 1 or 0.
        dest.writeByte((byte) (changed ? 1 : 0));
        dest.writeInt(changeCount);
    }
}
