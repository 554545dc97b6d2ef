/*
 * A notification-tracker model whose only data is an integer id, mapped to the JSON key "id" and
 * carried through a Parcel as a single int. The only constructor shown builds it from a Parcel.
 */
package com.cybenex.appactivitytrackor.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class NotificationTracker implements Parcelable {

    @SerializedName("id")
    private int id;


    /**
     * Reads back the one int written by writeToParcel.
     */
    public NotificationTracker(Parcel in) {
        id = in.readInt();
    }

    public static final Creator<NotificationTracker> CREATOR = new Creator<NotificationTracker>() {
        @Override
        public NotificationTracker createFromParcel(Parcel in) {
            return new NotificationTracker(in);
        }

        @Override
        public NotificationTracker[] newArray(int size) {
            return new NotificationTracker[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
    }
}
