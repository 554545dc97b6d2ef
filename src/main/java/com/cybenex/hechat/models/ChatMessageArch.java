/*
 * Holds one chat message as received from the server, along with client-side delivery and media
 * state, and carries it between Android components through a Parcel. A Parcel has no field names,
 * so writeToParcel and the Parcel constructor must list the same fields in the same order with the
 * same encodings. Adding a field means adding it at the same position in both. equals and hashCode
 * cover every field, so two copies match only when all server and local state agree. compareTo
 * orders messages by the sentDate string alone.
 */
package com.cybenex.hechat.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

import com.google.gson.annotations.SerializedName;

/**
 * Chat message model filled from JSON through the SerializedName names and passed between components as a
 * Parcelable. The public fields have no SerializedName name, so only the annotated fields follow those names.
 */
public class ChatMessageArch implements Parcelable, Comparable<ChatMessageArch> {

    @SerializedName("roomType")
    private String roomType;

    @SerializedName("type")
    private String type;

    @SerializedName("message")
    private String message;

    @SerializedName("status")
    private int status;

    @SerializedName("sentDate")
    private String sentDate;

    @SerializedName("to")
    private ChatSearchUser to;

    @SerializedName("from")
    private ChatSearchUser from;

    @SerializedName("id")
    private String id;

    @SerializedName("localDBId")
    private String localDBId;

    @SerializedName("notification")
    private boolean notification;

    @SerializedName("messageIsDeleted")
    private boolean messageIsDeleted;

    @SerializedName("attachment")
    private MessageAttachment attachment;

    @SerializedName("disableSendMessage")
    private boolean disableSendMessage;

    /**
     * Boxed Long so it can be null; in the Parcel it travels behind a presence byte rather than as
     * a bare long.
     */
    public Long localId;
    public boolean read;
    public int progress;
    public String fileName;
    public String mimeType;
    public int fileSize;
    public String localPath;
    public String remoteUrl;
    public int width, height;
    public int retryCount, attemptCount;
    public int duration;
    public int sequence;
    public int pageNumber;
    public String thumbnail;

    public ChatMessageArch() {
    }

    @Override
    public int compareTo(ChatMessageArch other) {
        // Uses plain String.compareTo, so the order is lexicographic: "9" sorts after "10". The
        // order follows time only if the sentDate format sorts correctly as text. A null other
        // yields 0 and is treated as equal in order.
        if (other != null) {
            return this.getSentDate().compareTo(other.getSentDate());
        }

        return 0;
    }

    public String getSentDate() {
        return sentDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof rather than a class check, so an instance of a subclass can still equal a
        // ChatMessageArch.
        if (!(o instanceof ChatMessageArch)) return false;
        ChatMessageArch that = (ChatMessageArch) o;
        // True only when no listed comparison differs, since any single mismatch makes the inner
        // OR true and the result false. to and from go through ChatSearchUser.equals, which looks
        // only at userId (or email) and blocked. Two messages whose users differ only in name
        // therefore still match on those fields.
        return !(!Objects.equals(localId, that.localId) ||
                status != that.status ||
                notification != that.notification ||
                messageIsDeleted != that.messageIsDeleted ||
                disableSendMessage != that.disableSendMessage ||
                read != that.read ||
                progress != that.progress ||
                fileSize != that.fileSize ||
                width != that.width ||
                height != that.height ||
                duration != that.duration ||
                sequence != that.sequence ||
                pageNumber != that.pageNumber ||
                retryCount != that.retryCount ||
                attemptCount != that.attemptCount ||
                !Objects.equals(roomType, that.roomType) ||
                !Objects.equals(type, that.type) ||
                !Objects.equals(message, that.message) ||
                !Objects.equals(sentDate, that.sentDate) ||
                !Objects.equals(to, that.to) ||
                !Objects.equals(from, that.from) ||
                !Objects.equals(id, that.id) ||
                !Objects.equals(localDBId, that.localDBId) ||
                !Objects.equals(attachment, that.attachment) ||
                !Objects.equals(fileName, that.fileName) ||
                !Objects.equals(mimeType, that.mimeType) ||
                !Objects.equals(localPath, that.localPath) ||
                !Objects.equals(remoteUrl, that.remoteUrl) ||
                !Objects.equals(thumbnail, that.thumbnail));
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, so equal messages hash alike. Because
        // public fields such as progress and retryCount take part, changing one after the message
        // is placed in a HashSet, or used as a HashMap key, changes its hash.
        return Objects.hash(localId,
                roomType,
                type,
                message,
                status,
                sentDate,
                to,
                from,
                id,
                localDBId,
                notification,
                messageIsDeleted,
                disableSendMessage,
                attachment,
                read,
                progress,
                fileName,
                mimeType,
                fileSize,
                localPath,
                remoteUrl,
                width,
                height,
                duration,
                sequence,
                pageNumber,
                thumbnail,
                retryCount,
                attemptCount);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null writes the single byte 0; localId 42 writes byte 1 and then long 42. The
        // constructor reads the byte first to decide whether a long follows.
        if (this.localId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.localId);
        }
        dest.writeString(this.roomType);
        dest.writeString(this.type);
        dest.writeString(this.message);
        dest.writeInt(this.status);
        dest.writeString(this.sentDate);
        // writeParcelable records the nested object's class, which is why the reader passes
        // ChatSearchUser's class loader to rebuild it.
        dest.writeParcelable(this.to, flags);
        dest.writeParcelable(this.from, flags);
        dest.writeString(this.id);
        dest.writeString(this.localDBId);
        // Each boolean travels as one byte, 1 for true and 0 for false; the reader maps any
        // non-zero byte back to true.
        dest.writeByte((byte)(notification ? 1: 0));
        dest.writeByte((byte)(messageIsDeleted ? 1: 0));
        dest.writeByte((byte)(disableSendMessage ? 1: 0));
        dest.writeParcelable(this.attachment, flags);
        dest.writeByte((byte)(this.read ? 1 : 0));
        dest.writeInt(this.progress);
        dest.writeString(this.fileName);
        dest.writeString(this.mimeType);
        dest.writeInt(this.fileSize);
        dest.writeString(this.localPath);
        dest.writeString(this.remoteUrl);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeInt(this.duration);
        dest.writeInt(this.sequence);
        dest.writeInt(this.pageNumber);
        dest.writeString(this.thumbnail);
        dest.writeInt(this.retryCount);
        dest.writeInt(this.attemptCount);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. Reading one out of place would
     * shift every later value, for instance reading an int where a string was written.
     */
    public ChatMessageArch(Parcel in) {
        if (in.readByte() == 0) {
            this.localId = null;
        } else {
            this.localId = in.readLong();
        }
        this.roomType = in.readString();
        this.type = in.readString();
        this.message = in.readString();
        this.status = in.readInt();
        this.sentDate = in.readString();
        this.to = in.readParcelable(ChatSearchUser.class.getClassLoader());
        this.from = in.readParcelable(ChatSearchUser.class.getClassLoader());
        this.id = in.readString();
        this.localDBId = in.readString();
        this.notification = in.readByte() != 0;
        this.messageIsDeleted = in.readByte() != 0;
        this.disableSendMessage = in.readByte() != 0;
        this.attachment = in.readParcelable(MessageAttachment.class.getClassLoader());
        this.read = in.readByte() != 0;
        this.progress = in.readInt();
        this.fileName = in.readString();
        this.mimeType = in.readString();
        this.fileSize = in.readInt();
        this.localPath = in.readString();
        this.remoteUrl = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.duration = in.readInt();
        this.sequence = in.readInt();
        this.pageNumber = in.readInt();
        this.thumbnail = in.readString();
        this.retryCount = in.readInt();
        this.attemptCount = in.readInt();
    }

    /**
     * Android finds this public static CREATOR by name when unparcelling; newArray supplies typed
     * arrays for Parcel array reads.
     */
    public static final Creator<ChatMessageArch> CREATOR = new Creator<ChatMessageArch>() {
        @Override
        public ChatMessageArch createFromParcel(Parcel source) {
            return new ChatMessageArch(source);
        }

        @Override
        public ChatMessageArch[] newArray(int size) {
            return new ChatMessageArch[size];
        }
    };

}
