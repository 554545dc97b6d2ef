/*
 * Holds a user leaderboard page: a last-updated string, the viewer's own current rank and the list
 * of user rows. The parcel order is string, int, typed list, and the constructor reads them in
 * that order.
 */
package com.cybenex.users.newmodels;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class UserLeaderboard implements Parcelable {
    @SerializedName("lastUpdatedOn")
    private String lastUpdatedOn;

    public int getMyCurrentRank() {
        return myCurrentRank;
    }

    /**
     * A primitive int, so it is 0 when nothing assigned it.
     */
    @SerializedName("myCurrentRank")
    private int myCurrentRank;

    @SerializedName("items")
    private ArrayList<LeaderBoardUserModel> items;

    public static final Creator<UserLeaderboard> CREATOR = new Creator<UserLeaderboard>() {
        @Override
        public UserLeaderboard createFromParcel(Parcel in) {
            return new UserLeaderboard(in);
        }

        @Override
        public UserLeaderboard[] newArray(int size) {
            return new UserLeaderboard[size];
        }
    };

    /**
     * Leaves lastUpdatedOn and items null and myCurrentRank 0.
     */
    public UserLeaderboard() {

    }

    public UserLeaderboard(Parcel in) {
        lastUpdatedOn = in.readString();
        myCurrentRank = in.readInt();
        // Rows come back through LeaderBoardUserModel.CREATOR, which restores their derived
        // display fields as well.
        items = in.createTypedArrayList(LeaderBoardUserModel.CREATOR);
    }

    /**
     * Returns the stored list itself, so changes made through it change this object; the result is
     * null if none was set.
     */
    public ArrayList<LeaderBoardUserModel> getItems() {
        return items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(lastUpdatedOn);
        dest.writeInt(myCurrentRank);
        dest.writeTypedList(items);
    }
}
