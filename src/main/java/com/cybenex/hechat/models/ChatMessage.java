/*
 * Models one chat message as read from JSON: room and message types, text, status, sent date, to
 * and from users, two ids, flags and an attachment. Six public fields without SerializedName sit
 * beside them: read, threadId, clientId, localStatus, receiver and sender. equals and hashCode
 * compare twelve of the JSON fields and skip disableSendMessage and all six public fields. The
 * Parcel form carries all nineteen fields in one fixed order.
 */
package com.cybenex.hechat.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ChatMessage implements Parcelable {

    public ChatMessage() { }

    @SuppressWarnings("unused")
    @SerializedName(value = "roomType")
    private String roomType;

    @SuppressWarnings("unused")
    @SerializedName(value = "type")
    private String type; //type of chat message

    @SuppressWarnings("unused")
    @SerializedName(value = "message")
    private String message;

    @SuppressWarnings("unused")
    @SerializedName(value = "status")
    private int status;

    @SuppressWarnings("unused")
    @SerializedName(value = "sentDate")
    private String sentDate;

    @SuppressWarnings("unused")
    @SerializedName(value = "to")
    private ChatSearchUser to;

    @SuppressWarnings("unused")
    @SerializedName(value = "from")
    private ChatSearchUser from;

    @SuppressWarnings("unused")
    @SerializedName(value = "id")
    private String messageId;

    /**
     * The JSON key is spelled "localDBId", unlike the field name, so the mapping rests on this
     * annotation.
     */
    @SuppressWarnings("unused")
    @SerializedName(value = "localDBId")
    private String localDbId;

    @SuppressWarnings("unused")
    @SerializedName(value = "notification")
    private boolean notification;

    @SuppressWarnings("unused")
    @SerializedName(value = "messageIsDeleted")
    private boolean messageIsDeleted;

    @SuppressWarnings("unused")
    @SerializedName(value = "attachment")
    private MessageAttachment attachment;

    @SuppressWarnings("unused")
    @SerializedName(value = "disableSendMessage")
    private boolean disableSendMessage;

    /**
     * These public fields have no SerializedName, so Gson maps them only to keys named exactly
     * like the fields. They take part in the Parcel but not in equals or hashCode.
     */
    public boolean read;

    public String threadId;

    public String clientId;

    public String localStatus;

    public ChatSearchUser receiver;

    public ChatSearchUser sender;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ChatMessage)) return false;

        ChatMessage that = (ChatMessage) o;

        // The primitive fields are compared first. Each object field is then compared with equals,
        // where two nulls count as equal and a single null as unequal.
        if (status != that.status) return false;
        if (notification != that.notification) return false;
        if (messageIsDeleted != that.messageIsDeleted) return false;
        if (roomType != null ? !roomType.equals(that.roomType) : that.roomType != null)
            return false;
        if (type != null ? !type.equals(that.type) : that.type != null) return false;
        if (message != null ? !message.equals(that.message) : that.message != null) return false;
        if (sentDate != null ? !sentDate.equals(that.sentDate) : that.sentDate != null)
            return false;
        if (to != null ? !to.equals(that.to) : that.to != null) return false;
        if (from != null ? !from.equals(that.from) : that.from != null) return false;
        if (messageId != null ? !messageId.equals(that.messageId) : that.messageId != null)
            return false;
        if (localDbId != null ? !localDbId.equals(that.localDbId) : that.localDbId != null)
            return false;
        // to, from and attachment are compared through their own equals, so equality here depends
        // on how ChatSearchUser and MessageAttachment define it.
        return attachment != null ? attachment.equals(that.attachment) : that.attachment == null;
    }

    @Override
    public int hashCode() {
        // Folds the same twelve fields as equals, in the same order, multiplying by 31 at each
        // step, so equal messages get equal hashes. A null field adds 0 and a boolean adds 1 or 0.
        int result = roomType != null ? roomType.hashCode() : 0;
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (message != null ? message.hashCode() : 0);
        result = 31 * result + status;
        result = 31 * result + (sentDate != null ? sentDate.hashCode() : 0);
        result = 31 * result + (to != null ? to.hashCode() : 0);
        result = 31 * result + (from != null ? from.hashCode() : 0);
        result = 31 * result + (messageId != null ? messageId.hashCode() : 0);
        result = 31 * result + (localDbId != null ? localDbId.hashCode() : 0);
        result = 31 * result + (notification ? 1 : 0);
        result = 31 * result + (messageIsDeleted ? 1 : 0);
        result = 31 * result + (attachment != null ? attachment.hashCode() : 0);
        return result;
    }

    //region Parcel Implementation

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nineteen values are written in a fixed order that the Parcel constructor repeats.
        // Strings and the int go in directly, the users and the attachment as nested Parcelables,
        // and the four booleans as bytes 1 or 0.
        dest.writeString(this.roomType);
        dest.writeString(this.type);
        dest.writeString(this.message);
        dest.writeInt(this.status);
        dest.writeString(this.sentDate);
        dest.writeParcelable(this.to, flags);
        dest.writeParcelable(this.from, flags);
        dest.writeString(this.messageId);
        dest.writeString(this.localDbId);
        dest.writeByte(this.notification ? (byte) 1 : (byte) 0);
        dest.writeByte(this.messageIsDeleted ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.attachment, flags);
        dest.writeByte(this.disableSendMessage ? (byte) 1 : (byte)0);
        // The public fields follow the JSON-backed ones in the order read, clientId, sender,
        // threadId, localStatus, receiver, which is not their declaration order. The constructor
        // must keep this order.
        dest.writeByte(this.read ? (byte) 1 : (byte) 0);
        dest.writeString(this.clientId);
        dest.writeParcelable(this.sender, flags);
        dest.writeString(this.threadId);
        dest.writeString(this.localStatus);
        dest.writeParcelable(this.receiver, flags);
    }

    public ChatMessage(Parcel in) {
        this.roomType = in.readString();
        this.type = in.readString();
        this.message = in.readString();
        this.status = in.readInt();
        this.sentDate = in.readString();
        // Each nested user is read with ChatSearchUser's class loader so that the class recorded
        // by writeParcelable can be resolved. A null written for a user comes back as null.
        this.to = in.readParcelable(ChatSearchUser.class.getClassLoader());
        this.from = in.readParcelable(ChatSearchUser.class.getClassLoader());
        this.messageId = in.readString();
        this.localDbId = in.readString();
        this.notification = in.readByte() != 0;
        this.messageIsDeleted = in.readByte() != 0;
        this.attachment = in.readParcelable(MessageAttachment.class.getClassLoader());
        // Each boolean comes back true for any nonzero byte, matching the 1 or 0 written above.
        this.disableSendMessage = in.readByte() != 0;
        this.read = in.readByte() != 0;
        this.clientId = in.readString();
        this.sender = in.readParcelable(ChatSearchUser.class.getClassLoader());
        this.threadId = in.readString();
        this.localStatus = in.readString();
        this.receiver = in.readParcelable(ChatSearchUser.class.getClassLoader());
    }

    public static final Creator<ChatMessage> CREATOR = new Creator<ChatMessage>() {
        public ChatMessage createFromParcel(Parcel source) {
            return new ChatMessage(source);
        }

        public ChatMessage[] newArray(int size) {
            return new ChatMessage[size];
        }
    };

    //endregion
}
