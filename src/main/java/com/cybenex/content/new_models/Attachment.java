/*
 * Carries an attachment that Gson parses from the JSON keys in the @SerializedName annotations,
 * and lets it travel between Android components as a Parcelable. writeToParcel flattens the six
 * fields in a fixed order, and the Parcel constructor, called through CREATOR, reads them back in
 * that same order.
 */
package com.cybenex.content.new_models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A file attached to a content item or a document: its id, label and stored path, and the URL
 * and names the document screens read.
 */
public class Attachment implements Parcelable {

    @Expose
    @SerializedName("id")
    private int attachmentId;
    @Expose
    @SerializedName("label")
    private String label;
    @Expose
    @SerializedName("path")
    private String path;
    @Expose
    @SerializedName("url")
    private String url;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("fileName")
    private String fileName;

    /**
     * No-arg constructor for Gson to create the object before it fills the fields from JSON.
     */
    public Attachment() {
    }

    public int getAttachmentId() {
        return attachmentId;
    }

    public String getLabel() {
        return label;
    }

    public String getPath() {
        return path;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getFileName() {
        return fileName;
    }

    @Override
    public int describeContents() {
        // No field holds a file descriptor, so no special content flags are reported.
        return 0;
    }

    /**
     * The order of the fields must stay the same as in Attachment(Parcel).
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.attachmentId);
        dest.writeString(this.label);
        dest.writeString(this.path);
        dest.writeString(this.url);
        dest.writeString(this.name);
        dest.writeString(this.fileName);
    }

    /**
     * Each read must match the type and position of its write: first an int, then five strings,
     * any of which may come back null.
     */
    public Attachment(Parcel in) {
        this.attachmentId = in.readInt();
        this.label = in.readString();
        this.path = in.readString();
        this.url = in.readString();
        this.name = in.readString();
        this.fileName = in.readString();
    }

    /**
     * Android looks up this public static field by name to rebuild Attachment objects and arrays
     * from a parcel.
     */
    public static final Creator<Attachment> CREATOR = new Creator<Attachment>() {
        public Attachment createFromParcel(Parcel source) {
            return new Attachment(source);
        }

        public Attachment[] newArray(int size) {
            return new Attachment[size];
        }
    };
}
