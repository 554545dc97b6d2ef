/*
 * Collects every field of a content post for Gson to send under the keys in its SerializedName
 * annotations: text, id lists for targeting, media ids, nullable flags, schedule strings and
 * nested notification options. Callers fill it through setters, and any reference field they leave
 * unset stays null. writeToParcel flattens all of this into a Parcel in one fixed sequence, and
 * the Parcel constructor reads it back in that same sequence for CREATOR. Adding, removing or
 * moving a field therefore means changing both methods in the same way. Nullable numbers carry a
 * presence byte, and nullable flags carry a three-value byte.
 */
package com.cybenex.content.new_models.Request;

import android.os.Parcel;
import android.os.Parcelable;

import com.cybenex.content.new_models.MentionedUser;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ContentPostRequest implements Parcelable {

    /**
     * Like every Boolean field here, this flag keeps null, true and false distinct in the parcel
     * through the 0, 1 and 2 byte encoding.
     */
    @SerializedName("canDownloadAttachment")
    private Boolean canDownloadAttachment;

    @SerializedName("canShareExternally")
    private Boolean canShareExternally;

    /**
     * This nested object is flattened with writeParcelable as the very last item of the parcel
     * stream.
     */
    @Expose
    @SerializedName("notificationOption")
    private ContentNotificationOption notificationOption;

    /**
     * The Integer id lists travel through writeList and readArrayList in this order:
     * attachedUserIds, attachedUserGroupIds, attachedUserSegmentIds, departmentIds, locationIds,
     * recognizedUserIds, targetDisplays, targetDisplayGroups, mediaIds.
     */
    @SerializedName("attachedUserIds")
    private ArrayList<Integer> attachedUserIds;

    @SerializedName("attachedUserGroupIds")
    private ArrayList<Integer> attachedUserGroupIds;

    @SerializedName("attachedUserSegmentIds")
    private ArrayList<Integer> attachedUserSegmentIds;

    @SerializedName("departmentIds")
    private ArrayList<Integer> departmentIds;

    @SerializedName("locationIds")
    private ArrayList<Integer> locationIds;

    @SerializedName("disableComment")
    private Boolean disableComment;

    @SerializedName("disableLike")
    private Boolean disableLike;

    /**
     * Each AttachmentRequest is flattened through its own writeToParcel by writeTypedList and
     * rebuilt with AttachmentRequest.CREATOR.
     */
    @SerializedName("attachments")
    private ArrayList<AttachmentRequest> attachments;

    @SerializedName("recognitionTypeId")
    private Integer recognitionTypeId;

    @SerializedName("recognizedUserIds")
    private ArrayList<Integer> recognizedUserIds;

    @SerializedName("targetDisplays")
    private ArrayList<Integer> targetDisplays;

    @SerializedName("targetDisplayGroups")
    private ArrayList<Integer> targetDisplayGroups;

    /**
     * This is a primitive int array rather than a list, so it is written with writeIntArray and
     * rebuilt with createIntArray. A null array comes back as null.
     */
    @SerializedName("categoryIds")
    private int[] categoryIds;

    @SerializedName("imageId")
    private Integer imageId;

    @SerializedName("videoId")
    private Integer videoId;

    @SerializedName("mediaIds")
    private ArrayList<Integer> mediaIds;

    @SerializedName("description")
    private String description;

    @SerializedName("displayTitle")
    private String displayTitle;

    @SerializedName("notifyUsersOnPublish")
    private Boolean notifyUsersOnPublish;

    @SerializedName("shouldAcknowledge")
    private Boolean shouldAcknowledge;

    @SerializedName("shareText")
    private String shareText;

    @SerializedName("status")
    private Integer status;
    
    @SerializedName("taggedUsers")
    private ArrayList<MentionedUser> taggedUsers;

    /**
     * Dates and durations are held as strings and passed through unchanged; this class does not
     * parse them.
     */
    @SerializedName("publishedOn")
    private String publishedOn;

    @SerializedName("expiryOn")
    private String expiryOn;

    @SerializedName("asAdmin")
    private Boolean asAdmin;

    @SerializedName("title")
    private String title;

    @SerializedName("caption")
    private String caption;

    @SerializedName("excerpt")
    private String excerpt;

    @SerializedName("displaySummary")
    private String displaySummary;

    @SerializedName("type")
    private Integer type;

    /**
     * points is the only Long field, so after its presence byte it uses writeLong and readLong
     * rather than the int calls.
     */
    @SerializedName("points")
    private Long points;

    @SerializedName("displayExpiration")
    private String displayExpiration;

    @SerializedName("featured")
    private Boolean featured;

    @SerializedName("featuredDuration")
    private String featuredDuration;

    @SerializedName("showInHomeFeed")
    private Boolean showInHomeFeed;

    @SerializedName("showOnDigitalDisplay")
    private Boolean showOnDigitalDisplay;

    @SerializedName("timeZone")
    private String timeZone;

    @SerializedName("makePrivate")
    private Boolean makePrivate;

    /**
     * Android calls CREATOR to rebuild single instances and arrays. createFromParcel delegates to
     * the Parcel constructor, so that constructor is the only read path.
     */
    public static final Creator<ContentPostRequest> CREATOR = new Creator<ContentPostRequest>() {
        @Override
        public ContentPostRequest createFromParcel(Parcel in) {

            return new ContentPostRequest(in);
        }

        @Override
        public ContentPostRequest[] newArray(int size) {
            return new ContentPostRequest[size];
        }
    };

    public ContentPostRequest() {
    }

    /**
     * This setter, like the other list and array setters, stores the object the caller passes in.
     * Later changes the caller makes to that list show up in this request.
     */
    public void setLocationIds(ArrayList<Integer> locationIds) {
        this.locationIds = locationIds;
    }

    public void setMakePrivate(Boolean makePrivate) {
        this.makePrivate = makePrivate;
    }

    public void setMediaIds(ArrayList<Integer> mediaIds) {
        this.mediaIds = mediaIds;
    }

    public void setPoints(Long points) {
        this.points = points;
    }

    public void setRecognitionTypeId(Integer recognitionTypeId) {
        this.recognitionTypeId = recognitionTypeId;
    }


    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public void setTargetDisplayGroups(ArrayList<Integer> targetDisplayGroups) {
        this.targetDisplayGroups = targetDisplayGroups;
    }

    public void setShowInHomeFeed(Boolean showInHomeFeed) {
        this.showInHomeFeed = showInHomeFeed;
    }

    public void setTaggedUsers(ArrayList<MentionedUser> taggedUsers) {
        this.taggedUsers = taggedUsers;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setRecognizedUserIds(ArrayList<Integer> recognizedUserIds) {
        this.recognizedUserIds = recognizedUserIds;
    }

    public void setVideoId(Integer videoId) {
        this.videoId = videoId;
    }

    public void setAsAdmin(Boolean asAdmin) {
        this.asAdmin = asAdmin;
    }

    public void setAttachedUserGroupIds(ArrayList<Integer> attachedUserGroupIds) {
        this.attachedUserGroupIds = attachedUserGroupIds;
    }

    public void setAttachedUserIds(ArrayList<Integer> attachedUserIds) {
        this.attachedUserIds = attachedUserIds;
    }

    public void setAttachedUserSegmentIds(ArrayList<Integer> attachedUserSegmentIds) {
        this.attachedUserSegmentIds = attachedUserSegmentIds;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setAttachments(ArrayList<AttachmentRequest> attachments) {
        this.attachments = attachments;
    }

    public void setCanDownloadAttachment(Boolean canDownloadAttachment) {
        this.canDownloadAttachment = canDownloadAttachment;
    }

    public void setCanShareExternally(Boolean canShareExternally) {
        this.canShareExternally = canShareExternally;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setCategoryIds(int[] categoryIds) {
        this.categoryIds = categoryIds;
    }

    public void setNotificationOption(ContentNotificationOption notificationOption) {
        this.notificationOption = notificationOption;
    }

    public void setDepartmentIds(ArrayList<Integer> departmentIds) {
        this.departmentIds = departmentIds;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDisableComment(Boolean disableComment) {
        this.disableComment = disableComment;
    }

    public void setDisableLike(Boolean disableLike) {
        this.disableLike = disableLike;
    }

    public void setExcerpt(String excerpt) {
        this.excerpt = excerpt;
    }

    public void setExpiryOn(String expiryOn) {
        this.expiryOn = expiryOn;
    }

    public void setFeatured(Boolean featured) {
        this.featured = featured;
    }

    public void setFeaturedDuration(String featuredDuration) {
        this.featuredDuration = featuredDuration;
    }

    public void setImageId(Integer imageId) {
        this.imageId = imageId;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The four strings go first. writeString records null itself, so these fields need no
        // presence byte.
        parcel.writeString(caption);
        parcel.writeString(excerpt);
        parcel.writeString(description);
        parcel.writeString(title);
        parcel.writeIntArray(categoryIds);
        // Each nullable Integer or Long is written as a presence byte, 0 for null and 1 for set,
        // followed by the value only when set. For example, a type of 3 writes 1 and then 3, while
        // a null type writes just 0.
        if (type == null) {
            parcel.writeByte((byte) (0));
        } else {
            parcel.writeByte((byte) (1));
            parcel.writeInt(type);
        }
        if (points == null) {
            parcel.writeByte((byte) (0));
        } else {
            parcel.writeByte((byte) (1));
            parcel.writeLong(points);
        }
        if (imageId == null) {
            parcel.writeByte((byte) (0));
        } else {
            parcel.writeByte((byte) (1));
            parcel.writeInt(imageId);
        }
        if (videoId == null) {
            parcel.writeByte((byte) (0));
        } else {
            parcel.writeByte((byte) (1));
            parcel.writeInt(videoId);
        }
        if (recognitionTypeId == null) {
            parcel.writeByte((byte) (0));
        } else {
            parcel.writeByte((byte) (1));
            parcel.writeInt(recognitionTypeId);
        }
        // A null attachments list is recorded as null, and createTypedArrayList returns null for
        // it.
        parcel.writeTypedList(attachments);
        // Nullable flags use one byte with three values: 0 for null, 1 for true, 2 for false. A
        // canDownloadAttachment of false writes 2, which the constructor reads back as false
        // because it is neither 0 nor 1.
        parcel.writeByte((byte) (canDownloadAttachment == null ? 0 : canDownloadAttachment ? 1 : 2));
        parcel.writeByte((byte) (canShareExternally == null ? 0 : canShareExternally ? 1 : 2));
        parcel.writeByte((byte) (disableComment == null ? 0 : disableComment ? 1 : 2));
        parcel.writeByte((byte) (disableLike == null ? 0 : disableLike ? 1 : 2));
        parcel.writeString(displayExpiration);
        parcel.writeString(displaySummary);
        parcel.writeString(expiryOn);
        parcel.writeByte((byte) (featured == null ? 0 : featured ? 1 : 2));
        parcel.writeString(featuredDuration);
        parcel.writeString(publishedOn);
        parcel.writeString(shareText);
        parcel.writeByte((byte) (showInHomeFeed == null ? 0 : showInHomeFeed ? 1 : 2));
        parcel.writeByte((byte) (showOnDigitalDisplay == null ? 0 : showOnDigitalDisplay ? 1 : 2));
        parcel.writeString(timeZone);
        parcel.writeString(displayTitle);
        parcel.writeByte((byte) (notifyUsersOnPublish == null ? 0 : notifyUsersOnPublish ? 1 : 2));
        parcel.writeByte((byte) (shouldAcknowledge == null ? 0 : shouldAcknowledge ? 1 : 2));
        // status uses the same presence-byte scheme as type. It sits between the flag bytes, so
        // its place in the stream must match the constructor's.
        if (status == null) {
            parcel.writeByte((byte) (0));
        } else {
            parcel.writeByte((byte) (1));
            parcel.writeInt(status);
        }
        parcel.writeByte((byte) (asAdmin == null ? 0 : asAdmin ? 1 : 2));
        // taggedUsers is a typed list of MentionedUser and is read back with
        // MentionedUser.CREATOR.
        parcel.writeTypedList(taggedUsers);
        parcel.writeByte((byte) (makePrivate == null ? 0 : makePrivate ? 1 : 2));
        // writeList records a null list distinctly, and readArrayList returns null for it.
        parcel.writeList(attachedUserIds);
        parcel.writeList(attachedUserGroupIds);
        parcel.writeList(attachedUserSegmentIds);
        parcel.writeList(departmentIds);
        parcel.writeList(locationIds);
        parcel.writeList(recognizedUserIds);
        parcel.writeList(targetDisplays);
        parcel.writeList(targetDisplayGroups);
        parcel.writeList(mediaIds);
        // The nested option is written last and receives the same flags. A null option is recorded
        // so that readParcelable returns null for it.
        parcel.writeParcelable(notificationOption, i);
    }


    /**
     * Reads every field in exactly the order writeToParcel wrote it. Reading one item out of place
     * shifts every later read and corrupts the rest of the object.
     */
    public ContentPostRequest(Parcel in) {
        caption = in.readString();
        excerpt = in.readString();
        description = in.readString();
        title = in.readString();
        // createIntArray first reads the length that writeIntArray stored, then reads that many
        // values.
        categoryIds = in.createIntArray();
        // A 0 byte means the writer stored no int after it, so the field stays null and the next
        // read moves on to the following field.
        if (in.readByte() == 0) {
            type = null;
        } else {
            type = in.readInt();
        }
        if (in.readByte() == 0) {
            points = null;
        } else {
            points = in.readLong();
        }
        if (in.readByte() == 0) {
            imageId = null;
        } else {
            imageId = in.readInt();
        }
        if (in.readByte() == 0) {
            videoId = null;
        } else {
            videoId = in.readInt();
        }
        if (in.readByte() == 0) {
            recognitionTypeId = null;
        } else {
            recognitionTypeId = in.readInt();
        }
        // The list is rebuilt with AttachmentRequest.CREATOR, whose constructor reads each label
        // and optional id in its own order.
        attachments = in.createTypedArrayList(AttachmentRequest.CREATOR);
        byte tmpCanDownloadAttachment = in.readByte();
        // 0 decodes to null and 1 to true. Any other byte, such as the 2 written for false,
        // decodes to false.
        canDownloadAttachment = tmpCanDownloadAttachment == 0 ? null : tmpCanDownloadAttachment == 1;
        byte tmpCanShareExternally = in.readByte();
        canShareExternally = tmpCanShareExternally == 0 ? null : tmpCanShareExternally == 1;
        byte tmpDisableComment = in.readByte();
        disableComment = tmpDisableComment == 0 ? null : tmpDisableComment == 1;
        byte tmpDisableLike = in.readByte();
        disableLike = tmpDisableLike == 0 ? null : tmpDisableLike == 1;
        displayExpiration = in.readString();
        displaySummary = in.readString();
        expiryOn = in.readString();
        byte tmpFeatured = in.readByte();
        featured = tmpFeatured == 0 ? null : tmpFeatured == 1;
        featuredDuration = in.readString();
        publishedOn = in.readString();
        shareText = in.readString();
        byte tmpShowInHomeFeed = in.readByte();
        showInHomeFeed = tmpShowInHomeFeed == 0 ? null : tmpShowInHomeFeed == 1;
        byte tmpShowOnDigitalDisplay = in.readByte();
        showOnDigitalDisplay = tmpShowOnDigitalDisplay == 0 ? null : tmpShowOnDigitalDisplay == 1;
        timeZone = in.readString();
        displayTitle = in.readString();
        byte tmpNotifyUsersOnPublish = in.readByte();
        notifyUsersOnPublish = tmpNotifyUsersOnPublish == 0 ? null : tmpNotifyUsersOnPublish == 1;
        byte tmpShouldAcknowledge = in.readByte();
        shouldAcknowledge = tmpShouldAcknowledge == 0 ? null : tmpShouldAcknowledge == 1;
        // Mirrors the presence byte written for status: a 0 leaves status null without reading an
        // int.
        if (in.readByte() == 0) {
            status = null;
        } else {
            status = in.readInt();
        }
        byte tmpAsAdmin = in.readByte();
        asAdmin = tmpAsAdmin == 0 ? null : tmpAsAdmin == 1;
        taggedUsers = in.createTypedArrayList(MentionedUser.CREATOR);
        byte tmpMakePrivate = in.readByte();
        makePrivate = tmpMakePrivate == 0 ? null : tmpMakePrivate == 1;
        // readArrayList returns a raw ArrayList, which is assigned here to the ArrayList<Integer>
        // fields. The Integer class loader is enough for the boxed ints that writeList stored.
        attachedUserIds = in.readArrayList(Integer.class.getClassLoader());
        attachedUserGroupIds = in.readArrayList(Integer.class.getClassLoader());
        attachedUserSegmentIds = in.readArrayList(Integer.class.getClassLoader());
        departmentIds = in.readArrayList(Integer.class.getClassLoader());
        locationIds = in.readArrayList(Integer.class.getClassLoader());
        recognizedUserIds = in.readArrayList(Integer.class.getClassLoader());
        targetDisplays = in.readArrayList(Integer.class.getClassLoader());
        targetDisplayGroups = in.readArrayList(Integer.class.getClassLoader());
        mediaIds = in.readArrayList(Integer.class.getClassLoader());
        // The last read matches the final writeParcelable and rebuilds ContentNotificationOption
        // through that class's CREATOR.
        notificationOption = in.readParcelable(ContentNotificationOption.class.getClassLoader());
    }
}
