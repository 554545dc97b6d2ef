/*
 * Read-only model of a media attachment mapped from JSON by Gson: thumbnail and file URLs,
 * captions, send date, type, id, aspect ratio, file extension and file name, all kept as strings.
 * It has getters only, so values change only through Gson or the Parcel constructor, and it is
 * Parcelable for passing between components.
 */
package com.cybenex.hechat.new_models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MediaAttachment implements Parcelable {

    @SerializedName("thumbnail")
    private String thumbnail;

    @SerializedName("url")
    private String url;

    @SerializedName("caption")
    private String caption;

    @SerializedName("rawCaption")
    private String rawCaption;

    @SerializedName("sentDate")
    private String sentDate;

    @SerializedName("attachmentType")
    private String attachmentType;

    /**
     * Filled from the JSON key id; getGiphyId returns this same value.
     */
    @SerializedName("id")
    private String mediaId;

    @SerializedName("aspectRatio")
    private String aspectRatio;

    @SerializedName("fileExtension")
    private String fileExtension;

    @SerializedName("fileName")
    private String fileName;

    public String getCaption() {
        return caption;
    }

    public String getFileExtension() {
        return fileExtension;
    }

    public String getFileName() {
        return fileName;
    }

    public String getGiphyId() {
        return mediaId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getSentDate() {
        return sentDate;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    /**
     * Returns the attachmentType key as a raw string; no set of allowed values is checked here.
     */
    public String getType() {
        return attachmentType;
    }

    public String getUrl() {
        return url;
    }

    /**
     * All ten fields are written as strings in declaration order; writeString accepts null and
     * readString returns it as null, so any missing key survives the round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.thumbnail);
        dest.writeString(this.url);
        dest.writeString(this.caption);
        dest.writeString(this.rawCaption);
        dest.writeString(this.sentDate);
        dest.writeString(this.attachmentType);
        dest.writeString(this.mediaId);
        dest.writeString(this.aspectRatio);
        dest.writeString(this.fileExtension);
        dest.writeString(this.fileName);
    }

    /**
     * Must read in the same order as writeToParcel; there is no no-argument constructor, so Gson
     * creates instances without running any constructor.
     */
    public MediaAttachment(Parcel in) {
        this.thumbnail = in.readString();
        this.url = in.readString();
        this.caption = in.readString();
        this.rawCaption = in.readString();
        this.sentDate = in.readString();
        this.attachmentType = in.readString();
        this.mediaId = in.readString();
        this.aspectRatio = in.readString();
        this.fileExtension = in.readString();
        this.fileName = in.readString();
    }

    public static final Parcelable.Creator<MediaAttachment> CREATOR = new Parcelable.Creator<MediaAttachment>() {
        @Override
        public MediaAttachment createFromParcel(Parcel source) {
            return new MediaAttachment(source);
        }

        @Override
        public MediaAttachment[] newArray(int size) {
            return new MediaAttachment[size];
        }
    };
}
