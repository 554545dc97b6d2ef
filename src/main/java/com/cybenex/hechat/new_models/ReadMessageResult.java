/*
 * Wraps a single ReadMessage and an error list, parsed from JSON and parcelable for passing
 * between components. The nested ReadMessage is written with writeParcelable and read back with
 * its class loader.
 */
package com.cybenex.hechat.new_models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ReadMessageResult implements Parcelable {
    @SerializedName("data")
    private ReadMessage readMessage;
    @SerializedName("errors")
    private ArrayList<String> errors;

    public ReadMessage getReadMessage() {
        return readMessage;
    }

    /**
     * Checks errors only, so a null readMessage still reports success; callers must null-check
     * getReadMessage.
     */
    public boolean isSuccessful() {
        return errors == null || errors.size() <= 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(readMessage, flags);
        dest.writeStringList(errors);
    }

    public ReadMessageResult() {

    }

    public ReadMessageResult(Parcel in) {
        readMessage = in.readParcelable(ReadMessage.class.getClassLoader());
        // createStringArrayList returns null when a null list was written, which keeps null errors
        // meaning success after a round trip.
        errors = in.createStringArrayList();
    }

    public static final Creator<ReadMessageResult> CREATOR = new Creator<ReadMessageResult>() {
        @Override
        public ReadMessageResult createFromParcel(Parcel in) {
            return new ReadMessageResult(in);
        }

        @Override
        public ReadMessageResult[] newArray(int size) {
            return new ReadMessageResult[size];
        }
    };
}
