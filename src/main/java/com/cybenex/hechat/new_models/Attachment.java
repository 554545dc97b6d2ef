/*
 * Models a chat attachment: the server's JSON fields such as url, thumbnail, caption and type,
 * plus public fields for local upload and display state, all passed through a Parcel. postProcess
 * derives extension and urlName from url, and getMimeType, isImage and isDownloaded build on those
 * names. Each status getter and setter maps to one boolean field under another name; for example,
 * isCompressed reads isPinned and isUploaded reads isCached. The Parcel constructor and
 * writeToParcel must keep the same field order.
 */
package com.cybenex.hechat.new_models;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.cybenex.content.new_models.MentionedUser;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.network.processapi.PostProcessable;
import com.cybenex.util.Utilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.helpers.FileUtils;
import app.task.UrlFileHelper;

public class Attachment implements Parcelable, PostProcessable {
    
    @Expose
    @SerializedName("thumbnail")
    private String thumbnail;
    @Expose
    @SerializedName("url")
    private String url;
    @Expose
    @SerializedName("caption")
    private String caption;
    @Expose
    @SerializedName("rawCaption")
    private String rawCaption;
    @Expose
    @SerializedName("type")
    private int type;
    @Expose
    @SerializedName("attachmentType")
    private String attachmentType;
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("aspectRatio")
    private double aspectRatio;
    @Expose
    @SerializedName("fileName")
    private String fileName;
    @Expose
    @SerializedName("placeholderUrl")
    private String placeholderUrl;
    @Expose
    @SerializedName("uploadNumber")
    private int uploadNumber;
    public boolean isEnabled = false;

    public boolean isLocked = false;

    public boolean isPending;

    public boolean isCached;

    public boolean isSelected;

    /**
     * Boxed so a missing duration stays null; for the same reason, writeToParcel sends a presence
     * byte before it.
     */
    @SerializedName("mediaDuration")
    private Long mediaDuration;

    /**
     * Upload progress value, read and written through getProgress and setProgress.
     */
    public int position;

    public String extension;

    public String urlName;

    /**
     * Local file path, read and written through getLocalPath and setLocalPath.
     */
    public String label;

    public ArrayList<MentionedUser> mentionedUsers;

    /**
     * Backs isCompressing and setCompressing; isPinned below backs isCompressed and setCompressed.
     */
    public boolean isHidden;

    public boolean isPinned;

    /**
     * File size in bytes of the picked media; local state, not in the JSON.
     */
    public long size;

    /**
     * Reads fields in exactly the order writeToParcel writes them. A Parcel has no field names, so
     * changing the order, or adding a field to only one side, shifts every later value.
     */
    public Attachment(Parcel in) {
        isEnabled = in.readByte() != 0;
        isLocked = in.readByte() != 0;
        isPending = in.readByte() != 0;
        isCached = in.readByte() != 0;
        isSelected = in.readByte() != 0;
        position = in.readInt();
        extension = in.readString();
        urlName = in.readString();
        thumbnail = in.readString();
        url = in.readString();
        caption = in.readString();
        rawCaption = in.readString();
        type = in.readInt();
        attachmentType = in.readString();
        id = in.readString();
        aspectRatio = in.readDouble();
        fileName = in.readString();
        // createTypedArrayList pairs with writeTypedList and gives null when a null list was
        // written.
        mentionedUsers = in.createTypedArrayList(MentionedUser.CREATOR);
        label = in.readString();
        // A 0 byte marks a null duration; a 1 means a long follows.
        if (in.readByte() == 0) {
            mediaDuration = null;
        } else {
            mediaDuration = in.readLong();
        }
        isHidden = in.readByte() != 0;
        isPinned = in.readByte() != 0;
        size = in.readLong();
        placeholderUrl = in.readString();
        uploadNumber = in.readInt();

    }

    public static final Creator<Attachment> CREATOR = new Creator<Attachment>() {
        @Override
        public Attachment createFromParcel(Parcel in) {
            return new Attachment(in);
        }

        @Override
        public Attachment[] newArray(int size) {
            return new Attachment[size];
        }
    };

    /**
     * The accessors below rename the boolean fields: compressed is isPinned, compressing is
     * isHidden, upload failed is isSelected, uploaded is isCached, uploading is isPending and
     * video is isEnabled.
     */
    public boolean isCompressed() {
        return isPinned;
    }

    public boolean isCompressing() {
        return isHidden;
    }

    public boolean isUploadFailed() {
        return isSelected;
    }

    public boolean isLocked() {
        return isLocked;
    }

    public boolean isUploaded() {
        return isCached;
    }

    public boolean isUploading() {
        return isPending;
    }

    public boolean isVideo() {
        return isEnabled;
    }

    public void setAspectRatio(double aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public void setAttachmentType(String attachmentType) {
        this.attachmentType = attachmentType;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setCompressed(boolean pinned) {
        isPinned = pinned;
    }

    public void setCompressing(boolean hidden) {
        isHidden = hidden;
    }

    public void setUploadFailed(boolean selected) {
        isSelected = selected;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setLocalPath(String label) {
        this.label = label;
    }

    public void setPlaceholder(boolean p) {
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMediaDuration(Long mediaDuration) {
        this.mediaDuration = mediaDuration;
    }

    public void setMentionedUsers(ArrayList<MentionedUser> mentionedUsers) {
        this.mentionedUsers = mentionedUsers;
    }

    public final void parseExtension() {

        try {
            // Leaves extension unchanged when url is empty or has no dot; for example,
            // "media/clip.mp4" sets it to "mp4".
            if (TextUtils.isEmpty(url) || url.lastIndexOf('.') == -1)
                return;

            extension = url.substring(url.lastIndexOf('.') + 1, url.length());

        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    public void setRawCaption(String rawCaption) {
        this.rawCaption = rawCaption;
    }

    @Override
    public void postProcess() {
        // Both steps read only url and catch their own exceptions, so a bad url leaves extension
        // or urlName as they were instead of failing the caller.
        parseExtension();
        parseFileName();
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public Attachment() {

    }

    /**
     * Sets urlName to the part after the last slash, with any query from the first "?" cut off
     * first, e.g. "h/a/img.png?t=1" gives "img.png".
     */
    public final void parseFileName() {
        try {
            if (TextUtils.isEmpty(url))
                return;

            String path = url.indexOf('?') != -1 ? url.substring(0, url.indexOf('?')) : url;
            // When the url ends in "/", the part after it is empty and urlName keeps its previous
            // value.
            if (!TextUtils.isEmpty(path.substring(path.lastIndexOf('/') + 1, path.length())))
                urlName = path.substring(path.lastIndexOf('/') + 1, path.length());

        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    public double getAspectRatio() {
        return aspectRatio;
    }

    public void setUrlName(String urlName) {
        this.urlName = urlName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAttachmentType() {
        return attachmentType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Attachment)) return false;
        Attachment that = (Attachment) o;
        // Two attachments match on type and url alone, so captions, ids and upload state do not
        // count; hashCode uses the same two fields so that sets and map keys stay consistent with
        // equals.
        return type == that.type &&
                Objects.equals(url, that.url);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, url);
    }

    public String getCaption() {
        return caption;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getExtension() {
        return extension;
    }

    /**
     * The MIME type that the ending of the file name (else of the name taken from the url) stands
     * for; null when there is no ending or it is not a known one.
     */
    public String getMimeType() {
        // A fileName from the server wins and urlName is only the fallback, so that fallback helps
        // only after parseFileName has run; for example, "Report.PDF" is lower-cased to "pdf"
        // before the lookup.
        String name = !TextUtils.isEmpty(fileName) ? fileName : urlName;
        if (TextUtils.isEmpty(name) || name.lastIndexOf('.') == -1)
            return null;

        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
    }

    /**
     * True when the file of the url is stored on the device: MediaView.downloadAndOpen saves a
     * download in the app storage folder under the url's file name and opens that file instead of
     * downloading again.
     */
    public boolean isDownloaded() {
        if (TextUtils.isEmpty(url))
            return false;

        // Any failure to resolve the folder or the file name counts as not downloaded instead of
        // throwing.
        try {
            return new File(FileUtils.getAppStorageDir(NewPreferenceHelper.appContext), UrlFileHelper.getFileName(url)).exists();
        } catch (Exception e) {
            Utilities.Log(e);
            return false;
        }
    }

    public void setUploaded(boolean cached) {
        isCached = cached;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * The image shown while the thumbnail loads; null when the server sends none.
     */
    public String getPlaceholderUrl() {
        return placeholderUrl;
    }

    /**
     * The number the server gives this attachment's upload.
     */
    public int getUploadNumber() {
        return uploadNumber;
    }

    /**
     * True when the file's MIME type (see getMimeType) is an image one.
     */
    public boolean isImage() {
        String mimeType = getMimeType();
        // getMimeType returns null for an unknown or missing ending, so the null check comes
        // first.
        return mimeType != null && mimeType.startsWith("image/");
    }

    public void setProgress(int position) {
        this.position = position;
    }

    public String getLocalPath() {
        return label;
    }

    public String getId() {
        return id;
    }

    public void setUploading(boolean pending) {
        isPending = pending;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Long getMediaDuration() {
        return mediaDuration;
    }

    public void setVideo(boolean enabled) {
        isEnabled = enabled;
    }

    public ArrayList<MentionedUser> getMentionedUsers() {
        return mentionedUsers;
    }

    public String getRawCaption() {
        return rawCaption;
    }

    /**
     * True when the attachment carries a thumbnail, which is then uploaded as its own part.
     */
    public boolean hasThumbnail() {
        return !TextUtils.isEmpty(thumbnail);
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getUrlName() {
        return urlName;
    }

    public int getType() {
        return type;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getProgress() {
        return position;
    }

    public String getUrl() {
        return url;
    }

    public boolean isAnimated() {
        if (TextUtils.isEmpty(url))
            return false;

        // getPath drops the query, so "h/a.gif?x=1" gives "/a.gif"; the test then checks only the
        // ending and needs no dot.
        String path = Uri.parse(url).getPath();

        if (TextUtils.isEmpty(path))
            return false;

        return path.endsWith("gif") || path.endsWith("webp");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean goes out as a single byte, 1 for true, matching the != 0 reads in the
        // Parcel constructor.
        dest.writeByte((byte) (isEnabled ? 1 : 0));
        dest.writeByte((byte) (isLocked ? 1 : 0));
        dest.writeByte((byte) (isPending ? 1 : 0));
        dest.writeByte((byte) (isCached ? 1 : 0));
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeInt(position);
        dest.writeString(extension);
        dest.writeString(urlName);
        dest.writeString(thumbnail);
        dest.writeString(url);
        dest.writeString(caption);
        dest.writeString(rawCaption);
        dest.writeInt(type);
        dest.writeString(attachmentType);
        dest.writeString(id);
        dest.writeDouble(aspectRatio);
        dest.writeString(fileName);
        dest.writeTypedList(mentionedUsers);
        dest.writeString(label);
        // The presence byte goes before the boxed duration because writeLong cannot carry null.
        if (mediaDuration == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(mediaDuration);
        }
        dest.writeByte((byte) (isHidden ? 1 : 0));
        dest.writeByte((byte) (isPinned ? 1 : 0));
        // The last fields come after the flags, and a new field must be added at the same spot on
        // both the read and write sides.
        dest.writeLong(size);
        dest.writeString(placeholderUrl);
        dest.writeInt(uploadNumber);


    }
}
