/*
 * Describes a video attached to a feed item: an optional aspect ratio, the video and thumbnail
 * URLs, and two platform-specific URLs, mapped from JSON and parcelable. Only aspectRatio carries
 * @Expose, so a Gson instance set to require that annotation would map no other field. getUrl and
 * getVideoUrl return the same field.
 */
package com.cybenex.socialfeed.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FeedVideoItem implements Parcelable {


    @Expose
    @SerializedName("aspectRatio")
    private Double aspectRatio;

    @SerializedName("videoUrl")
    private String videoUrl;

    @SerializedName("thumbnailUrl")
    private String thumbnailUrl;

    /**
     * androidUrl and iosUrl have no getters here; they are only carried through the parcel.
     */
    @SerializedName("androidUrl")
    private String androidUrl;
    @SerializedName("iOSUrl")
    private String iosUrl;

    public FeedVideoItem() {
    }

    public Double getAspectRatio() {
        return aspectRatio;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    /**
     * The video URL, under the name the content views read it by.
     */
    public String getUrl() {
        return videoUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A presence byte and an optional double come first, then the four strings; the Parcel
        // constructor reads them back in this exact order.
        if (this.aspectRatio == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(this.aspectRatio);
        }
        dest.writeString(this.videoUrl);
        dest.writeString(this.thumbnailUrl);
        dest.writeString(this.androidUrl);
        dest.writeString(this.iosUrl);
    }

    public FeedVideoItem(Parcel in) {
        if (in.readByte() == 0) {
            this.aspectRatio = null;
        } else {
            this.aspectRatio = in.readDouble();
        }
        this.videoUrl = in.readString();
        this.thumbnailUrl = in.readString();
        this.androidUrl = in.readString();
        this.iosUrl = in.readString();
    }

    public static final Parcelable.Creator<FeedVideoItem> CREATOR = new Parcelable.Creator<FeedVideoItem>() {
        @Override
        public FeedVideoItem createFromParcel(Parcel source) {
            return new FeedVideoItem(source);
        }

        @Override
        public FeedVideoItem[] newArray(int size) {
            return new FeedVideoItem[size];
        }
    };
}
