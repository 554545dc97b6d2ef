/*
 * Describes a link preview with domain, url, title, description, image, type and sent date, parsed
 * from JSON and parcelable. Every field is a String, written and read in the same seven-field
 * order.
 */
package com.cybenex.hechat.new_models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UrlPreview implements Parcelable {
    @SerializedName("domain")
    private String domain;

    @SerializedName("url")
    private String url;

    @SerializedName("description")
    private String description;

    @SerializedName("title")
    private String title;

    @SerializedName("sentDate")
    private String sentDate;

    @SerializedName("type")
    private String type;

    @SerializedName("image")
    private String image;

    /**
     * This is the only constructor, and it reads a Parcel. The sequence domain, url, description,
     * title, sentDate, type, image must match writeToParcel, since Parcel data carries no field
     * names.
     */
    public UrlPreview(Parcel in) {
        domain = in.readString();
        url = in.readString();
        description = in.readString();
        title = in.readString();
        sentDate = in.readString();
        // type is restored here, but no getter exposes it.
        type = in.readString();
        image = in.readString();
    }

    public String getDescription() {
        return description;
    }

    public String getDomain() {
        return domain;
    }

    public String getImage() {
        return image;
    }

    public String getSentDate() {
        return sentDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(domain);
        dest.writeString(url);
        dest.writeString(description);
        dest.writeString(title);
        dest.writeString(sentDate);
        dest.writeString(type);
        dest.writeString(image);
    }

    /**
     * Used by Android to rebuild previews, and arrays of them, from a Parcel.
     */
    public static final Creator<UrlPreview> CREATOR = new Creator<UrlPreview>() {
        @Override
        public UrlPreview createFromParcel(Parcel in) {
            return new UrlPreview(in);
        }

        @Override
        public UrlPreview[] newArray(int size) {
            return new UrlPreview[size];
        }
    };
}
