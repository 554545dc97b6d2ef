/*
 * Link preview data (title, description, image, URL and domain) read from JSON by Gson and passed
 * between Android components as a Parcelable. Both parcel methods use the order title,
 * description, image, url, domain, which differs from the order the fields are declared in. Only
 * the two methods' order has to agree. Every field may be null.
 */
package com.cybenex.socialfeed.newmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UrlPreview implements Parcelable {

    @SerializedName("description")
    @Expose
    private String description;

    @SerializedName("domain")
    private String domain;

    @SerializedName("image")
    @Expose
    private String image;

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("url")
    @Expose
    private String url;

    /**
     * Empty constructor for Gson and for code that fills a preview through the setters.
     */
    public UrlPreview() {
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

    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getUrl() {
        return url;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Writes the five strings in a fixed order that the Parcel constructor must read back
     * identically; writeString accepts null values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.image);
        dest.writeString(this.url);
        dest.writeString(this.domain);
    }

    /**
     * Reads title, description, image, url, domain in writeToParcel's order. Swapping any two
     * reads would quietly put one string into the other field.
     */
    public UrlPreview(Parcel in) {
        this.title = in.readString();
        this.description = in.readString();
        this.image = in.readString();
        this.url = in.readString();
        this.domain = in.readString();
    }

    /**
     * The static CREATOR that Android's Parcelable contract requires; it rebuilds previews through
     * the Parcel constructor.
     */
    public static final Creator<UrlPreview> CREATOR = new Creator<UrlPreview>() {
        @Override
        public UrlPreview createFromParcel(Parcel source) {
            return new UrlPreview(source);
        }

        @Override
        public UrlPreview[] newArray(int size) {
            return new UrlPreview[size];
        }
    };
}
