/*
 * Holds three milestone flags (like, wish, view) that Gson fills from JSON and that travel in a
 * Parcel as three bytes. Only the view flag has a getter.
 */
package com.cybenex.dashboard.newmodels.apppermissionmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ContentMilestone implements Parcelable
{
    @SerializedName("canLikeMilestones")
    private boolean canLikeMilestones;
    @SerializedName("canWishMilestones")
    private boolean canWishMilestones;

    @SerializedName("canViewMilestones")
    private boolean canViewMilestones;

    public boolean getCanViewMilestones()
    {
        return canViewMilestones;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Writes the bytes in the sequence like, wish, view, which the Parcel constructor reads back
     * in that same sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeByte(this.canLikeMilestones ? (byte) 1 : (byte) 0);
        dest.writeByte(this.canWishMilestones ? (byte) 1 : (byte) 0);
        dest.writeByte(this.canViewMilestones ? (byte) 1 : (byte) 0);

    }

    /**
     * This is the only constructor. Java code can build an instance only from a Parcel, while
     * Gson, finding no no-arg constructor, allocates instances without running one, so every flag
     * starts false.
     */
    public ContentMilestone(Parcel in)
    {
        this.canLikeMilestones = in.readByte() != 0;
        this.canWishMilestones = in.readByte() != 0;
        this.canViewMilestones = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ContentMilestone> CREATOR = new Parcelable.Creator<ContentMilestone>() {
        @Override
        public ContentMilestone createFromParcel(Parcel source)
        {
            return new ContentMilestone(source);
        }

        @Override
        public ContentMilestone[] newArray(int size)
        {
            return new ContentMilestone[size];
        }
    };
}
