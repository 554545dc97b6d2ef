/*
 * Gson model that maps the successIds JSON key to a list of integers and implements Parcelable
 * through CREATOR and a Parcel constructor.
 */
package com.cybenex.dashboard.newmodels.notificationmodels;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class NotificationDeleteResult implements Parcelable {

    public NotificationDeleteResult() {
    }

    public NotificationDeleteResult(Parcel in) {

    }

    /**
     * Integer ids under the successIds key; the field stays null when that key is absent from the
     * JSON.
     */
    @SerializedName("successIds")
    private ArrayList<Integer> successIds;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public static final Creator<NotificationDeleteResult> CREATOR = new Creator<NotificationDeleteResult>() {
        @Override
        public NotificationDeleteResult createFromParcel(Parcel source) {
            return new NotificationDeleteResult(source);
        }

        @Override
        public NotificationDeleteResult[] newArray(int size) {
            return new NotificationDeleteResult[size];
        }
    };

}
