/*
 * Pairs a message id with an integer status, read from JSON or rebuilt from a Parcel.
 */
package com.cybenex.hechat.new_models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MessageStatus implements Parcelable {
    @SerializedName("messageId")
    private String messageId;

    @SerializedName("status")
    private int status;

    /**
     * This is the only constructor. It reads messageId then status, the same order writeToParcel
     * writes them, so the two must change together.
     */
    public MessageStatus(Parcel in) {
        messageId = in.readString();
        status = in.readInt();
    }

    public String getMessageId() {
        return messageId;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(messageId);
        dest.writeInt(status);
    }

    /**
     * Lets Android recreate single instances and arrays when unparcelling.
     */
    public static final Creator<MessageStatus> CREATOR = new Creator<MessageStatus>() {
        @Override
        public MessageStatus createFromParcel(Parcel in) {
            return new MessageStatus(in);
        }

        @Override
        public MessageStatus[] newArray(int size) {
            return new MessageStatus[size];
        }
    };
}
