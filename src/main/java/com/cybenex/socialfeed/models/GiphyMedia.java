/*
 * Holds a media item's id, URL and aspect ratio, read from JSON or set directly, and can be
 * written both as a Parcelable and through Java serialization.
 */
package com.cybenex.socialfeed.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class GiphyMedia implements Parcelable, Serializable {
    /**
     * A primitive float, so a ratio absent from the JSON stays 0, and the parcel writes it with no
     * presence byte, unlike the Double ratios in the other models.
     */
    @SerializedName("aspectRatio")
    private float aspectRatio;

    @SerializedName("id")
    private String id;

    @SerializedName("url")
    private String url;

    public GiphyMedia() {
    }


    public float getAspectRatio() {
        return aspectRatio;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The ratio, id and URL are written in this order, which the Parcel constructor mirrors.
        dest.writeFloat(this.aspectRatio);
        dest.writeString(this.id);
        dest.writeString(this.url);
    }

    public GiphyMedia(Parcel in) {
        this.aspectRatio = in.readFloat();
        this.id = in.readString();
        this.url = in.readString();
    }

    public static final Parcelable.Creator<GiphyMedia> CREATOR = new Parcelable.Creator<GiphyMedia>() {
        @Override
        public GiphyMedia createFromParcel(Parcel source) {
            return new GiphyMedia(source);
        }

        @Override
        public GiphyMedia[] newArray(int size) {
            return new GiphyMedia[size];
        }
    };

}
