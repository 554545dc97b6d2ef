/*
 * Models a featured item for display: Gson fills its id, title, type, image or video, media,
 * redirect URL and linked content from JSON, and four public visibility fields are then derived
 * for views. postProcess fills those fields. It blanks a missing title and hides it, then shows
 * the media area for a video with a URL, otherwise for an image with a URL, and otherwise hides
 * the media area. Identity is by id alone for both equals and hashCode. writeToParcel and the
 * Parcel constructor carry every field, visibility included, in one fixed order.
 */
package com.cybenex.content.new_models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import com.cybenex.network.processapi.PostProcessable;
import com.cybenex.socialfeed.models.FeedImageItem;
import com.cybenex.socialfeed.models.FeedVideoItem;
import com.cybenex.socialfeed.models.MediaData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HEFeaturedItem implements Parcelable, PostProcessable {

    /**
     * Defaults to -1. Because Gson creates the item through the no-argument constructor, this
     * default is kept when the JSON has no id.
     */
    @Expose
    @SerializedName("id")
    private int featuredId = -1;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("featured")
    private boolean featured;
    @Expose
    @SerializedName("canManagerSubmitForReportees")
    private boolean canManagerSubmitForReportees;
    @Expose
    @SerializedName("type")
    private int type;
    @Expose
    @SerializedName("image")
    private FeedImageItem image;
    @Expose
    @SerializedName("video")
    private FeedVideoItem video;
    @SerializedName("webViewRedirectUrl")
    private String webViewRedirectUrl;
    @Expose
    @SerializedName("media")
    private MediaData media;

    @Expose
    @SerializedName(value = "linkedContent")
    private LinkedContent linkedContent;

    /**
     * The visibility fields hold View constants for binding. titleVisibility starts at 0, which
     * equals View.VISIBLE, until postProcess sets it.
     */
    public int titleVisibility;

    public int mediaVisibility = View.GONE;

    public int videoVisibility = View.GONE;

    public int secondaryVisibility = View.GONE;

    public HEFeaturedItem() {
    }

    /**
     * Chooses by priority. A video with a non-empty URL shows the media, secondary and video
     * areas. Otherwise, an image with a non-empty URL shows the media and secondary areas and
     * leaves videoVisibility unchanged. With neither, all three are hidden. For example, a video
     * whose URL is empty plus an image with a URL falls to the image branch.
     */
    private void updateMediaVisibility() {
        if (video != null && !TextUtils.isEmpty(video.getVideoUrl())) {
            setMediaVisibility(View.VISIBLE);
            setSecondaryVisibility(View.VISIBLE);
            setVideoVisibility(View.VISIBLE);
        } else if (image != null && !TextUtils.isEmpty(getImageUrl())) {
            setMediaVisibility(View.VISIBLE);
            setSecondaryVisibility(View.VISIBLE);
        } else {
            setMediaVisibility(View.GONE);
            setSecondaryVisibility(View.GONE);
            setVideoVisibility(View.GONE);
        }
    }

    public int getId() {
        return featuredId;
    }

    /**
     * A null or empty title is replaced with an empty string, so getTitle does not return null
     * after this runs, and the title view is hidden.
     */
    private void updateTitleVisibility() {
        if (!TextUtils.isEmpty(title)) {
            setTitleVisibility(View.VISIBLE);
        } else {
            title = "";
            setTitleVisibility(View.GONE);
        }
    }

    /**
     * Until this runs, titleVisibility keeps its initial 0 and the three media fields stay GONE,
     * whatever the content.
     */
    @Override
    public void postProcess() {
        updateTitleVisibility();
        updateMediaVisibility();
    }

    public FeedImageItem getImage() {
        return image;
    }

    /**
     * The media of a featured survey or form, handed on as the interaction's image; may be null.
     */
    public MediaData getMedia() {
        return media;
    }

    /**
     * Returns the image's URL, or an empty string when there is no image or its URL is null or
     * empty, so callers get a non-null value in every case.
     */
    public String getImageUrl() {
        if (this.image != null && !TextUtils.isEmpty(image.getImageUrl())) {
            return this.image.getImageUrl();
        }
        return "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public LinkedContent getLinkedContent() {
        return linkedContent;
    }

    /**
     * Equality depends only on featuredId, and hashCode is derived from featuredId as well.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else if (!(obj instanceof HEFeaturedItem)) {
            return false;
        } else {
            // Two items that both keep the default id of -1 compare equal, even if every other
            // field differs.
            return (((HEFeaturedItem) obj).getId() == this.getId());
        }
    }

    @Override
    public int hashCode() {
        return featuredId;
    }

    public String getTitle() {
        return title;
    }

    public int getContentType() {
        return type;
    }

    public FeedVideoItem getVideo() {
        return video;
    }

    public String getWebViewRedirectUrl() {
        return webViewRedirectUrl;
    }

    public boolean isCanManagerSubmitForReportees() {
        return canManagerSubmitForReportees;
    }

    public void setSecondaryVisibility(int secondaryVisibility) {
        this.secondaryVisibility = secondaryVisibility;
    }

    public void setMediaVisibility(int mediaVisibility) {
        this.mediaVisibility = mediaVisibility;
    }

    public void setTitleVisibility(int titleVisibility) {
        this.titleVisibility = titleVisibility;
    }

    public void setVideoVisibility(int videoVisibility) {
        this.videoVisibility = videoVisibility;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order defines the parcel layout. The Parcel constructor must read the same fourteen
        // values in the same sequence.
        dest.writeInt(this.featuredId);
        dest.writeString(this.title);
        dest.writeByte((byte) (this.featured ? 1 : 0));
        dest.writeByte((byte) (this.canManagerSubmitForReportees ? 1 : 0));
        dest.writeInt(this.type);
        dest.writeParcelable(this.image, flags);
        dest.writeParcelable(this.video, flags);
        // The computed visibilities are parcelled too, so a rebuilt item keeps them without
        // postProcess running again.
        dest.writeInt(this.titleVisibility);
        dest.writeInt(this.mediaVisibility);
        dest.writeInt(this.videoVisibility);
        dest.writeInt(this.secondaryVisibility);
        dest.writeParcelable(this.linkedContent, flags);
        dest.writeString(this.webViewRedirectUrl);
        dest.writeParcelable(this.media, flags);
    }

    /**
     * The reads mirror writeToParcel line for line. Image, video, linked content and media each
     * pass their own class loader so that readParcelable can find their creators.
     */
    public HEFeaturedItem(Parcel in) {
        this.featuredId = in.readInt();
        this.title = in.readString();
        this.featured = in.readByte() != 0;
        this.canManagerSubmitForReportees = in.readByte() != 0;
        this.type = in.readInt();
        this.image = in.readParcelable(FeedImageItem.class.getClassLoader());
        this.video = in.readParcelable(FeedVideoItem.class.getClassLoader());
        this.titleVisibility = in.readInt();
        this.mediaVisibility = in.readInt();
        this.videoVisibility = in.readInt();
        this.secondaryVisibility = in.readInt();
        this.linkedContent = in.readParcelable(LinkedContent.class.getClassLoader());
        this.webViewRedirectUrl = in.readString();
        this.media = in.readParcelable(MediaData.class.getClassLoader());
    }

    public static final Creator<HEFeaturedItem> CREATOR = new Creator<HEFeaturedItem>() {
        @Override
        public HEFeaturedItem createFromParcel(Parcel source) {
            return new HEFeaturedItem(source);
        }

        @Override
        public HEFeaturedItem[] newArray(int size) {
            return new HEFeaturedItem[size];
        }
    };
}
