package com.cybenex.base.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The "stats" block of a user. UserData only carries it through its parcel; no screen reads its
 * values.
 */
public class Stats implements Parcelable {

    public Stats() {
    }

    public Stats(Parcel in) {
    }

    public static final Creator<Stats> CREATOR = new Creator<Stats>() {
        @Override
        public Stats createFromParcel(Parcel in) {
            return new Stats(in);
        }

        @Override
        public Stats[] newArray(int size) {
            return new Stats[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
