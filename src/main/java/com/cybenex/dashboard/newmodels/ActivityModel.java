/*
 * Holds one activity's id, name, daily limit, monthly limit and point value as Gson reads them
 * from JSON, and exposes all but the id through getters. The @Expose marks take effect only when
 * the Gson instance is built to require them. Across a Parcel each nullable Integer is written as
 * a presence byte, 0 for null or 1 followed by the int, the name as a string and the primitive
 * point as a bare int. The Parcel constructor and writeToParcel must mirror each other field by
 * field.
 */
package com.cybenex.dashboard.newmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ActivityModel implements Parcelable {
    @Expose
    @SerializedName("id")
    private Integer activityId;

    public ActivityModel()
    {

    }

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("dailyLimit")
    private Integer dailyLimit;

    @Expose
    @SerializedName("monthlyLimit")
    private Integer monthlyLimit;

    @Expose
    @SerializedName("point")
    private int point;

    public String getName() {
        return name;
    }

    public Integer getDailyLimit() {
        return dailyLimit;
    }

    public Integer getMonthlyLimit() {
        return monthlyLimit;
    }

    /**
     * The primitive is autoboxed, so this never returns null, and a point missing from the JSON
     * reads as 0.
     */
    public Integer getPoint() {
        return point;
    }

    /**
     * Reads in the exact order writeToParcel writes: id flag and value, name, daily flag and
     * value, monthly flag and value, then point. Changing one side without the other misreads
     * every field after the change.
     */
    public ActivityModel(Parcel in) {
        if (in.readByte() == 0) {
            activityId = null;
        } else {
            activityId = in.readInt();
        }
        name = in.readString();
        if (in.readByte() == 0) {
            dailyLimit = null;
        } else {
            dailyLimit = in.readInt();
        }
        if (in.readByte() == 0) {
            monthlyLimit = null;
        } else {
            monthlyLimit = in.readInt();
        }
        point = in.readInt();
    }

    public static final Creator<ActivityModel> CREATOR = new Creator<ActivityModel>() {
        @Override
        public ActivityModel createFromParcel(Parcel in) {
            return new ActivityModel(in);
        }

        @Override
        public ActivityModel[] newArray(int size) {
            return new ActivityModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Example: an activityId of 7 writes byte 1 then int 7, while null writes only byte 0, so
        // the reader must check the flag before reading an int.
        if (activityId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(activityId);
        }
        dest.writeString(name);
        if (dailyLimit == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(dailyLimit);
        }
        if (monthlyLimit == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(monthlyLimit);
        }
        dest.writeInt(point);
    }
}
