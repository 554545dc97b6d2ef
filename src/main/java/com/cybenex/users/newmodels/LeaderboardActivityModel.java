/*
 * Describes one leaderboard: its id, title, the activities that earn points and an integer
 * countType. The parcel stores the int, the string, the typed activity list and the second int,
 * and the constructor reads them back in that order.
 */
package com.cybenex.users.newmodels;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class LeaderboardActivityModel implements Parcelable {
    @SerializedName("id")
    private int leaderboardId;

    @SerializedName("title")
    private String title;

    /**
     * Null when the JSON lacks the activities key; the typed-list parcel calls carry null through
     * as null.
     */
    @SerializedName("activities")
    private ArrayList<LeaderboardActivityWithPointsModel> activities;

    @SerializedName("countType")
    private int countType;

    public LeaderboardActivityModel(Parcel in) {
        leaderboardId = in.readInt();
        title = in.readString();
        // Each activity is rebuilt through LeaderboardActivityWithPointsModel.CREATOR; this call
        // must stay between the title and countType reads to match writeToParcel.
        activities = in.createTypedArrayList(LeaderboardActivityWithPointsModel.CREATOR);
        countType = in.readInt();
    }

    public static final Creator<LeaderboardActivityModel> CREATOR = new Creator<LeaderboardActivityModel>() {
        @Override
        public LeaderboardActivityModel createFromParcel(Parcel in) {
            return new LeaderboardActivityModel(in);
        }

        @Override
        public LeaderboardActivityModel[] newArray(int size) {
            return new LeaderboardActivityModel[size];
        }
    };

    public ArrayList<LeaderboardActivityWithPointsModel> getActivities() {
        return activities;
    }

    /**
     * Returns the raw integer as received, with no interpretation applied here.
     */
    public int getCountType() {
        return countType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(leaderboardId);
        dest.writeString(title);
        dest.writeTypedList(activities);
        dest.writeInt(countType);
    }
}
