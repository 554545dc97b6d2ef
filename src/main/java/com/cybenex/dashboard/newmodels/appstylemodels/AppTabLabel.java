/*
 * Wraps one tab's label text, which Gson parses from the key label and which is carried in a
 * Parcel as a single string that may be null.
 */
package com.cybenex.dashboard.newmodels.appstylemodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AppTabLabel implements Parcelable {

    @SerializedName("label")
    private String label;

    public String getLabel() {
        return label;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This one string is the only value the Parcel constructor reads, so any new field needs a
        // matching write and read.
        dest.writeString(this.label);
    }

    public AppTabLabel(Parcel in) {
        this.label = in.readString();
    }

    public static final Creator<AppTabLabel> CREATOR = new Creator<AppTabLabel>() {
        @Override
        public AppTabLabel createFromParcel(Parcel source) {
            return new AppTabLabel(source);
        }

        @Override
        public AppTabLabel[] newArray(int size) {
            return new AppTabLabel[size];
        }
    };
}
