/*
 * Describes a message quoted inside another message: its text, sender, media details and an
 * optional nested url preview, with plain getters and setters over each value. It parcels ten
 * scalar values followed by the nested preview, and the Parcel constructor must read them back in
 * that same order.
 */
package com.cybenex.hechat.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QuotedMessage implements Parcelable {

    /**
     * Expose only takes effect when the Gson instance is built to exclude unexposed fields; with
     * default Gson, every field here is serialized regardless.
     */
    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("message")
    private String message;

    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("thumbnail")
    private String thumbnail;

    /**
     * The JSON key "isDeleted" maps to this boolean, which is read through isDeleted().
     */
    @Expose
    @SerializedName("isDeleted")
    private boolean deleted;

    /**
     * Kept as the raw string from JSON; nothing here parses it as a date.
     */
    @Expose
    @SerializedName("sentDate")
    private String sentDate;

    @Expose
    @SerializedName("senderFirstName")
    private String senderFirstName;

    @Expose
    @SerializedName("senderLastName")
    private String senderLastName;

    @Expose
    @SerializedName("fileName")
    private String fileName;

    @Expose
    @SerializedName("caption")
    private String caption;

    /**
     * Left null by the no-argument constructor until setUrlPreview or Gson fills it.
     * writeParcelable records the null, and readParcelable returns null for it.
     */
    @Expose
    @SerializedName("urlPreview")
    private QuotedUrlPreview urlPreview;

    public QuotedMessage() {

    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrlPreview(QuotedUrlPreview urlPreview) {
        this.urlPreview = urlPreview;
    }

    public String getCaption() {
        return caption;
    }

    public String getFileName() {
        return fileName;
    }

    public String getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getSenderFirstName() {
        return senderFirstName;
    }

    public String getSenderLastName() {
        return senderLastName;
    }

    public String getSentDate() {
        return sentDate;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getType() {
        return type;
    }

    public QuotedUrlPreview getUrlPreview() {
        return urlPreview;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSenderFirstName(String senderFirstName) {
        this.senderFirstName = senderFirstName;
    }

    public void setSenderLastName(String senderLastName) {
        this.senderLastName = senderLastName;
    }

    public void setSentDate(String sentDate) {
        this.sentDate = sentDate;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(message);
        dest.writeString(type);
        dest.writeString(thumbnail);
        // The deleted flag sits between thumbnail and sentDate as one byte (1 or 0), and the
        // constructor reads it at the same position.
        dest.writeByte((byte) (deleted ? 1 : 0));
        dest.writeString(sentDate);
        dest.writeString(senderFirstName);
        dest.writeString(senderLastName);
        dest.writeString(fileName);
        dest.writeString(caption);
        // Written last so the constructor can read it last, using QuotedUrlPreview's class loader.
        dest.writeParcelable(urlPreview,flags);
    }

    public static final Creator<QuotedMessage> CREATOR = new Creator<QuotedMessage>() {
        @Override
        public QuotedMessage createFromParcel(Parcel in) {
            return new QuotedMessage(in);
        }

        @Override
        public QuotedMessage[] newArray(int size) {
            return new QuotedMessage[size];
        }
    };

    /**
     * Rebuilds the object in writeToParcel's order. Swapping any two string reads would silently
     * move values into the wrong fields, because they share one type and nothing checks them.
     */
    public QuotedMessage(Parcel in) {
        id = in.readString();
        message = in.readString();
        type = in.readString();
        thumbnail = in.readString();
        deleted = in.readByte() != 0;
        sentDate = in.readString();
        senderFirstName = in.readString();
        senderLastName = in.readString();
        fileName = in.readString();
        caption = in.readString();
        urlPreview = in.readParcelable(QuotedUrlPreview.class.getClassLoader());
    }
}
