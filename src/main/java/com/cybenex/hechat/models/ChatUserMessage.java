package com.cybenex.hechat.models;

import android.os.Parcel;
import android.os.Parcelable;

import oe.c_2;

/**
 * Direct-message model. note has no c_2 name, so only the annotated fields follow those names.
 */
public class ChatUserMessage implements Parcelable {

    @c_2("to")
    private ChatSearchUser to;

    @c_2("from")
    private ChatSearchUser from;

    @c_2("sentDate")
    private String sentDate;

    @c_2("message")
    private String message;

    @c_2("type")
    private String type;

    @c_2("read")
    private boolean read;

    @c_2("id")
    private String id;

    @c_2("status")
    private int status;

    @c_2("localDBId")
    private String localDBId;

    @c_2("notification")
    private boolean notification;

    public String note;

    @c_2("disableSendMessage")
    private boolean disableSendMessage;

    public ChatUserMessage() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nested users are written with flags and read back with the ChatSearchUser class loader.
        dest.writeParcelable(this.to, flags);
        dest.writeParcelable(this.from, flags);
        dest.writeString(this.sentDate);
        dest.writeString(this.message);
        dest.writeString(this.type);
        dest.writeByte((byte) (this.read ? 1 : 0));
        dest.writeString(this.id);
        dest.writeInt(this.status);
        dest.writeString(this.localDBId);
        dest.writeByte((byte) (this.notification ? 1 : 0));
        // note sits between notification and disableSendMessage. The constructor must read it at
        // the same position.
        dest.writeString(this.note);
        dest.writeByte((byte) (this.disableSendMessage ? 1 : 0));
    }

    /**
     * Reads fields in the exact order writeToParcel wrote them.
     */
    public ChatUserMessage(Parcel in) {
        this.to = in.readParcelable(ChatSearchUser.class.getClassLoader());
        this.from = in.readParcelable(ChatSearchUser.class.getClassLoader());
        this.sentDate = in.readString();
        this.message = in.readString();
        this.type = in.readString();
        this.read = in.readByte() != 0;
        this.id = in.readString();
        this.status = in.readInt();
        this.localDBId = in.readString();
        this.notification = in.readByte() != 0;
        this.note = in.readString();
        this.disableSendMessage = in.readByte() != 0;
    }

    public static final Creator<ChatUserMessage> CREATOR = new Creator<ChatUserMessage>() {
        @Override
        public ChatUserMessage createFromParcel(Parcel source) {
            return new ChatUserMessage(source);
        }

        @Override
        public ChatUserMessage[] newArray(int size) {
            return new ChatUserMessage[size];
        }
    };
}
