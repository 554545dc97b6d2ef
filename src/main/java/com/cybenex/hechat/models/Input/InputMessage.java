/*
 * Carries a message's type and text as a JSON-mapped value that can also pass through an Android
 * Parcel. The Parcel constructor reads type, then message, the same order writeToParcel writes
 * them, so the two methods must change together.
 */
package com.cybenex.hechat.models.Input;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InputMessage implements Parcelable {

    @Expose
    @SerializedName("type")
    private String type;
    @Expose
    @SerializedName("message")
    private String message;

    public InputMessage(Parcel in) {
        // readValue keeps nulls, so an unset type or message comes back as null.
        type = (String) in.readValue(String.class.getClassLoader());
        message = (String) in.readValue(String.class.getClassLoader());
    }

    public static final Creator<InputMessage> CREATOR = new Creator<InputMessage>() {
        @Override
        public InputMessage createFromParcel(Parcel in) {
            return new InputMessage(in);
        }

        @Override
        public InputMessage[] newArray(int size) {
            return new InputMessage[size];
        }
    };

    public InputMessage() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(type);
        dest.writeValue(message);
    }
}
