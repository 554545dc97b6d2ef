/*
 * Holds one InputMessage with the list of InputTo recipients it goes to, under the JSON keys
 * "message" and "to", and lets the pair cross a Parcel. The Parcel constructor reads the message
 * and then the recipient list, matching the write order in writeToParcel.
 */
package com.cybenex.hechat.models.Input;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InputSendMessageToMultipleUsers implements Parcelable {

    @Expose
    @SerializedName("message")
    private InputMessage message;
    @Expose
    @SerializedName("to")
    private List<InputTo> recipients = null;

    public InputSendMessageToMultipleUsers(Parcel in) {
        // readValue rebuilds the nested InputMessage through its CREATOR, and the class loader
        // lets it find that class.
        message = (InputMessage) in.readValue(InputMessage.class.getClassLoader());
        // Yields null when a null list was written, a new list otherwise
        recipients = in.readArrayList(InputTo.class.getClassLoader());
    }

    public static final Creator<InputSendMessageToMultipleUsers> CREATOR = new Creator<InputSendMessageToMultipleUsers>() {
        @Override
        public InputSendMessageToMultipleUsers createFromParcel(Parcel in) {
            return new InputSendMessageToMultipleUsers(in);
        }

        @Override
        public InputSendMessageToMultipleUsers[] newArray(int size) {
            return new InputSendMessageToMultipleUsers[size];
        }
    };

    public InputSendMessageToMultipleUsers() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(message);
        // writeList stores each InputTo with writeValue, which is why the reading side needs
        // InputTo's class loader.
        dest.writeList(recipients);
    }
}
