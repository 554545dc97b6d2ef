/*
 * Holds three on/off flags for sorting the social tab, filled by Gson from the JSON keys recent,
 * trending and relevance, and passed between Android components as a Parcelable of three bytes.
 * Each flag defaults to false, so a key absent from the JSON leaves that option off.
 */
package com.cybenex.dashboard.newmodels.apppermissionmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class HETabSort implements Parcelable {

    @SerializedName("recent")
    private boolean recent = false;

    @SerializedName("trending")
    private boolean trending = false;

    @SerializedName("relevance")
    private boolean relevance = false;

    /** Relevance, the first sort option of the social tab (AppHelper sort id 2). */
    public boolean isPrimarySortEnabled() {
        return relevance;
    }

    /** Trending, the second option (sort id 3). */
    public boolean isSecondarySortEnabled() {
        return trending;
    }

    /** Recent, the third option (sort id 1). */
    public boolean isTertiarySortEnabled() {
        return recent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each flag becomes one byte, 1 or 0, in the order recent, trending, relevance. The Parcel
        // constructor reads back in this same order, so reordering only one side swaps the flags.
        dest.writeByte((byte) (this.recent ? 1 : 0));
        dest.writeByte((byte) (this.trending ? 1 : 0));
        dest.writeByte((byte) (this.relevance ? 1 : 0));
    }

    public HETabSort() {
    }

    public HETabSort(Parcel in) {
        this.recent = in.readByte() != 0;
        this.trending = in.readByte() != 0;
        this.relevance = in.readByte() != 0;
    }

    public static final Parcelable.Creator<HETabSort> CREATOR = new Parcelable.Creator<HETabSort>() {
        @Override
        public HETabSort createFromParcel(Parcel source) {
            return new HETabSort(source);
        }

        @Override
        public HETabSort[] newArray(int size) {
            return new HETabSort[size];
        }
    };
}
