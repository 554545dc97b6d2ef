/*
 * Wraps a single points label read from the JSON key label and passes it through a Parcel as one
 * string.
 */
package com.cybenex.dashboard.newmodels.appstylemodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UserPoints implements Parcelable {
    @SerializedName("label")
    private String label;

    /**
     * Reads the one string writeToParcel writes; a null label round-trips as null.
     */
    public UserPoints(Parcel in) {
        label = in.readString();
    }

    public String getLabel() {
        return label;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
    }

    /**
     * Creator that Android uses to rebuild UserPoints objects and arrays from a Parcel.
     */
    public static final Creator<UserPoints> CREATOR = new Creator<UserPoints>() {
        @Override
        public UserPoints createFromParcel(Parcel in) {
            return new UserPoints(in);
        }

        @Override
        public UserPoints[] newArray(int size) {
            return new UserPoints[size];
        }
    };
}
