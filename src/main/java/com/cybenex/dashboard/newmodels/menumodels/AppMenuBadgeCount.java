/*
 * Pairs a badge id, taken from the JSON key id, with a count, and supports value equality and
 * Parcel transfer. Equality and hashing both use exactly the id and the count.
 */
package com.cybenex.dashboard.newmodels.menumodels;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

import com.google.gson.annotations.SerializedName;

public class AppMenuBadgeCount implements Parcelable{

    @SerializedName("count")
    private int count;
    @SerializedName("id")
    private int badgeId;

    public int getCount() {
        return count;
    }

    public int getBadgeId() {
        return badgeId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AppMenuBadgeCount)) return false;
        AppMenuBadgeCount that = (AppMenuBadgeCount) o;
        // The ternary gives true only when neither the id nor the count differs; for example, id 5
        // with count 2 equals id 5 with count 2 but not id 5 with count 3.
        return getBadgeId() != that.getBadgeId() ||
                getCount() != that.getCount() ? false : true;
    }

    @Override
    public int hashCode() {
        return Objects.hash(getBadgeId(), getCount());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.badgeId);
        dest.writeInt(this.count);
    }

    // empty constructor
    public AppMenuBadgeCount() {
    }

    /**
     * Reads badgeId before count, matching writeToParcel; reversing either side would swap the two
     * numbers.
     */
    public AppMenuBadgeCount(Parcel in) {
        this.badgeId = in.readInt();
        this.count = in.readInt();
    }

    public static final Creator<AppMenuBadgeCount> CREATOR = new Creator<AppMenuBadgeCount>() {
        public AppMenuBadgeCount createFromParcel(Parcel source) {
            return new AppMenuBadgeCount(source);
        }

        public AppMenuBadgeCount[] newArray(int size) {
            return new AppMenuBadgeCount[size];
        }
    };
}
