/*
 * Models a pinned chat message parsed by Gson and passed between components as a Parcelable. After
 * parsing, postProcess fills in a document attachment's display name and extension from its URL
 * and file name. The fields pinId, pinned and sequence carry no JSON names and are set through
 * setters or directly, yet they still travel through the Parcel. equals and hashCode compare one
 * fixed subset of fields, so instances can be matched in collections.
 */
package com.cybenex.hechat.new_models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.cybenex.network.processapi.PostProcessable;
import com.cybenex.util.Utilities;

import java.util.Objects;

public class PinnedMessages implements Parcelable, PostProcessable {
    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("message")
    private String message;

    @Expose
    @SerializedName("sentDate")
    private String sentDate;

    @Expose
    @SerializedName("localMessageId")
    private String localMessageId;

    @Expose
    @SerializedName("attachment")
    private Attachment attachment;

    @Expose
    @SerializedName("roomId")
    private String roomId;

    @Expose
    @SerializedName("canSend")
    private boolean canSend;

    @Expose
    @SerializedName("rawMessage")
    private String rawMessage;

    @Expose
    @SerializedName("rawCaption")
    private String rawCaption;

    /**
     * Boxed so that null can mean no pin id; writeToParcel records that with a presence byte.
     */
    public Long pinId;
    public boolean pinned;
    /**
     * Nullable like pinId and parcelled the same way, but left out of equals and hashCode.
     */
    public Integer sequence;


    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public String getSentDate() {
        return sentDate;
    }

    public String getLocalMessageId() {
        return localMessageId;
    }

    public Attachment getAttachment() {
        return attachment;
    }

    public String getRoomId() {
        return roomId;
    }

    public boolean isCanSend() {
        return canSend;
    }

    public String getRawMessage() {
        return rawMessage;
    }

    public String getRawCaption() {
        return rawCaption;
    }

    public Long getPinId() {
        return pinId;
    }


    public void setId(String id) {
        this.id = id;
    }

    public void setLocalMessageId(String localMessageId) {
        this.localMessageId = localMessageId;
    }

    public void setAttachment(Attachment attachment) {
        this.attachment = attachment;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCanSend(boolean canSend) {
        this.canSend = canSend;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRawMessage(String rawMessage) {
        this.rawMessage = rawMessage;
    }

    public void setRawCaption(String rawCaption) {
        this.rawCaption = rawCaption;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setPinId(Long pinId) {
        this.pinId = pinId;
    }

    public void setSentDate(String sentDate) {
        this.sentDate = sentDate;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }
    public PinnedMessages() {

    }

    /**
     * Order matters here: syncDocumentName runs after extractDocumentName, so a non-empty
     * attachment file name replaces the name cut from the URL.
     */
    @Override
    public void postProcess() {
        extractDocumentName();
        syncDocumentName();
        extractAttachmentExtension();
        validateMediaUrl();
    }

    /**
     * Takes the text between the last '/' before the last '?' and that '?', e.g. ".../docs/report.pdf?sig=1" gives
     * "report.pdf". Only runs when both characters are present.
     */
    private void extractDocumentName() {
        // Both index checks keep substring from receiving -1. The '/' search runs backward from
        // the '?', so slashes in the query are skipped. If no '/' precedes the '?', the start
        // becomes 0; e.g. "a?b/c" gives "a".
        if (!TextUtils.isEmpty(type) && type.equalsIgnoreCase("document") && attachment != null && !TextUtils.isEmpty(attachment.getUrl())
                && attachment.getUrl().lastIndexOf('/') != -1 && attachment.getUrl().lastIndexOf('?') != -1) {
            attachment.setUrlName(attachment.getUrl().substring(attachment.getUrl().lastIndexOf('/', attachment.getUrl().lastIndexOf('?')) + 1,
                    attachment.getUrl().lastIndexOf('?')));
        }
    }

    private void syncDocumentName() {
        // Applies to "document" types only. An empty file name leaves the URL-derived name in
        // place.
        if (!TextUtils.isEmpty(type) && type.equalsIgnoreCase("document") && attachment != null && !TextUtils.isEmpty(attachment.getFileName())) {
            attachment.setUrlName(attachment.getFileName());
        }
    }

    private void extractAttachmentExtension() {
        try {
            if (!TextUtils.isEmpty(type)) {
                // Takes the text between the last '.' and the last '?'; e.g.
                // ".../report.pdf?sig=1" gives "pdf". If the last '.' falls after the '?', as in
                // "...?v=1.2", the begin index passes the end and substring throws.
                if (type.equalsIgnoreCase("document") && attachment != null && !TextUtils.isEmpty(attachment.getUrl())
                        && attachment.getUrl().lastIndexOf('.') != -1 && attachment.getUrl().lastIndexOf('?') != -1) {
                    attachment.setExtension(attachment.getUrl().substring(attachment.getUrl().lastIndexOf('.') + 1,
                            attachment.getUrl().lastIndexOf('?')));
                }
            }
        } catch (Exception e) {
            // The exception is logged and swallowed, leaving the extension as it was.
            Utilities.Log("This exception is thrown by createAttachmentExtension for getting wrong URL of the attachment, this exception can be ignored.");
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // A 0/1 byte records whether pinId is null. The constructor reads the same byte before
        // deciding whether to read a long.
        if (pinId == null) {
            out.writeByte((byte) 0);
        } else {
            out.writeByte((byte) 1);
            out.writeLong(pinId);
        }
        // The field order from here on must match the Parcel constructor exactly.
        out.writeString(id);
        out.writeString(type);
        out.writeString(message);
        out.writeString(sentDate);
        out.writeString(localMessageId);
        // The attachment is written as a nested Parcelable and read back with Attachment's class
        // loader.
        out.writeParcelable(attachment, flags);
        out.writeString(roomId);
        out.writeByte((byte) (canSend ? 1 : 0));
        out.writeByte((byte) (pinned ? 1 : 0));
        out.writeString(rawMessage);
        out.writeString(rawCaption);
        if (sequence == null) {
            out.writeByte((byte) 0);
        } else {
            out.writeByte((byte) 1);
            out.writeInt(sequence);
        }
    }

    public PinnedMessages(Parcel in) {
        // Reads in the exact order writeToParcel wrote: the pinId flag, the strings, the
        // attachment, the two boolean bytes, the raw texts, then the sequence flag.
        if (in.readByte() == 0) {
            pinId = null;
        } else {
            pinId = in.readLong();
        }
        id = in.readString();
        type = in.readString();
        message = in.readString();
        sentDate = in.readString();
        localMessageId = in.readString();
        attachment = in.readParcelable(Attachment.class.getClassLoader());
        roomId = in.readString();
        canSend = in.readByte() != 0;
        pinned = in.readByte() != 0;
        rawMessage = in.readString();
        rawCaption = in.readString();
        if (in.readByte() == 0) {
            sequence = null;
        } else {
            sequence = in.readInt();
        }
    }

    public static final Creator<PinnedMessages> CREATOR = new Creator<PinnedMessages>() {
        @Override
        public PinnedMessages createFromParcel(Parcel in) {
            return new PinnedMessages(in);
        }

        @Override
        public PinnedMessages[] newArray(int size) {
            return new PinnedMessages[size];
        }
    };

    /**
     * Compares pinId, pinned, type, message, sentDate, id, localMessageId and attachment. roomId,
     * canSend, rawMessage, rawCaption and sequence do not affect equality.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PinnedMessages)) {
            return false;
        }

        PinnedMessages that = (PinnedMessages) obj;

        // Use 'Objects.equals' to handle null-safe comparison
        if (!Objects.equals(pinId, that.pinId)) return false;
        if (pinned != that.pinned) return false;
        if (!Objects.equals(type, that.type)) return false;
        if (!Objects.equals(message, that.message)) return false;
        if (!Objects.equals(sentDate, that.sentDate)) return false;
        if (!Objects.equals(id, that.id)) return false;
        if (!Objects.equals(localMessageId, that.localMessageId)) return false;
        return Objects.equals(attachment, that.attachment);
    }

    /**
     * Hashes the same eight fields that equals compares, so equal objects get equal hashes.
     */
    @Override
    public int hashCode() {
        return Objects.hash(pinId, pinned, type, message, sentDate, id, localMessageId, attachment);
    }

    /**
     * Does nothing when getType() is null.
     */
    public void validateMediaUrl() {
        if (getType() != null && (getType().equalsIgnoreCase("image") || getType().equalsIgnoreCase("video"))) {
            if (getAttachment() != null && getAttachment().getThumbnail() != null) {
                if (!getAttachment().getThumbnail().contains("http")) {
                    // The result of this check is not used
                    getAttachment().getThumbnail().contains("https");
                }
            }
        }
    }

}
