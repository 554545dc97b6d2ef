/*
 * Holds the single key string from a media payload and parcels it as one string, which CREATOR
 * reads back through the Parcel constructor.
 */
package com.cybenex.settings.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ProfileMedia implements Parcelable {

    @SerializedName(value = "key")
    private String key;

    /**
     * The only constructor reads the one string that writeToParcel wrote; a null key reads back as
     * null.
     */
    public ProfileMedia(Parcel in) {
        key = in.readString();
    }

    public String getKey() {
        return key;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
    }

    public static final Creator<ProfileMedia> CREATOR = new Creator<ProfileMedia>() {
        @Override
        public ProfileMedia createFromParcel(Parcel in) {
            return new ProfileMedia(in);
        }

        @Override
        public ProfileMedia[] newArray(int size) {
            return new ProfileMedia[size];
        }
    };
}
