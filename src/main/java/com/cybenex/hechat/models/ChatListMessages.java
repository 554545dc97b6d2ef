/*
 * Wraps one chat list entry: its "_id", an optional sequence number and a ChatDataValue holding a
 * message and a count. equals and hashCode cover all three fields with null checks, so entries
 * compare by content. The Parcel form encodes the nullable sequence with a marker byte, and the
 * constructor must decode it the same way.
 */
package com.cybenex.hechat.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ChatListMessages implements Parcelable {

    public ChatListMessages() {
    }

    @SuppressWarnings("unused")
    @SerializedName(value = "_id")
    private String messageId;

    /**
     * Without a SerializedName, Gson matches this to a "sequence" key by field name. Because it is
     * an Integer, an absent value stays null.
     */
    @SuppressWarnings("unused")
    public Integer sequence;

    @SuppressWarnings("unused")
    @SerializedName(value = "value")
    private ChatDataValue value;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ChatListMessages)) return false;

        ChatListMessages that = (ChatListMessages) o;

        if (messageId != null ? !messageId.equals(that.messageId) : that.messageId != null)
            return false;
        if (sequence != null ? !sequence.equals(that.sequence) : that.sequence != null)
            return false;
        return value != null ? value.equals(that.value) : that.value == null;

    }

    @Override
    public int hashCode() {
        int result = messageId != null ? messageId.hashCode() : 0;
        // Integer's hash is its own value, so an entry with a null id, sequence 5 and a null value
        // hashes to (31*0+5)*31+0 = 155.
        result = 31 * result + (sequence != null ? sequence.hashCode() : 0);
        result = 31 * result + (value != null ? value.hashCode() : 0);
        return result;
    }

    //region Parcel Implementation
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.messageId);
        // An Integer cannot be written as a null int, so byte 0 marks null and byte 1 is followed
        // by the number. Sequence 5 writes 1 and then 5; a null sequence writes only 0.
        if (this.sequence == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.sequence);
        }
        dest.writeParcelable(this.value, flags);
    }

    public ChatListMessages(Parcel in) {
        this.messageId = in.readString();
        if (in.readByte() == 0) {
            this.sequence = null;
        } else {
            this.sequence = in.readInt();
        }
        this.value = in.readParcelable(ChatDataValue.class.getClassLoader());
    }

    public static final Parcelable.Creator<ChatListMessages> CREATOR = new Parcelable.Creator<ChatListMessages>() {
        public ChatListMessages createFromParcel(Parcel source) {
            return new ChatListMessages(source);
        }

        public ChatListMessages[] newArray(int size) {
            return new ChatListMessages[size];
        }
    };

    //endregion
}
