/*
 * Holds one picked media item (paths, size, dimensions, type flags, timestamps, caption text,
 * mentioned users and picker state) in public fields with getters and setters, and moves it
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor must stay
 * in step field by field, because a Parcel carries no names, only order. Identity rests on key:
 * equals and hashCode compare by it when it is set and fall back to object identity when it is
 * null. compareTo puts the newest timestamp first. clone gives a full shallow copy, while the copy
 * constructor copies a chosen subset of fields.
 */
package com.cybenex.hemediapicker.album;

import android.os.Parcel;
import android.os.Parcelable;

import com.cybenex.content.new_models.MentionedUser;

import java.util.ArrayList;

public class AlbumFile implements Parcelable, Comparable<AlbumFile>, Cloneable {
    public String dataPath;
    /**
     * Starts as an empty list so callers can add to it at once. The setter and the Parcel
     * constructor can replace it, and a shallow clone shares this same list object with its
     * source.
     */
    public ArrayList<MentionedUser> mentionedUsers = new ArrayList<>();
    public String contentUri;


    public String key;
    public String thumbPath;
    public String originalPath;
    public long size;
    public int rotation;
    public boolean isVideo;
    public boolean isImage;
    public boolean isDisabled;
    public long timestamp;
    public double ratio;
    public float scaleX;
    public float scaleY;
    public String title;
    public String description;
    public String rawCaption;
    public String previewUrl;
    public long height;
    public long width;
    public String bucketName;
    public long bucketId;
    public long duration;
    public String displayName;
    public String mimeType;
    public String folderName;
    public int index;
    public boolean isGif ;
    public int fileType;
    /**
     * Picker selection state: false on a new item and carried through the Parcel.
     */
    public boolean checked = false;
    public int sortOrder;
    /**
     * True on a new item, unlike every other boolean field here, which starts false.
     */
    public boolean enabled = true;

    public long getSize() {
        return size;
    }

    public String getContentUri() {
        return contentUri;
    }

    public String getTitle() {
        return title;
    }

    public int getRotation() {
        return rotation;
    }

    public int getFileType() {
        return fileType;
    }

    public int getIndex() {
        return index;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public long getBucketId() {
        return bucketId;
    }

    public void setBucketId(long bucketId) {
        this.bucketId = bucketId;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setDataPath(String dataPath) {
        this.dataPath = dataPath;
    }

    public String getKey() {
        return key;
    }

    public void setDisabled(boolean disabled) {
        isDisabled = disabled;
    }

    public String getDataPath() {
        return dataPath;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setWidth(long width) {
        this.width = width;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public boolean isGif() {
        return isGif;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public boolean isImage() {
        return isImage;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isDisabled() {
        return isDisabled;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public int compareTo(AlbumFile o) {
        // Subtracting this timestamp from the other's gives a descending order. With this at 100
        // and o at 300 the result is 200, so this item sorts after the newer one. The long
        // difference is clamped to ±Integer.MAX_VALUE before the cast, because a plain (int) cast
        // keeps only the low 32 bits: 3,000,000,000 would become -1,294,967,296 and reverse the
        // order.
        final long result = o.getTimestamp() - getTimestamp();
        if (result > Integer.MAX_VALUE)
            return Integer.MAX_VALUE;
        else if (result < -Integer.MAX_VALUE)
            return -Integer.MAX_VALUE;
        else
            return (int) result;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }


    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Object.clone copies every field as is, so mentionedUsers is the same list in both copies and
     * a change made through one shows in the other. Implementing Cloneable is what lets
     * super.clone succeed instead of throwing.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public double getRatio() {
        return ratio;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public long getHeight() {
        return height;
    }

    public void setHeight(long height) {
        this.height = height;
    }

    public void setImage(boolean image) {
        isImage = image;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }

    public void setContentUri(String contentUri) {
        this.contentUri = contentUri;
    }


    public String getMimeType() {
        return mimeType;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    /**
     * Zero tells the Parcel framework that no file descriptors are among the written contents.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getOriginalPath() {
        return originalPath;
    }


    /**
     * Writes fields in one fixed order, which the Parcel constructor reads back with the same
     * order and types. Adding, removing or reordering a field here without the same change there
     * shifts every later read. Each boolean goes out as a single byte, 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(this.dataPath);
        // writeTypedList stores a count and then each MentionedUser through its own writeToParcel.
        // A null list is written as a marker that createTypedArrayList reads back as null.
        dest.writeTypedList(this.mentionedUsers);
        dest.writeString(this.key);
        dest.writeString(this.thumbPath);
        dest.writeString(this.originalPath);
        dest.writeLong(this.size);
        dest.writeInt(this.rotation);
        dest.writeString(this.folderName);
        dest.writeString(this.displayName);
        dest.writeString(this.mimeType);
        dest.writeString(this.title);
        dest.writeLong(this.timestamp);
        dest.writeFloat(this.scaleX);
        dest.writeFloat(this.scaleY);
        dest.writeLong(this.width);
        dest.writeLong(this.height);
        dest.writeLong(this.bucketId);
        dest.writeLong(this.duration);
        dest.writeString(this.bucketName);
        dest.writeInt(this.index);
        dest.writeString(this.description);
        dest.writeByte(this.isVideo ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isImage ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isDisabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isGif ? (byte) 1 : (byte) 0);
        dest.writeString(this.contentUri);
        dest.writeDouble(this.ratio);
        dest.writeInt(this.fileType);
        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
        dest.writeInt(this.sortOrder);
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.rawCaption);
        dest.writeString(this.previewUrl);
    }

    public void setMentionedUsers(ArrayList<MentionedUser> mentionedUsers) {
        this.mentionedUsers = mentionedUsers;
    }

    public ArrayList<MentionedUser> getMentionedUsers() {
        return mentionedUsers;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The caption as posted (mentions resolved); it is stored as the description.
     */
    public String getCaption() {
        return description;
    }

    /**
     * The caption as typed, with the mention markup kept.
     */
    public String getRawCaption() {
        return rawCaption;
    }

    public void setRawCaption(String rawCaption) {
        this.rawCaption = rawCaption;
    }

    /**
     * Preview URL of a picked GIF (the GIF service's id or link); null for local files.
     */
    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    /**
     * The file's local path, which the album's scan and the file builder keep as the key.
     */
    public String getPath() {
        return key;
    }

    public AlbumFile() {
    }

    /**
     * Reads in exactly the order writeToParcel wrote. Any byte other than 0 becomes true.
     */
    public AlbumFile(Parcel in) {
        this.dataPath = in.readString();
        // MentionedUser.CREATOR rebuilds each entry, and the result replaces the empty list made
        // by the field initializer.
        this.mentionedUsers = in.createTypedArrayList(MentionedUser.CREATOR);
        this.key = in.readString();
        this.thumbPath = in.readString();
        this.originalPath = in.readString();
        this.size = in.readLong();
        this.rotation = in.readInt();
        this.folderName = in.readString();
        this.displayName = in.readString();
        this.mimeType = in.readString();
        this.title = in.readString();
        this.timestamp = in.readLong();
        this.scaleX = in.readFloat();
        this.scaleY = in.readFloat();
        this.width = in.readLong();
        this.height = in.readLong();
        this.bucketId = in.readLong();
        this.duration = in.readLong();
        this.bucketName = in.readString();
        this.index = in.readInt();
        this.description = in.readString();
        this.isVideo = in.readByte() != 0;
        this.isImage = in.readByte() != 0;
        this.isDisabled = in.readByte() != 0;
        this.isGif = in.readByte() != 0;
        this.contentUri = in.readString();
        this.ratio = in.readDouble();
        this.fileType = in.readInt();
        this.checked = in.readByte() != 0;
        this.sortOrder = in.readInt();
        this.enabled = in.readByte() != 0;
        this.rawCaption = in.readString();
        this.previewUrl = in.readString();
    }

    /**
     * Copies key, the paths, folder and display names, content URI, description, MIME type, title,
     * index and the disabled flag through the setters. Every other field keeps its default, so the
     * copy is unchecked and enabled, has zero size, timestamp and dimensions, and has an empty
     * mentionedUsers list. Because key is copied, the copy equals its source whenever key is not
     * null.
     */
    public AlbumFile(AlbumFile albumFile) {
        setKey(albumFile.getKey());
        setOriginalPath(albumFile.getOriginalPath());
        setFolderName(albumFile.getFolderName());
        setDisplayName(albumFile.getDisplayName());
        setDataPath(albumFile.getDataPath());
        setThumbPath(albumFile.getThumbPath());
        setContentUri(albumFile.getContentUri());
        setDescription(albumFile.getDescription());
        setMimeType(albumFile.getMimeType());
        setTitle(albumFile.getTitle());
        setIndex(albumFile.getIndex());
        setDisabled(albumFile.isDisabled());
    }

    @Override
    public boolean equals(Object obj) {
        // When both keys are set, two items with the same key are equal even if every other field
        // differs. If either key is null, super.equals falls back to reference identity, so such
        // an item equals only itself.
        if (obj != null && obj instanceof AlbumFile) {
            String otherKey = ((AlbumFile) obj).getKey();
            if (key != null && otherKey != null) {
                return key.equals(otherKey);
            }
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Matches equals: items that are equal by key share key.hashCode(), and an item with a
        // null key uses the identity hash. Changing key while the item sits in a HashSet or serves
        // as a HashMap key leaves it in the wrong bucket.
        return key != null ? key.hashCode() : super.hashCode();
    }

    /**
     * The Parcel framework looks up this public static field by name to rebuild single items and
     * arrays.
     */
    public static final Creator<AlbumFile> CREATOR = new Creator<AlbumFile>() {
        @Override
        public AlbumFile createFromParcel(Parcel source) {
            return new AlbumFile(source);
        }

        @Override
        public AlbumFile[] newArray(int size) {
            return new AlbumFile[size];
        }
    };
}
