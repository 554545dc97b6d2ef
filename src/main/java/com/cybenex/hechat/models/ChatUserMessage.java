/*
 * Holds one direct message with its sender and recipient users, text, type, read and notification
 * flags, status and ids. It is carried between components as a Parcel whose read order mirrors the
 * write order field for field.
 */
package com.cybenex.hechat.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Direct-message model. note has no SerializedName name, so only the annotated fields follow those names.
 */
public class ChatUserMessage implements Parcelable {

    @SerializedName("to")
    private ChatSearchUser to;

    @SerializedName("from")
    private ChatSearchUser from;

    @SerializedName("sentDate")
    private String sentDate;

    @SerializedName("message")
    private String message;

    @SerializedName("type")
    private String type;

    @SerializedName("read")
    private boolean read;

    @SerializedName("id")
    private String id;

    @SerializedName("status")
    private int status;

    @SerializedName("localDBId")
    private String localDBId;

    @SerializedName("notification")
    private boolean notification;

    public String note;

    @SerializedName("disableSendMessage")
    private boolean disableSendMessage;

    public ChatUserMessage() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // to and from are nested ChatSearchUser parcels; a null user is written as null and comes
        // back as null. The reader passes ChatSearchUser's class loader so the recorded class can
        // be resolved.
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
        // note sits between notification and disableSendMessage in the Parcel, so moving it in one
        // method without the other would misalign every later read.
        dest.writeString(this.note);
        dest.writeByte((byte) (this.disableSendMessage ? 1 : 0));
    }

    /**
     * The three booleans are read as bytes, true for any non-zero value.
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
