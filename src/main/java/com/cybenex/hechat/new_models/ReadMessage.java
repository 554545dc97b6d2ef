/*
 * Pairs an int readBy with a message id. It is parcelable so it can travel inside
 * ReadMessageResult.
 */
package com.cybenex.hechat.new_models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ReadMessage implements Parcelable {
    @SerializedName("readBy")
    int readBy;

    @SerializedName("messageId")
    String messageId;

    /**
     * Reads readBy then messageId, the order writeToParcel uses; the two must change together.
     */
    public ReadMessage(Parcel in) {
        readBy = in.readInt();
        messageId = in.readString();
    }

    public String getMessageId() {
        return messageId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(readBy);
        dest.writeString(messageId);
    }

    public static final Creator<ReadMessage> CREATOR = new Creator<ReadMessage>() {
        @Override
        public ReadMessage createFromParcel(Parcel in) {
            return new ReadMessage(in);
        }

        @Override
        public ReadMessage[] newArray(int size) {
            return new ReadMessage[size];
        }
    };
}
