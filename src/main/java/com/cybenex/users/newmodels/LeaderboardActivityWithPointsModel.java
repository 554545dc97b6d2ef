/*
 * Describes one point-earning activity: its name, id, point value, and daily and monthly limits,
 * which stay as the strings the JSON supplied. The parcel order is string, int, int, string,
 * string, and the constructor reads the fields back in that order.
 */
package com.cybenex.users.newmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LeaderboardActivityWithPointsModel implements Parcelable {

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("id")
    private int activityId;

    @Expose
    @SerializedName("point")
    private int point;

    /**
     * Kept as String, not parsed, so any numeric handling of the limit is up to the caller; the
     * field is null when the key is absent.
     */
    @Expose
    @SerializedName("dailyLimit")
    private String dailyLimit;

    @Expose
    @SerializedName("monthlyLimit")
    private String monthlyLimit;

    /**
     * The read order mirrors writeToParcel field for field; changing one side without the other
     * corrupts every later field.
     */
    public LeaderboardActivityWithPointsModel(Parcel in) {
        name = in.readString();
        activityId = in.readInt();
        point = in.readInt();
        dailyLimit = in.readString();
        monthlyLimit = in.readString();
    }

    public static final Creator<LeaderboardActivityWithPointsModel> CREATOR = new Creator<LeaderboardActivityWithPointsModel>() {
        @Override
        public LeaderboardActivityWithPointsModel createFromParcel(Parcel in) {
            return new LeaderboardActivityWithPointsModel(in);
        }

        @Override
        public LeaderboardActivityWithPointsModel[] newArray(int size) {
            return new LeaderboardActivityWithPointsModel[size];
        }
    };

    /**
     * Returns the stored string, which may be null.
     */
    public String getDailyLimit() {
        return dailyLimit;
    }

    public String getMonthlyLimit() {
        return monthlyLimit;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the stored int, which is 0 when nothing assigned it.
     */
    public int getPoint() {
        return point;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(activityId);
        dest.writeInt(point);
        dest.writeString(dailyLimit);
        dest.writeString(monthlyLimit);
    }
}
