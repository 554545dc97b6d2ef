package com.cybenex.dashboard.newmodels;

import android.os.Parcel;
import android.os.Parcelable;

import oe.a_2;
import oe.c_2;

/**
 * Parcel layout is fixed: id, name, daily limit, monthly limit, point, each nullable Integer
 * preceded by a 0/1 presence byte.
 */
public class ActivityModel implements Parcelable {
    @a_2
    @c_2("id")
    private Integer activityId;

    public ActivityModel()
    {

    }

    @a_2
    @c_2("name")
    private String name;

    @a_2
    @c_2("dailyLimit")
    private Integer dailyLimit;

    @a_2
    @c_2("monthlyLimit")
    private Integer monthlyLimit;

    @a_2
    @c_2("point")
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
     * point is a primitive, so this autoboxes and never returns null; a missing JSON field reads
     * as 0.
     */
    public Integer getPoint() {
        return point;
    }

    /**
     * Must read in exactly the order writeToParcel writes; a 0 flag byte means null and no int
     * follows.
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
        // Presence byte lets a null Integer survive the round trip instead of collapsing to 0.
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
