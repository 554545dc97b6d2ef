/*
 * Holds a reply about a sent message: localMessageId, id, and the send and edit dates as strings.
 * It can be parcelled, and writing and reading use the same four-string order.
 */
package com.cybenex.hechat.new_models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SendMessage implements Parcelable {
    @SerializedName("localMessageId")
    private String localMessageId;

    @SerializedName("id")
    private String id;

    @SerializedName("sentDate")
    private String sentDate;

    @SerializedName("editDate")
    private String editDate;

    public String getEditDate() {
        return editDate;
    }

    public String getId() {
        return id;
    }

    public String getLocalMessageId() {
        return localMessageId;
    }

    public String getSentDate() {
        return sentDate;
    }

    /**
     * This is the only constructor, and it reads from a Parcel. The order localMessageId, id,
     * sentDate, editDate must match writeToParcel.
     */
    public SendMessage(Parcel in) {
        localMessageId = in.readString();
        id = in.readString();
        sentDate = in.readString();
        editDate = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(localMessageId);
        dest.writeString(id);
        dest.writeString(sentDate);
        dest.writeString(editDate);
    }

    public static final Creator<SendMessage> CREATOR = new Creator<SendMessage>() {
        @Override
        public SendMessage createFromParcel(Parcel in) {
            return new SendMessage(in);
        }

        @Override
        public SendMessage[] newArray(int size) {
            return new SendMessage[size];
        }
    };
}
