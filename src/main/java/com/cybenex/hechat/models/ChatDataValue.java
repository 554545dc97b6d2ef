/*
 * Pairs a ChatMessage with an integer count, read from the "message" and "count" JSON keys, and
 * gives the pair value equality and Parcel transport. equals and hashCode use both fields, so two
 * values with equal messages but different counts are distinct.
 */
package com.cybenex.hechat.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ChatDataValue implements Parcelable {

    public ChatDataValue() {
    }

    @SuppressWarnings("unused")
    @SerializedName(value = "message")
    private ChatMessage message;

    @SuppressWarnings("unused")
    @SerializedName(value = "count")
    private int count;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ChatDataValue)) return false;

        ChatDataValue that = (ChatDataValue) o;

        if (count != that.count) return false;
        return message != null ? message.equals(that.message) : that.message == null;

    }

    @Override
    public int hashCode() {
        // A null message counts as 0, so a value with no message and count 3 hashes to 31*0+3 = 3.
        int result = message != null ? message.hashCode() : 0;
        result = 31 * result + count;
        return result;
    }

    //region Parcel Implementation
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The message goes in as a nested Parcelable, which also records a null. The constructor
        // reads it back with ChatMessage's class loader before the count.
        dest.writeParcelable(this.message, flags);
        dest.writeInt(this.count);
    }

    public ChatDataValue(Parcel in) {
        this.message = in.readParcelable(ChatMessage.class.getClassLoader());
        this.count = in.readInt();
    }

    public static final Parcelable.Creator<ChatDataValue> CREATOR = new Parcelable.Creator<ChatDataValue>() {
        public ChatDataValue createFromParcel(Parcel source) {
            return new ChatDataValue(source);
        }

        public ChatDataValue[] newArray(int size) {
            return new ChatDataValue[size];
        }
    };

    //endregion
}
