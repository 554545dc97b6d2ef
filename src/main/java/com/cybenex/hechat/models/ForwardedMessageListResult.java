/*
 * Wraps a list of ForwardedMessage entries together with a list of error strings. isValid decides
 * whether the response can be used, and both lists travel through a Parcel.
 */
package com.cybenex.hechat.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class ForwardedMessageListResult implements Parcelable {

    @SerializedName("data")
    private ArrayList<ForwardedMessage> data;

    @SerializedName("errors")
    private ArrayList<String> errors;

    public ForwardedMessageListResult(Parcel in) {
        this.data = in.createTypedArrayList(ForwardedMessage.CREATOR);
        this.errors = in.createStringArrayList();
    }

    public ArrayList<ForwardedMessage> getData() {
        return data;
    }

    /**
     * Valid requires no errors and at least one list present. Errors null and data null gives
     * false; errors null with data gives true; errors empty with data null gives true; any
     * non-empty errors gives false.
     */
    public boolean isValid() {
        return (this.errors == null || this.errors.isEmpty()) && (this.errors != null || getData() != null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes each entry through its own writeToParcel, and createTypedArrayList
        // rebuilds the entries with ForwardedMessage.CREATOR; a null list round-trips as null.
        dest.writeTypedList(this.data);
        dest.writeStringList(this.errors);
    }

    public static final Creator<ForwardedMessageListResult> CREATOR = new Creator<ForwardedMessageListResult>() {
        @Override
        public ForwardedMessageListResult createFromParcel(Parcel source) {
            return new ForwardedMessageListResult(source);
        }

        @Override
        public ForwardedMessageListResult[] newArray(int size) {
            return new ForwardedMessageListResult[size];
        }
    };
}
