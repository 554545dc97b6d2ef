/*
 * Carries one media entry between screens: its URLs and local path, owner and sender, caption,
 * note, description, duration, type and selection state. It implements Parcelable so entries can
 * travel in an Intent or Bundle. writeToParcel and the Parcel constructor must handle the fields
 * in the same order, and the framework rebuilds entries through CREATOR.
 */
package com.cybenex.dragtodismiss;

import android.os.Parcel;
import android.os.Parcelable;

import com.cybenex.base.model.UserData;

public class MediaData implements Parcelable {

    /**
     * MediaPagerAdapter builds a video page when this is true, and MediaAdapter shows a play icon
     * when it is true unless the URL is a GIF.
     */
    public boolean video;
    public boolean selected;

    public UserData owner;
    public String description;

    /**
     * MediaPagerAdapter only compares this with zero.
     */
    public int duration;
    public String filePath;
    public int index;
    public String mediaUrl;
    /**
     * MediaPagerAdapter opens VideoPlayerActivity with this, while the page's still image comes
     * from mediaUrl.
     */
    public String videoUrl;
    public UserData sender;

    public String caption, note;
    public String thumbnailUrl;
    public String giphy_id;
    public int mediaType;

    public UserData getOwner() {
        return owner;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isVideo() {
        return video;
    }

    public String getDescription() {
        return description;
    }

    public int getDuration() {
        return duration;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setOwner(UserData userObject) {
        owner = userObject;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean is written as one byte, 1 or 0, and read back as true for any non-zero
        // byte.
        dest.writeByte(this.video ? (byte) 1 : (byte) 0);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);

        // A Parcel stores no field names, so each write here must match the read at the same step
        // in MediaData(Parcel); a new field has to go in at the same place in both.
        dest.writeInt(this.duration);
        dest.writeString(this.filePath);
        dest.writeInt(this.index);
        dest.writeString(this.mediaUrl);
        dest.writeString(this.videoUrl);
        // writeParcelable also records a null sender or owner, and readParcelable turns that back
        // into null.
        dest.writeParcelable(this.sender, flags);
        dest.writeParcelable(this.owner, flags);
        dest.writeString(this.caption);

        dest.writeString(this.description);
        dest.writeString(this.note);
        dest.writeString(this.thumbnailUrl);
        dest.writeString(this.giphy_id);
        dest.writeInt(this.mediaType);
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * Empty constructor for building an entry field by field through the setters.
     */
    public MediaData() {
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public MediaData(Parcel in) {
        this.video = in.readByte() != 0;
        this.selected = in.readByte() != 0;

        this.duration = in.readInt();
        this.filePath = in.readString();
        this.index = in.readInt();
        this.mediaUrl = in.readString();
        this.videoUrl = in.readString();
        // Passes UserData's class loader so the parcel can find the UserData class when
        // unmarshalling.
        this.sender = in.readParcelable(UserData.class.getClassLoader());
        this.owner = in.readParcelable(UserData.class.getClassLoader());
        this.caption = in.readString();

        this.description = in.readString();
        this.note = in.readString();
        this.thumbnailUrl = in.readString();
        this.giphy_id = in.readString();
        this.mediaType = in.readInt();
    }

    /**
     * Required by Parcelable; createFromParcel delegates to the Parcel constructor, and newArray
     * supplies arrays for Parcel's array readers.
     */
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
