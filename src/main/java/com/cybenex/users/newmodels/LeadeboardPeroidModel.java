/*
 * Holds the list of leaderboard periods with a last-updated string and an integer duration, all
 * read by Gson from their JSON names. The parcel carries the string, the typed list and then the
 * int, and the constructor reads them in that order.
 */
package com.cybenex.users.newmodels;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class LeadeboardPeroidModel implements Parcelable {
    @SerializedName("lastUpdatedOn")
    private String lastUpdatedOn;

    @SerializedName("items")
    private ArrayList<LeaderboardPeroid>items;

    public ArrayList<LeaderboardPeroid> getItems() {
        return items;
    }

    public int getLeaderBoardDuration() {
        return leaderBoardDuration;
    }

    /**
     * Declared after its getter, which has no effect because Gson maps it by the annotation.
     */
    @SerializedName("leaderBoardDuration")
    private int leaderBoardDuration;

    public static final Creator<LeadeboardPeroidModel> CREATOR = new Creator<LeadeboardPeroidModel>() {
        @Override
        public LeadeboardPeroidModel createFromParcel(Parcel in) {
            return new LeadeboardPeroidModel(in);
        }

        @Override
        public LeadeboardPeroidModel[] newArray(int size) {
            return new LeadeboardPeroidModel[size];
        }
    };

    public LeadeboardPeroidModel(Parcel in) {
        lastUpdatedOn = in.readString();
        // Each element is rebuilt through LeaderboardPeroid.CREATOR, which must match the
        // writeTypedList call at the same position in writeToParcel.
        items = in.createTypedArrayList(LeaderboardPeroid.CREATOR);
        leaderBoardDuration = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(lastUpdatedOn);
        dest.writeTypedList(items);
        dest.writeInt(leaderBoardDuration);
    }
}
