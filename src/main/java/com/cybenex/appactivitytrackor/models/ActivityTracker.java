/*
 * A minimal activity-tracker model holding one name, which Gson maps to the JSON key "name" and
 * which is carried through a Parcel as a single string.
 */
package com.cybenex.appactivitytrackor.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ActivityTracker implements Parcelable {

    @SerializedName("name")
    String name;

    public ActivityTracker() {

    }

    /**
     * The read mirrors writeToParcel: exactly one string, possibly null.
     */
    public ActivityTracker(Parcel in) {
        name = in.readString();
    }

    public static final Creator<ActivityTracker> CREATOR = new Creator<ActivityTracker>() {
        @Override
        public ActivityTracker createFromParcel(Parcel in) {
            return new ActivityTracker(in);
        }

        @Override
        public ActivityTracker[] newArray(int size) {
            return new ActivityTracker[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }
}
