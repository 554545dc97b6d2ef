/*
 * Holds one media item with its caption data: fields mapped by Gson (image or video URL, id,
 * caption, raw caption, message type, thumbnail) sit beside public local-state fields such as sent
 * time, edited caption, local file path, a progress value, selection, readiness, draft text and
 * mentioned users. Code mutates the object through setters or the public fields, and writeToParcel
 * with the Parcel constructor carries every one of these fields, local state included, so a
 * parceled copy keeps its progress and selection.
 */
package com.cybenex.hechat.new_models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.cybenex.content.new_models.MentionedUser;

import java.util.ArrayList;

public class MediaDataForCaption implements Parcelable {

    @SerializedName("imageUrl")
    private String imageUrl;

    @SerializedName("videoUrl")
    private String videoUrl;

    @SerializedName("id")
    private int recordId;

    @SerializedName("caption")
    private String caption;

    @SerializedName("rawCaption")
    private String rawCaption;

    @SerializedName("message_type")
    private String messageType;

    @SerializedName("thumbnail")
    private String thumbnail;

    /**
     * Boxed Long so that an unset time can be null; writeToParcel and the Parcel constructor add a
     * presence byte to keep that distinction.
     */
    public Long sentTime;

    public String editedCaption;

    public String localPath;

    public double progress;

    public boolean selected;

    public boolean ready;

    public String draftText;

    public void setSentTime(Long sentTime) {
        this.sentTime = sentTime;
    }

    /**
     * Parceled last as a typed list; a null list round-trips as null and an empty list as empty.
     */
    public ArrayList<MentionedUser> mentionedUsers;

    public void setMentionedUsers(ArrayList<MentionedUser> mentionedUsers) {
        this.mentionedUsers = mentionedUsers;
    }


    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public void setRawCaption(String rawCaption) {
        this.rawCaption = rawCaption;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setDraftText(String draftText) {
        this.draftText = draftText;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public double getProgress() {
        return progress;
    }

    /**
     * No-argument constructor for building an instance locally before filling it through setters;
     * Gson also uses it when deserializing.
     */
    public MediaDataForCaption() {

    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public String getCaption() {
        return caption;
    }

    public String getEditedCaption() {
        return editedCaption;
    }
    public String getLocalPath() {
        return localPath;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Long getSentTime() {
        return sentTime;
    }

    public ArrayList<MentionedUser> getMentionedUsers() {
        return mentionedUsers;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getRawCaption() {
        return rawCaption;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getDraftText() {
        return draftText;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public boolean isReady() {
        return ready;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setEditedCaption(String editedCaption) {
        this.editedCaption = editedCaption;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }


    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.imageUrl);
        dest.writeString(this.videoUrl);
        dest.writeInt(this.recordId);
        dest.writeString(this.caption);
        dest.writeString(this.rawCaption);
        dest.writeString(this.messageType);
        dest.writeString(this.thumbnail);
        // Parcel has no nullable long, so a flag byte goes first: null writes only 0, while a
        // value of 42 writes 1 followed by the long 42, and the constructor reads the byte before
        // deciding whether to read a long.
        if (this.sentTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.sentTime);
        }
        dest.writeString(this.localPath);
        dest.writeDouble(this.progress);
        // Booleans travel as one byte each, 1 for true and 0 for false; the reader treats any
        // non-zero byte as true.
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeByte(this.ready ? (byte) 1 : (byte) 0);
        dest.writeString(this.editedCaption);
        dest.writeString(this.draftText);
        dest.writeTypedList(this.mentionedUsers);
    }

    /**
     * Reads back strictly in write order, including the conditional sentTime branch; adding a
     * field means adding it at the same position in both methods.
     */
    public MediaDataForCaption(Parcel in) {
        this.imageUrl = in.readString();
        this.videoUrl = in.readString();
        this.recordId = in.readInt();
        this.caption = in.readString();
        this.rawCaption = in.readString();
        this.messageType = in.readString();
        this.thumbnail = in.readString();
        if (in.readByte() == 0) {
            this.sentTime = null;
        } else {
            this.sentTime = in.readLong();
        }
        this.localPath = in.readString();
        this.progress = in.readDouble();
        this.selected = in.readByte() != 0;
        this.ready = in.readByte() != 0;
        this.editedCaption = in.readString();
        this.draftText = in.readString();
        this.mentionedUsers = in.createTypedArrayList(MentionedUser.CREATOR);
    }

    public static final Parcelable.Creator<MediaDataForCaption> CREATOR = new Parcelable.Creator<MediaDataForCaption>() {
        @Override
        public MediaDataForCaption createFromParcel(Parcel source) {
            return new MediaDataForCaption(source);
        }

        @Override
        public MediaDataForCaption[] newArray(int size) {
            return new MediaDataForCaption[size];
        }
    };
}
