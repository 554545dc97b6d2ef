/*
 * Describes an image attached to a feed item: its URL and an optional aspect ratio, read from JSON
 * by Gson and parcelable. getUrl and getImageUrl return the same field.
 */
package com.cybenex.socialfeed.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FeedImageItem implements Parcelable {

    @Expose
    @SerializedName("aspectRatio")
    private Double aspectRatio;

    @Expose
    @SerializedName("imageUrl")
    private String imageUrl;

    public FeedImageItem() {
    }


    public Double getAspectRatio() {
        return aspectRatio;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * The image URL, under the name the content views read it by.
     */
    public String getUrl() {
        return imageUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A presence byte lets a missing ratio come back as null rather than 0.0; the Parcel
        // constructor reads the byte first, then the double if the byte is nonzero.
        if (this.aspectRatio == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(this.aspectRatio);
        }
        dest.writeString(this.imageUrl);
    }

    public FeedImageItem(Parcel in) {
        if (in.readByte() == 0) {
            this.aspectRatio = null;
        } else {
            this.aspectRatio = in.readDouble();
        }
        // The URL is read last, matching the write order.
        this.imageUrl = in.readString();
    }

    public static final Parcelable.Creator<FeedImageItem> CREATOR = new Parcelable.Creator<FeedImageItem>() {
        @Override
        public FeedImageItem createFromParcel(Parcel source) {
            return new FeedImageItem(source);
        }

        @Override
        public FeedImageItem[] newArray(int size) {
            return new FeedImageItem[size];
        }
    };

}
