/*
 * Wraps the response to a hide-chat request. Gson fills the hidden-thread data, a list of error
 * strings, or both, and isSuccessful decides the outcome from them. The Parcel constructor reads
 * data then errors, matching writeToParcel.
 */
package com.cybenex.hechat.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class HideChatThreadResult implements Parcelable {

    @SerializedName("data")
    private HideChatThread data;

    @SerializedName("errors")
    private ArrayList<String> errors;

    public HideChatThreadResult(Parcel in) {
        data = in.readParcelable(HideChatThread.class.getClassLoader());
        errors = in.createStringArrayList();
    }

    public static final Creator<HideChatThreadResult> CREATOR = new Creator<HideChatThreadResult>() {
        @Override
        public HideChatThreadResult createFromParcel(Parcel in) {
            return new HideChatThreadResult(in);
        }

        @Override
        public HideChatThreadResult[] newArray(int size) {
            return new HideChatThreadResult[size];
        }
    };

    public HideChatThread getData() {
        return data;
    }

    /**
     * Fails when errors holds at least one entry, or when errors is absent and data is null. For
     * example, errors empty with data null still counts as success, and errors null with data
     * present also succeeds.
     */
    public boolean isSuccessful() {
        return !((this.errors != null && this.errors.size() > 0) || (this.errors == null && this.getData() == null));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(data, flags);
        dest.writeStringList(errors);
    }
}
