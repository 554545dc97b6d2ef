/*
 * Describes media attached to a post, such as an image, video, audio or file URL, with id, type,
 * duration and aspect ratio. After Gson fills it, postProcess derives view state from the URLs:
 * imageVisibility, videoVisible and videoVisibility. For a video it overwrites imageUrl with the
 * thumbnail, so getImageUrl, getUrl and getMediaUrl then all return the thumbnail. The parcel
 * carries the derived fields too, so a restored object keeps them without postProcess being run
 * again.
 */
package com.cybenex.socialfeed.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import com.cybenex.network.processapi.PostProcessable;

import com.google.gson.annotations.SerializedName;

public class MediaData implements PostProcessable, Parcelable {

    @SerializedName("aspectRatio")
    private Double aspectRatio;

    @SerializedName("imageUrl")
    private String imageUrl;

    @SerializedName("id")
    private int id;

    @SerializedName("videoUrl")
    private String videoUrl;

    @SerializedName("thumbnailUrl")
    private String thumbnailUrl;

    public boolean videoVisible;

    @SerializedName("type")
    private Integer type;

    /**
     * Holds View.VISIBLE or View.GONE after postProcess; before that both are 0, which equals
     * View.VISIBLE.
     */
    public int imageVisibility;
    public int videoVisibility;

    @SerializedName("audioUrl")
    private String audioUrl;

    @SerializedName("fileUrl")
    private String fileUrl;
    @SerializedName("duration")
    private int duration;

    @Override
    public void postProcess() {
        // Order matters: image visibility is decided from the server's imageUrl before
        // updateVideoVisibility may replace it. A video with no imageUrl gets image GONE, even
        // though imageUrl then holds the thumbnail.
        updateImageVisibility();
        updateVideoVisibility();
    }

    private void updateImageVisibility() {
        // TextUtils.isEmpty treats null and "" alike, so both hide the image.
        if (!TextUtils.isEmpty(imageUrl)) {
            setImageVisibility(View.VISIBLE);
        } else {
            setImageVisibility(View.GONE);
        }
    }


    private void updateVideoVisibility() {
        if (!TextUtils.isEmpty(videoUrl)) {
            // Example: with videoUrl "v" and thumbnailUrl "t", imageUrl becomes "t"; if
            // thumbnailUrl is null, imageUrl becomes null.
            setImageUrl(thumbnailUrl);
            setVideoVisible(true);
            setVideoVisibility(View.VISIBLE);
        } else {
            setVideoVisible(false);
            setVideoVisibility(View.GONE);
        }
    }

    public void setVideoVisibility(int videoVisibility) {
        this.videoVisibility = videoVisibility;
    }

    public MediaData() {
    }

    public Double getAspectRatio() {
        return aspectRatio;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getId() {
        return id;
    }

    /**
     * Length of a video in seconds; 0 when the server sends none.
     */
    public int getDuration() {
        return duration;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * The image URL (a video's thumbnail after postProcess), under the name the reward, department
     * and channel screens read it by.
     */
    public String getUrl() {
        return imageUrl;
    }

    /**
     * The image URL, under the name the content views read it by when they copy media into the
     * viewer.
     */
    public String getMediaUrl() {
        return imageUrl;
    }

    public int getImageVisibility() {
        return imageVisibility;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public boolean isVideoVisible() {
        return videoVisible;
    }

    /**
     * True when the item is a video (same flag as isVideoVisible).
     */
    public boolean isVideo() {
        return videoVisible;
    }

    public void setAspectRatio(Double aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImageVisibility(int visibility) {
        this.imageVisibility = visibility;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setVideoVisible(boolean videoVisible) {
        this.videoVisible = videoVisible;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nullable Double and Integer fields each get a presence byte, and the derived visibility
        // fields are written too; the Parcel constructor reads everything in this exact order.
        if (this.aspectRatio == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(this.aspectRatio);
        }
        dest.writeString(this.imageUrl);
        dest.writeInt(this.id);
        dest.writeString(this.videoUrl);
        dest.writeString(this.thumbnailUrl);
        dest.writeByte(this.videoVisible ? (byte) 1 : (byte) 0);
        dest.writeInt(this.imageVisibility);
        dest.writeInt(this.videoVisibility);
        // type may be absent from the JSON, so it uses the same presence-byte scheme as
        // aspectRatio.
        if (this.type == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.type);
        }
        dest.writeString(this.audioUrl);
        dest.writeString(this.fileUrl);
        dest.writeInt(this.duration);
    }

    public MediaData(Parcel in) {
        if (in.readByte() == 0) {
            this.aspectRatio = null;
        } else {
            this.aspectRatio = in.readDouble();
        }
        this.imageUrl = in.readString();
        this.id = in.readInt();
        this.videoUrl = in.readString();
        this.thumbnailUrl = in.readString();
        this.videoVisible = in.readByte() != 0;
        this.imageVisibility = in.readInt();
        this.videoVisibility = in.readInt();
        if (in.readByte() == 0) {
            this.type = null;
        } else {
            this.type = in.readInt();
        }
        this.audioUrl = in.readString();
        this.fileUrl = in.readString();
        this.duration = in.readInt();
    }

    public static final Parcelable.Creator<MediaData> CREATOR = new Parcelable.Creator<MediaData>() {
        @Override
        public MediaData createFromParcel(Parcel source) {
            return new MediaData(source);
        }

        @Override
        public MediaData[] newArray(int size) {
            return new MediaData[size];
        }
    };
}
