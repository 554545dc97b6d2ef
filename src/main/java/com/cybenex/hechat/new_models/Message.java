/*
 * Represents a chat entry: room id, name and type, last message text and type, sent date, image,
 * unread count, sender and a set of flags, filled by Gson from the annotated keys and adjusted
 * through setters. Some fields such as localId, seen, pendingSend and selected carry no JSON key
 * annotation. equals and hashCode both key on roomId, so instances can sit in hash-based
 * collections, and writeToParcel with the Parcel constructor move every field except selected
 * between Android components.
 */
package com.cybenex.hechat.new_models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.cybenex.base.model.UserData;
import com.cybenex.network.processapi.PostProcessable;

public class Message implements Parcelable, PostProcessable {

    /**
     * Public and without a SerializedName; it is the first value written to the parcel.
     */
    public int localId;

    @SerializedName("roomId")
    @Expose
    private String roomId;

    @SerializedName("roomName")
    @Expose
    private String roomName;

    @SerializedName("unreadCount")
    @Expose
    private int unreadCount;

    @SerializedName("messageId")
    @Expose
    private String messageId;

    @SerializedName("messageType")
    @Expose
    private String messageType;

    @SerializedName("roomType")
    @Expose
    private String roomType;

    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("sentDate")
    @Expose
    private String sentDate;

    @SerializedName("image")
    @Expose
    private String image;

    @SerializedName("isDeleted")
    @Expose
    private boolean deleted;

    @SerializedName("notification")
    @Expose
    private boolean notification;

    @SerializedName("from")
    @Expose
    private UserData sender;

    @SerializedName("firstName")
    @Expose
    private String firstName;

    /**
     * Defaults to an empty string; since the class has a no-argument constructor, Gson keeps this
     * default when the lastName key is absent, but a JSON null still overwrites it.
     */
    @SerializedName("lastName")
    @Expose
    private String lastName = "";

    @SerializedName("isOnline")
    private boolean online;

    @SerializedName("isHidden")
    private boolean hidden;

    /**
     * seen and pendingSend are public flags with no JSON key annotation; both are parceled.
     */
    public boolean seen;

    public boolean pendingSend;

    @SerializedName("otherUserId")
    private int otherUserId;

    /**
     * An int taken from isHistoryEnabled, kept as an int just as in GroupDetails.
     */
    @SerializedName("isHistoryEnabled")
    private int historyEnabled;

    @SerializedName("isPinned")
    private boolean pinned;

    @SerializedName("canSend")
    private boolean canSend;

    /**
     * writeToParcel does not write this flag, so a copy rebuilt from a parcel starts unselected.
     */
    private boolean selected;

    public boolean isHidden() {
        return hidden;
    }

    public boolean isNotification() {
        return notification;
    }

    public boolean isOnline() {
        return online;
    }

    public boolean isSeen() {
        return seen;
    }

    public void setPendingSend(boolean pendingSend) {
        this.pendingSend = pendingSend;
    }


    @Override
    public void postProcess() {

    }

    public int getLocalId() {
        return localId;
    }

    public String getImage() {
        return image;
    }

    public int getHistoryEnabled() {
        return historyEnabled;
    }

    public boolean isPinned() {
        return pinned;
    }

    public boolean isCanSend() {
        return canSend;
    }

    public void setCanSend(boolean canSend) {
        this.canSend = canSend;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Returns an empty string instead of null, covering a JSON null or setLastName(null) replacing
     * the default.
     */
    public String getLastName() {
        return lastName != null ? lastName : "";
    }


    public String getMessage() {
        return message;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getMessageType() {
        return messageType;
    }

    public int getOtherUserId() {
        return otherUserId;
    }

    public UserData getSender() {
        return sender;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getRoomType() {
        return roomType;
    }

    public String getSentDate() {
        return sentDate;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public String getFirstName() {
        return firstName;
    }

    public boolean isPendingSend() {
        return pendingSend;
    }

    public boolean isDeleted() {
        return deleted;
    }

    /**
     * Hashes roomId alone, which stays consistent with equals because equal messages must share a
     * non-empty roomId; messages from one room land in the same bucket even when their text
     * differs.
     */
    @Override
    public int hashCode() {
        return roomId != null ? roomId.hashCode() : 0;
    }

    /**
     * Equal only when both sides have non-empty text and room ids, the room ids and texts match,
     * and unread counts match; room r1 with text hi and unread 2 equals another r1/hi/2 but not
     * r1/hi/3, and messageId, sender and sentDate are ignored.
     */
    @Override
    public boolean equals(Object obj) {

        if (obj == null) {
            return false;
        }

        if (!(obj instanceof Message)) {
            return false;
        } else {
            Message other = (Message) obj;
            return !TextUtils.isEmpty(message) && !TextUtils.isEmpty(other.message)
                    && !TextUtils.isEmpty(roomId) && !TextUtils.isEmpty(other.roomId)
                    && roomId.equals(other.roomId) &&
                    message.equals(other.message) &&
                    unreadCount == other.unreadCount;
        }
    }

    //Setters

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setSender(UserData sender) {
        this.sender = sender;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setHistoryEnabled(int historyEnabled) {
        this.historyEnabled = historyEnabled;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public void setNotification(boolean notification) {
        this.notification = notification;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setOtherUserId(int otherUserId) {
        this.otherUserId = otherUserId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public void setRoomType(String roomType) {
        this.roomType = roomType;
    }

    public void setSeen(boolean seen) {
        this.seen = seen;
    }

    public void setSentDate(String sentDate) {
        this.sentDate = sentDate;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public Message() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in a fixed order that differs from declaration order in places (otherUserId comes
     * before seen, online and hidden); the Parcel constructor must read in exactly this order,
     * with booleans as one byte each, 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.localId);
        dest.writeString(this.roomId);
        dest.writeString(this.roomName);
        dest.writeInt(this.unreadCount);
        dest.writeString(this.messageId);
        dest.writeString(this.messageType);
        dest.writeString(this.roomType);
        dest.writeString(this.message);
        dest.writeString(this.sentDate);
        dest.writeString(this.image);
        dest.writeByte(this.deleted ? (byte) 1 : (byte) 0);
        dest.writeByte(this.notification ? (byte) 1 : (byte) 0);
        // A null sender is written as a null marker and comes back null; the reader resolves it
        // with the UserData class loader.
        dest.writeParcelable(this.sender, flags);
        dest.writeString(this.firstName);
        dest.writeString(this.lastName);
        dest.writeInt(this.otherUserId);
        dest.writeByte(this.seen ? (byte) 1 : (byte) 0);
        dest.writeByte(this.online ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hidden ? (byte) 1 : (byte) 0);
        dest.writeByte(this.pendingSend ? (byte) 1 : (byte) 0);
        dest.writeInt(this.historyEnabled);
        dest.writeByte(this.pinned ? (byte) 1 : (byte) 0);
        dest.writeByte(this.canSend ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads every field in the order writeToParcel wrote it; selected is left at its default
     * false.
     */
    public Message(Parcel in) {
        this.localId = in.readInt();
        this.roomId = in.readString();
        this.roomName = in.readString();
        this.unreadCount = in.readInt();
        this.messageId = in.readString();
        this.messageType = in.readString();
        this.roomType = in.readString();
        this.message = in.readString();
        this.sentDate = in.readString();
        this.image = in.readString();
        this.deleted = in.readByte() != 0;
        this.notification = in.readByte() != 0;
        this.sender = in.readParcelable(UserData.class.getClassLoader());
        this.firstName = in.readString();
        this.lastName = in.readString();
        this.otherUserId = in.readInt();
        this.seen = in.readByte() != 0;
        this.online = in.readByte() != 0;
        this.hidden = in.readByte() != 0;
        this.pendingSend = in.readByte() != 0;
        this.historyEnabled = in.readInt();
        this.pinned = in.readByte() != 0;
        this.canSend = in.readByte() != 0;
    }

    /**
     * Lets Parcel and Bundle APIs rebuild Message objects, and arrays of them, from the data
     * writeToParcel produced.
     */
    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel source) {
            return new Message(source);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };
}
