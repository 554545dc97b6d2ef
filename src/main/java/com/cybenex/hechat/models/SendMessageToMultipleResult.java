/*
 * Holds a status flag and a message, both from JSON, and parcels them as a byte followed by a
 * string.
 */
package com.cybenex.hechat.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SendMessageToMultipleResult implements Parcelable {

    @SerializedName("status")
    private boolean success;

    @SerializedName("message")
    private String message;

    /**
     * Only this Parcel constructor is declared, so the class has no no-argument constructor. The
     * flag byte is read first and then the message, exactly as writeToParcel writes them.
     */
    public SendMessageToMultipleResult(Parcel in) {
        success = in.readByte() != 0;
        message = in.readString();
    }

    public static final Creator<SendMessageToMultipleResult> CREATOR = new Creator<SendMessageToMultipleResult>() {
        @Override
        public SendMessageToMultipleResult createFromParcel(Parcel in) {
            return new SendMessageToMultipleResult(in);
        }

        @Override
        public SendMessageToMultipleResult[] newArray(int size) {
            return new SendMessageToMultipleResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (success ? 1 : 0));
        dest.writeString(message);
    }
}
