/*
 * Wraps the list of message id strings under the "messageIds" JSON key so it can pass between
 * Android components as a Parcelable, written and rebuilt as one string list.
 */
package com.cybenex.hechat.new_models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MessageId implements Parcelable {

    @SerializedName("messageIds")
    private ArrayList<String> messageIds;

    public MessageId(Parcel in) {
        messageIds = in.createStringArrayList();
    }

    public static final Creator<MessageId> CREATOR = new Creator<MessageId>() {
        @Override
        public MessageId createFromParcel(Parcel in) {
            return new MessageId(in);
        }

        @Override
        public MessageId[] newArray(int size) {
            return new MessageId[size];
        }
    };

    /**
     * Returns the held list itself, which is null when the JSON or the parcel supplied none.
     */
    public ArrayList<String> getIds() {
        return messageIds;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(messageIds);
    }
}
