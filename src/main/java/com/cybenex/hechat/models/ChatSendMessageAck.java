/*
 * Holds a send acknowledgement that maps the JSON keys msg_id and client_msg_id to camel-case
 * fields, alongside a boolean status and a time string, and moves it between components as a
 * Parcel.
 */
package com.cybenex.hechat.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ChatSendMessageAck implements Parcelable {

    @SerializedName("msg_id")
    private String msgId;

    @SerializedName("client_msg_id")
    private String clientMsgId;

    @SerializedName("status")
    private boolean status;

    @SerializedName("time")
    private String time;

    public ChatSendMessageAck() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.msgId);
        dest.writeString(this.clientMsgId);
        // status goes out as one byte, 1 or 0, and is read back as true for any non-zero byte. The
        // four values are read in the same order they are written.
        dest.writeByte((byte) (this.status ? 1 : 0));
        dest.writeString(this.time);
    }

    public ChatSendMessageAck(Parcel in) {
        this.msgId = in.readString();
        this.clientMsgId = in.readString();
        this.status = in.readByte() != 0;
        this.time = in.readString();
    }

    public static final Creator<ChatSendMessageAck> CREATOR = new Creator<ChatSendMessageAck>() {
        @Override
        public ChatSendMessageAck createFromParcel(Parcel source) {
            return new ChatSendMessageAck(source);
        }

        @Override
        public ChatSendMessageAck[] newArray(int size) {
            return new ChatSendMessageAck[size];
        }
    };
}
