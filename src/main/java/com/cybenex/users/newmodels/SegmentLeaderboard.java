/*
 * Holds a segment leaderboard: a last-updated string and the list of segment items from the JSON
 * key items. The parcel stores the string and then the typed list, and the constructor reads them
 * in that order.
 */
package com.cybenex.users.newmodels;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class SegmentLeaderboard implements Parcelable {
    @SerializedName("lastUpdatedOn")
    private String lastUpdatedOn;

    @SerializedName("items")
    private ArrayList<SegmentLeaderboardItem> segmentItems;


    public static final Creator<SegmentLeaderboard> CREATOR = new Creator<SegmentLeaderboard>() {
        @Override
        public SegmentLeaderboard createFromParcel(Parcel in) {
            return new SegmentLeaderboard(in);
        }

        @Override
        public SegmentLeaderboard[] newArray(int size) {
            return new SegmentLeaderboard[size];
        }
    };

    public SegmentLeaderboard(Parcel in) {
        lastUpdatedOn = in.readString();
        // Each element is rebuilt through SegmentLeaderboardItem's parcel constructor, which also
        // restores the display fields postProcess had set.
        segmentItems = in.createTypedArrayList(SegmentLeaderboardItem.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(lastUpdatedOn);
        dest.writeTypedList(segmentItems);
    }
}
