/*
 * Holds one chat message as read by Gson from JSON and as passed between Android components
 * through a Parcel. Server fields such as ids, room, sender, attachment, reactions and quote sit
 * beside public display fields such as formattedTime, fromName, icon resource ids and View
 * visibilities, which carry no @SerializedName. postProcess, from the PostProcessable interface,
 * derives those display fields from the server fields in one fixed order, and for document
 * messages it also rewrites the attachment's urlName and extension. The parcel constructor and
 * writeToParcel carry both kinds of field in one shared order, and equals compares both kinds.
 */
package com.cybenex.hechat.new_models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.cybenex.base.model.UserData;
import com.cybenex.content.new_models.MentionedUser;
import com.cybenex.hechat.models.QuotedMessage;
import com.cybenex.hechat.new_models.reactions.ReactionInfo;
import com.cybenex.network.processapi.PostProcessable;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.socialfeed.newmodels.UrlPreview;
import com.cybenex.util.Utilities;

import java.util.ArrayList;
import java.util.Objects;

import app.chat.listing.MessageAdapter;
import app.resources3.DrawableIds;
import app.task.UrlFileHelper;
import app.toolbar.DateFormatter;

public class MessageHistory implements Parcelable, PostProcessable {

    /**
     * Boxed so a message can have no number; the parcel records that case with a presence byte
     * instead of a sentinel long.
     */
    public Long messageNumber;
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("isDeleted")
    @Expose
    private boolean deleted;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("roomType")
    @Expose
    private String roomType;
    @SerializedName("roomName")
    @Expose
    private String roomName;
    @SerializedName("sentDate")
    @Expose
    private String sentDate;
    @SerializedName("editDate")
    @Expose
    private String editDate;
    @SerializedName("localMessageId")
    @Expose
    private String localMessageId;
    @SerializedName("notification")
    @Expose
    private boolean notification;
    @SerializedName("attachment")
    @Expose
    private Attachment attachment;
    @SerializedName("from")
    @Expose
    private UserData from;
    @SerializedName("roomId")
    @Expose
    private String roomId;
    @SerializedName("canSend")
    @Expose
    private boolean canSend;
    @SerializedName("roomImage")
    @Expose
    private String roomImage;
    /**
     * Compared in equals, so toggling selection makes an otherwise identical copy unequal.
     */
    public boolean selected;
    @SerializedName("thread-id")
    @Expose
    private String threadId;
    /**
     * Starts at -1; Gson builds the object through the no-argument constructor, so JSON without
     * "collapseGroupId" leaves -1 in place.
     */
    @SerializedName("collapseGroupId")
    @Expose
    private int collapseGroupId = -1;
    /**
     * Also starts at -1, but being boxed it becomes null when the JSON holds an explicit null,
     * which getNotificationType turns back into -1.
     */
    @SerializedName("notificationType")
    @Expose
    private Integer notificationType=-1;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("urlPreview")
    @Expose
    private UrlPreview urlPreview;
    @SerializedName("rawMessage")
    @Expose
    private String rawMessage;
    @SerializedName("rawCaption")
    @Expose
    private String rawCaption;
    @SerializedName("mentionUsers")
    @Expose
    private ArrayList<MentionedUser> mentionUsers;
    @SerializedName("isPinned")
    @Expose
    private boolean pinned;
    @SerializedName("quotedMessage")
    @Expose
    private QuotedMessage quotedMessage;
    /**
     * Public copy of the quoted sender's name, rebuilt by updateQuotedUserName from the quoted
     * message's first and last names and carried by the parcel.
     */
    public String quotedUserName;
    @SerializedName("quotedMessageType")
    @Expose
    private String quotedMessageType;
    @SerializedName("displayType")
    @Expose
    private String displayType;
    /**
     * isPendingSend treats only 1 as true; any other server value, 2 or -1 included, reads as
     * false.
     */
    @SerializedName("isHistoryEnabled")
    @Expose
    private int historyEnabled;
    @SerializedName("otherUserId")
    private int otherUserId;
    @SerializedName("groupMediaId")
    private String groupMediaId;
    @SerializedName("isForwarded")
    private boolean forwarded;
    /**
     * Comma-separated reactions that getReactionsDisplay splits; reactionCount is shown beside
     * them and is not computed from this list.
     */
    @SerializedName("reactions")
    @Expose
    private String reactions;
    @SerializedName("reactionCount")
    @Expose
    private int reactionCount;
    @SerializedName("userReactionString")
    @Expose
    private String userReactionString;
    @SerializedName("userReaction")
    @Expose
    private ReactionInfo userReaction;
    public boolean read;
    /**
     * Holds a MessageAdapter.TYPE_* constant chosen by updateLabelResId or resolveLabelResId from
     * notification, deleted and type.
     */
    public int labelResId;
    public String formattedTime;
    /**
     * Nullable like messageNumber and parcelled with the same presence byte.
     */
    public Integer extraIndex;

    /**
     * Most fields from here down are filled by the update methods postProcess runs, and those
     * methods set the int visibility fields only to View.VISIBLE or View.GONE.
     */
    public String fromName;
    public int groupVisibility;
    public String mediaUrl;
    public String attachmentPreview;
    public int attachmentPreviewVisibility;
    public int playIconResId;          // 0 for none
    public int playVisibility;
    public int statusIconResId;

    public int typeIconResId;


    public String attachmentLabel;
    public int attachmentVisibility;
    /**
     * Mirrors the attachment's getProgress value through updateMediaSize, or 0 when there is no
     * attachment.
     */
    public int mediaSize;
    /**
     * postProcess does not derive this flag; callers set it through setMediaReady or the public
     * field, and the parcel carries it.
     */
    public boolean mediaReady;

    /**
     * True when the link preview of this message is not to be shown; view state, not in the JSON.
     */
    public boolean urlPreviewHidden;

    /**
     * Link of the item an in-app share carries; set on the local copy, not in the JSON.
     */
    public String link;

    /**
     * Upload progress of the attachment, 0 to 100.
     */
    private int progress;

    /**
     * Field initializers still run here, giving collapseGroupId and notificationType their -1
     * defaults; every display field starts at 0, null or false until postProcess runs.
     */
    public MessageHistory() {
        super();
    }


    /**
     * Reads every value in exactly the order writeToParcel writes it; adding, dropping or moving a
     * field on one side only shifts every later read and garbles the copy.
     */
    public MessageHistory(Parcel in) {
        // A presence byte of 0 means no long follows and the number stays null; any other byte
        // means the next value is the long.
        if (in.readByte() == 0) {
            messageNumber = null;
        } else {
            messageNumber = in.readLong();
        }
        id = in.readString();
        status = in.readInt();
        deleted = in.readByte() != 0;
        type = in.readString();
        roomType = in.readString();
        roomName = in.readString();
        message = in.readString();
        sentDate = in.readString();
        editDate = in.readString();
        localMessageId = in.readString();
        notification = in.readByte() != 0;
        // A null written by writeParcelable reads back as null, so a message without an attachment
        // or sender survives the round trip.
        attachment = in.readParcelable(Attachment.class.getClassLoader());
        from = in.readParcelable(UserData.class.getClassLoader());
        roomId = in.readString();
        canSend = in.readByte() != 0;
        roomImage = in.readString();
        selected = in.readByte() != 0;
        threadId = in.readString();
        collapseGroupId = in.readInt();
        title = in.readString();
        urlPreview = in.readParcelable(UrlPreview.class.getClassLoader());
        rawMessage = in.readString();
        rawCaption = in.readString();
        // Pairs with writeTypedList in writeToParcel; a null list written there reads back as null
        // here.
        mentionUsers = in.createTypedArrayList(MentionedUser.CREATOR);
        pinned = in.readByte() != 0;
        quotedMessage = in.readParcelable(QuotedMessage.class.getClassLoader());
        quotedMessageType = in.readString();
        displayType = in.readString();
        historyEnabled = in.readInt();
        otherUserId = in.readInt();
        groupMediaId = in.readString();
        forwarded = in.readByte() != 0;
        reactions = in.readString();
        reactionCount = in.readInt();
        userReactionString = in.readString();
        read = in.readByte() != 0;
        labelResId = in.readInt();
        formattedTime = in.readString();
        if (in.readByte() == 0) {
            extraIndex = null;
        } else {
            extraIndex = in.readInt();
        }
        fromName = in.readString();
        groupVisibility = in.readInt();
        mediaUrl = in.readString();
        attachmentPreview = in.readString();
        attachmentPreviewVisibility = in.readInt();
        playIconResId = in.readInt();
        playVisibility = in.readInt();
        statusIconResId = in.readInt();
        typeIconResId = in.readInt();
        attachmentLabel = in.readString();
        attachmentVisibility = in.readInt();
        mediaSize = in.readInt();
        mediaReady = in.readByte() != 0;
        urlPreviewHidden = in.readByte() != 0;
        link = in.readString();
        quotedUserName = in.readString();
        // A plain int here, because writeToParcel writes it through the getter, so a restored copy
        // never holds a null notificationType.
        notificationType = in.readInt();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild MessageHistory objects and
     * arrays from a Parcel.
     */
    public static final Creator<MessageHistory> CREATOR = new Creator<MessageHistory>() {
        @Override
        public MessageHistory createFromParcel(Parcel in) {
            return new MessageHistory(in);
        }

        @Override
        public MessageHistory[] newArray(int size) {
            return new MessageHistory[size];
        }
    };

    public QuotedMessage getQuotedMessage() {
        return quotedMessage;
    }

    public String getQuotedMessageType() {
        return quotedMessageType;
    }

    public boolean isCanSend() {
        return canSend;
    }

    public void setRawMessage(String rawMessage) {
        this.rawMessage = rawMessage;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public String getRawCaption() {
        return rawCaption;
    }

    public boolean isForwarded() {
        return forwarded;
    }

    public void setReactionCount(int reactionCount) {
        this.reactionCount = reactionCount;
    }

    public String getRawMessage() {
        return rawMessage;
    }

    public void setReactions(String reactions) {
        this.reactions = reactions;
    }

    public int getReactionCount() {
        return reactionCount;
    }

    public String getReactions() {
        return reactions;
    }

    /**
     * Compares the sender's user id with the id stored in NewPreferenceHelper; a missing sender or
     * sender id gives false instead of a NullPointerException from intValue.
     */
    public boolean isFromCurrentUser() {
        return from != null && from.getUserId() != null && from.getUserId().intValue() == NewPreferenceHelper.getUserId();
    }


    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * Turns the comma-separated reactions into space-separated ones, keeps at most the first six,
     * and appends reactionCount only when it is above 1. With reactions "a,b" a count of 1 gives
     * "a b", while a count of 3 gives "a b" then 3, with the extra inner spaces left in since trim
     * cuts only the ends. Null or empty reactions give "" whatever the count.
     */
    public String getReactionsDisplay() {
        if (reactions == null || TextUtils.isEmpty(reactions)) {
            return "";
        }
        String count = reactionCount > 1 ? " " + reactionCount : "";
        String[] reactionsSize = reactions.split(",");
        // Past six entries, for example eight, only the first six are joined, yet the appended
        // number is still reactionCount rather than the number of entries shown.
        if (reactionsSize.length > 6) {
            StringBuilder reactionsNew = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                reactionsNew.append(reactionsSize[i] + " ");
            }
            return (reactionsNew.toString() + " " + count).trim();
        } else {
            // Six or fewer entries keep their order, every comma becoming a space, so "a,b,c"
            // gives "a b c".
            return (reactions.replaceAll(",", " ") + " " + count).trim();
        }
    }

    public boolean isNotification() {
        return notification;
    }


    public String getRoomId() {
        return roomId;
    }


    public void setRoomImage(String roomImage) {
        this.roomImage = roomImage;
    }

    public boolean isPinned() {
        return pinned;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getRoomImage() {
        return roomImage;
    }


    public boolean isSelected() {
        return selected;
    }

    public void setRoomType(String roomType) {
        this.roomType = roomType;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setSentDate(String sentDate) {
        this.sentDate = sentDate;
    }


    public void setAttachment(Attachment attachment) {
        this.attachment = attachment;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getRoomType() {
        return roomType;
    }

    public void setMediaReady(boolean mediaReady) {
        this.mediaReady = mediaReady;
    }

    public void setThreadId(String threadId) {
        this.threadId = threadId;
    }

    public String getSentDate() {
        return sentDate;
    }


    public void setCanSend(boolean canSend) {
        this.canSend = canSend;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getStatus() {
        return status;
    }


    public void setCollapseGroupId(int collapseGroupId) {
        this.collapseGroupId = collapseGroupId;
    }

    public void setType(String type) {
        this.type = type;
    }


    public String getThreadId() {
        return threadId;
    }


    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }


    /**
     * A non-empty caption becomes the preview text and is made visible; no attachment or an empty
     * caption clears the text and uses GONE, so a caption from an earlier run never lingers.
     */
    public void updateAttachmentPreview() {
        if (attachment != null && !TextUtils.isEmpty(attachment.getCaption())) {
            this.attachmentPreviewVisibility=View.VISIBLE;
            this.attachmentPreview=  attachment.getCaption();
        } else {
            this.attachmentPreview="";
            this.attachmentPreviewVisibility=View.GONE;
        }
    }

    public String getTitle() {
        return title;
    }


    public String getType() {
        return type;
    }

    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }


    public void setAttachmentPreview(String attachmentPreview) {
        this.attachmentPreview = attachmentPreview;
    }

    public String getAttachmentPreview() {
        return this.attachmentPreview;
    }

    public void setAttachmentPreviewVisibility(int attachmentPreviewVisibility) {
        this.attachmentPreviewVisibility = attachmentPreviewVisibility;
    }

    /**
     * The label is whatever UrlFileHelper.getFileName returns for the attachment URL, or "" when
     * there is no attachment or URL.
     */
    public void updateAttachmentLabel() {
        if (getAttachment() != null&&!TextUtils.isEmpty(getAttachment().getUrl())) {
            this.attachmentLabel=UrlFileHelper.getFileName(getAttachment().getUrl());
        } else {
            this.attachmentLabel="";
        }
    }

    public int getAttachmentPreviewVisibility() {
        return attachmentPreviewVisibility;
    }

    public void setEditDate(String editDate) {
        this.editDate = editDate;
    }


    public void setAttachmentLabel(String attachmentLabel) {
        this.attachmentLabel = attachmentLabel;
    }


    public void setForwarded(boolean forwarded) {
        this.forwarded = forwarded;
    }

    public String getAttachmentLabel() {
        return attachmentLabel;
    }

    public void setFrom(UserData from) {
        this.from = from;
    }

    /**
     * Gives only the four in-app share types an icon; any other type keeps the current
     * typeIconResId, and a null type throws NullPointerException because a switch on a String
     * dereferences it.
     */
    public void updateTypeIcon() {
        switch (getType()) {
            case "profile":
                typeIconResId= DrawableIds.ic_user_feed_ns;
                break;
            case "socialfeed":
                typeIconResId= DrawableIds.ic_social_feed_ns;
                break;
            case "content":
                typeIconResId= DrawableIds.ic_content_ns;
                break;
            case "interaction":

                typeIconResId= DrawableIds.ic_interaction_ns;
                break;
        }
    }

    public int getTypeIconResId() {
        return typeIconResId;
    }

    public void setTypeIconResId(int typeIconResId) {
        this.typeIconResId = typeIconResId;
    }

    /**
     * extract file extension from attachment url
     */
    public final void updateAttachmentExtension() {
        // Only document messages whose URL has both '.' and '?' are changed; the extension is the
        // text between the last '.' and the last '?', so ".../report.pdf?sig=1" gives "pdf". When
        // the last '.' lies after the last '?', as in ".../file?v=1.2", substring throws, and the
        // catch logs and keeps the old extension.
        try {
            if(!TextUtils.isEmpty(type)&&type.equalsIgnoreCase("document"))
            {
                if(attachment!=null&&!TextUtils.isEmpty(attachment.getUrl())&&attachment.getUrl().lastIndexOf('.') != -1 && attachment.getUrl().lastIndexOf('?') != -1)
                {
                    attachment.setExtension(attachment.getUrl().substring(attachment.getUrl().lastIndexOf('.') + 1, attachment.getUrl().lastIndexOf('?')));
                }
            }
        } catch (Exception e) {
            Utilities.Log("This exception is thrown by createAttachmentExtension for getting wrong URL of the attachment, this exception can be ignored.");
        }
    }


    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setGroupMediaId(String groupMediaId) {
        this.groupMediaId = groupMediaId;
    }


    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }



    /**
     * Applies the display updates in a fixed order. applyDocumentName must follow
     * extractDocumentFileName so that a non-empty attachment fileName overwrites the name cut from
     * the URL rather than the reverse. Several steps, updateMediaUrl among them, dereference type
     * unconditionally, so postProcess throws NullPointerException on a message with a null type.
     */
    @Override
    public void postProcess() {
        updateFormattedTime();
        updateLabelResId();
        updateFromName();
        updateGroupVisibility();
        updateAttachmentPreview();
        extractDocumentFileName();
        applyDocumentName();
        updateAttachmentExtension();
        updateMediaUrl();
        updatePlayIcon();
        updateStatusIcon();
        updateTypeIcon();
        updateAttachmentLabel();
        updateMediaSize();
        updateAttachmentVisibility();
        updateQuotedUserName();
        updateUserReactionString();
    }

    public int getStatusIconResId() {
        return statusIconResId;
    }


    public void setId(String id) {
        this.id = id;
    }

    /**
     * transfer filename to attachment object
     */
    public final void applyDocumentName() {
        if(!TextUtils.isEmpty(type)&&type.equalsIgnoreCase("document"))
        {
            // An empty fileName leaves the urlName that extractDocumentFileName set from the URL,
            // or the earlier value when that step changed nothing.
            if(attachment!=null&&!TextUtils.isEmpty(attachment.getFileName()))
            {
                attachment.setUrlName(attachment.getFileName());
            }
        }
    }

    public void setHistoryEnabled(int historyEnabled) {
        this.historyEnabled = historyEnabled;
    }


    public void updateMediaUrl() {
        if ((getType().equalsIgnoreCase("image") || getType().equalsIgnoreCase("video")) && getAttachment() != null && getAttachment().getThumbnail() != null) {
            if(!getAttachment().getThumbnail().contains("http")&&!getAttachment().getThumbnail().contains("https"))
            {
                this.mediaUrl="file://"+getAttachment().getThumbnail();
            }
            else
            {
                this.mediaUrl = getAttachment().getThumbnail();
            }
        }
    }


    /**
     * extract filename from document url and set it as the attachment's urlName
     */
    public final void extractDocumentFileName() {
        // Document URLs only. The name is the text between the last '/' before the last '?' and that '?', so
        // ".../files/report.pdf?sig=1" gives "report.pdf". URLs lacking either character keep
        // their urlName.
        if(!TextUtils.isEmpty(type)&&type.equalsIgnoreCase("document"))
        {
            if (attachment!=null&&!TextUtils.isEmpty(attachment.getUrl())&&attachment.getUrl().lastIndexOf('/') != -1 && attachment.getUrl().lastIndexOf('?') != -1) {
                // Searching back for '/' from the last '?' ignores slashes inside the query; if no
                // '/' precedes the '?', as in "file?p=/x", that search gives -1 and the name
                // starts at 0, giving "file".
                attachment.setUrlName(attachment.getUrl().substring(attachment.getUrl().lastIndexOf('/', attachment.getUrl().lastIndexOf('?')) + 1, attachment.getUrl().lastIndexOf('?')));
            }
        }
    }

    public int getPlayIconResId() {
        return playIconResId;
    }

    /**
     * Status 0 gives the sent icon, 1 the read icon, and any other value, negatives included, the
     * not-sent icon.
     */
    public void updateStatusIcon() {
        if (status == 0) {
            statusIconResId=DrawableIds.message_sent;
        } else if (getStatus() == 1) {
            statusIconResId=DrawableIds.message_read;
        } else {
            statusIconResId=DrawableIds.message_not_sent;
        }
    }

    /**
     * No content flags are reported for this parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public Attachment getAttachment() {
        return attachment;
    }

    public void setLocalMessageId(String messageId) {
        this.localMessageId = messageId;
    }


    public void setStatusIconResId(int statusIconResId) {
        this.statusIconResId = statusIconResId;
    }

    /**
     * Compares derived display fields as well as data fields, so two copies of one message differ
     * until both have run postProcess. A message without a number equals only another without
     * one.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MessageHistory)) return false;
        MessageHistory that = (MessageHistory) o;
        // Fields absent from this chain, such as roomId, roomName, pinned, forwarded, editDate,
        // quotedMessage, urlPreview, mentionUsers, progress and link, can differ between copies
        // that still compare equal.
        return !(!Objects.equals(messageNumber, that.messageNumber) || status != that.status || notification != that.notification || selected != that.selected || mediaReady != that.mediaReady || deleted != that.deleted || labelResId != that.labelResId || groupVisibility != that.groupVisibility || attachmentPreviewVisibility != that.attachmentPreviewVisibility || playIconResId != that.playIconResId || playVisibility != that.playVisibility || statusIconResId != that.statusIconResId || typeIconResId != that.typeIconResId || attachmentVisibility != that.attachmentVisibility || mediaSize != that.mediaSize || !Objects.equals(roomType, that.roomType) || !Objects.equals(type, that.type) || !Objects.equals(message, that.message) || !Objects.equals(sentDate, that.sentDate) || !Objects.equals(from, that.from) || !Objects.equals(id, that.id) || !Objects.equals(localMessageId, that.localMessageId) || !Objects.equals(attachment, that.attachment) || !Objects.equals(formattedTime, that.formattedTime) || !Objects.equals(fromName, that.fromName) || !Objects.equals(mediaUrl, that.mediaUrl) || !Objects.equals(attachmentPreview, that.attachmentPreview) || !Objects.equals(attachmentLabel, that.attachmentLabel) || !Objects.equals(reactions, that.reactions) || !Integer.valueOf(reactionCount).equals(Integer.valueOf(that.reactionCount)) || !Objects.equals(userReactionString, that.userReactionString) || !Objects.equals(userReaction, that.userReaction));
    }

    public int getCollapseGroupId() {
        return collapseGroupId;
    }

    public int getPlayVisibility() {
        return playVisibility;
    }

    public void setMentionUsers(ArrayList<MentionedUser> mentionUsers) {
        this.mentionUsers = mentionUsers;
    }


    public void updatePlayIcon() {
        if (getType().equalsIgnoreCase("text")||getType().equalsIgnoreCase("audio")) {
            this.playIconResId=0;
            this.playVisibility =View.GONE;
        } else {
            String Attachmentextension = "";
            if (getAttachment() != null) {
                if (getAttachment().getUrl() != null && (getAttachment().getUrl().contains("http") || getAttachment().getUrl().contains("https"))) {
                    Attachmentextension = Utilities.getExtentionFromPath(getAttachment().getUrl());
                } else {
                    Attachmentextension = Utilities.getExtentionFromPath("file:///"+getAttachment().getThumbnail());
                }
            }
            if (getType().equalsIgnoreCase("video") || Attachmentextension.equalsIgnoreCase("gif")) {
                this.playVisibility = View.VISIBLE;
                if (Attachmentextension.equalsIgnoreCase("gif")) {
                    this.playIconResId=DrawableIds.gif_icon;
                } else {
                    this.playIconResId=DrawableIds.content_play;
                }
            } else {
                this.playIconResId=0;
                this.playVisibility =View.GONE;
            }
        }
    }

    public String getDisplayType() {
        return displayType;
    }

    public String getQuotedUserName() {
        return quotedUserName;
    }

    public void setPlayIconResId(int playIconResId) {
        this.playIconResId = playIconResId;
    }


    public String getEditDate() {
        return editDate;
    }

    /**
     * Passes sentDate to DateFormatter with an ISO-8601 UTC pattern with milliseconds and the
     * 12-hour pattern "hh:mm aa", then lowercases the result, so an AM/PM marker ends up as am/pm.
     * It also stores the value in formattedTime, a field equals compares, and an empty or null
     * sentDate gives "".
     */
    public String formatSentDate() {
        if (!TextUtils.isEmpty(sentDate)) {
            formattedTime = DateFormatter.format("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "hh:mm aa", sentDate).toLowerCase();
        } else {
            formattedTime = "";
        }
        return formattedTime;
    }

    public void setPlayVisibility(int playVisibility) {
        this.playVisibility = playVisibility;
    }


    public UserData getFrom() {
        return from;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Without a quoted message the previous quotedUserName is kept rather than cleared.
     */
    public void updateQuotedUserName() {
        if (quotedMessage != null) {
            this.quotedUserName=Utilities.getUserName(quotedMessage.getSenderFirstName(), quotedMessage.getSenderLastName());
        }
    }


    public String getGroupMediaId() {
        return groupMediaId;
    }


    public void setQuotedUserName(String quotedUserName) {
        this.quotedUserName = quotedUserName;
    }


    public String getFromName() {
        return fromName;
    }


    public void setNotification(boolean notification) {
        this.notification = notification;
    }

    /**
     * Same result as formatSentDate without returning it; this is the one postProcess calls.
     */
    public void updateFormattedTime() {
        if (!TextUtils.isEmpty(sentDate)) {
            this.formattedTime = DateFormatter.format("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "hh:mm aa", sentDate).toLowerCase();
        } else {
            this.formattedTime= "";
        }
    }

    public int getGroupVisibility() {
        return groupVisibility;
    }

    public void setOtherUserId(int otherUserId) {
        this.otherUserId = otherUserId;
    }


    /**
     * Without a sender the previous fromName is kept rather than cleared.
     */
    public void updateFromName() {
        if (from != null) {
            this.fromName=Utilities.getUserName(from.getFirstName(),from.getLastName());
        }
    }


    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getId() {
        return id;
    }

    /**
     * Resolves the view type for this message, stores it and returns it.
     */
    public int resolveLabelResId() {
        // Notification outranks deleted, and both outrank type; the four in-app share types share
        // one view type and unknown types fall back to TYPE_TEXT. A null type throws only when the
        // message is neither a notification nor deleted.
        if (notification) {
            labelResId = MessageAdapter.TYPE_NOTIFICATION;
        } else if (deleted) {
            labelResId = MessageAdapter.TYPE_DELETE;
        } else {
            switch (getType()) {
                case "text":
                    labelResId = MessageAdapter.TYPE_TEXT;
                    break;
                case "image":
                    labelResId = MessageAdapter.TYPE_IMAGE;
                    break;
                case "audio":
                    labelResId = MessageAdapter.TYPE_AUDIO;
                    break;
                case "video":
                    labelResId = MessageAdapter.TYPE_VIDEO;
                    break;
                case "document":
                    labelResId = MessageAdapter.TYPE_ATTACHMENT;
                    break;
                case "giphy":
                    labelResId = MessageAdapter.TYPE_GIPHY;
                    break;
                case "profile":
                case "socialfeed":
                case "content":
                case "interaction":
                    labelResId = MessageAdapter.TYPE_INTERNAL_SHARE;
                    break;
                default:
                    labelResId = MessageAdapter.TYPE_TEXT;
                    break;
            }
        }
        setLabelResId(labelResId);
        return labelResId;
    }

    /**
     * Same mapping as resolveLabelResId minus the return value; a change to one mapping must be
     * made in both to keep them in step.
     */
    public void updateLabelResId() {
        if (notification) {
            labelResId = MessageAdapter.TYPE_NOTIFICATION;
        } else if (deleted) {
            labelResId = MessageAdapter.TYPE_DELETE;
        } else {
            switch (getType()) {
                case "text":
                    labelResId = MessageAdapter.TYPE_TEXT;
                    break;
                case "image":
                    labelResId = MessageAdapter.TYPE_IMAGE;
                    break;
                case "audio":
                    labelResId = MessageAdapter.TYPE_AUDIO;
                    break;
                case "video":
                    labelResId = MessageAdapter.TYPE_VIDEO;
                    break;
                case "document":
                    labelResId = MessageAdapter.TYPE_ATTACHMENT;
                    break;
                    case "giphy":
                    labelResId = MessageAdapter.TYPE_GIPHY;
                    break;
                case "profile":
                case "socialfeed":
                case "content":
                case "interaction":
                    labelResId = MessageAdapter.TYPE_INTERNAL_SHARE;
                    break;
                default:
                    labelResId = MessageAdapter.TYPE_TEXT;
                    break;
            }
        }
        setLabelResId(labelResId);
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public int getHistoryEnabled() {
        return historyEnabled;
    }

    /**
     * True when the room keeps its history ("isHistoryEnabled" is 1), so the message is stored
     * locally; otherwise the room's stored messages are dropped.
     */
    public boolean isPendingSend() {
        return historyEnabled == 1;
    }

    /**
     * Overwrites the server's isHistoryEnabled value: true stores 1, false stores 0, and
     * isPendingSend reads it back.
     */
    public void setPendingSend(boolean pendingSend) {
        this.historyEnabled = pendingSend ? 1 : 0;
    }


    public String getFormattedTime() {
        return formattedTime;
    }

    public void updateMediaSize() {
        if (getAttachment() != null) {
            this.mediaSize = getAttachment().getProgress();
        } else {
            this.mediaSize=0;
        }
    }
    /**
     * Only a roomType of "group", in any letter case, is VISIBLE; a null or other roomType is
     * GONE.
     */
    public void updateGroupVisibility() {
        if (roomType != null && roomType.equalsIgnoreCase("group")) {
            this.groupVisibility=View.VISIBLE;
        } else {
            this.groupVisibility=View.GONE;
        }
    }

    public String getLocalMessageId() {
        return localMessageId;
    }

    public UrlPreview getUrlPreview() {
        return urlPreview;
    }


    public void setMediaSize(int mediaSize) {
        this.mediaSize = mediaSize;
    }


    public void setGroupVisibility(int groupVisibility) {
        this.groupVisibility = groupVisibility;
    }

    public ArrayList<MentionedUser> getMentionUsers() {
        return mentionUsers;
    }


    public void setLabelResId(int labelResId) {
        this.labelResId = labelResId;
    }

    public String getMessage() {
        return message;
    }

    public void setFormattedTime(String formattedTime) {
        this.formattedTime = formattedTime;
    }

    public ReactionInfo getUserReaction() {
        return userReaction;
    }

    /**
     * Visible only while the attachment reports isUploading; no attachment, or one not uploading,
     * is GONE.
     */
    public void updateAttachmentVisibility() {
        if (getAttachment() != null) {
            if (getAttachment().isUploading()) {
                attachmentVisibility = View.VISIBLE;
            } else {
                attachmentVisibility = View.GONE;
            }
        } else {
            attachmentVisibility = View.GONE;
        }
    }

    public void setUrlPreview(UrlPreview urlPreview) {
        this.urlPreview = urlPreview;
    }

    /**
     * Maps a null notificationType to -1, so callers and writeToParcel never see null.
     */
    public Integer getNotificationType() {
        return notificationType != null ? notificationType : -1;
    }

    public void setAttachmentVisibility(int attachmentVisibility) {
        this.attachmentVisibility = attachmentVisibility;
    }

    public void setUserReaction(ReactionInfo userReaction) {
        this.userReaction = userReaction;
    }

    public int getOtherUserId() {
        return otherUserId;
    }

    public void setQuotedMessage(QuotedMessage quotedMessage) {
        this.quotedMessage = quotedMessage;
    }


    /**
     * Copies the user's own reaction text, or "" when there is none, so userReactionString tracks
     * userReaction after each postProcess.
     */
    public void updateUserReactionString() {
        if (userReaction != null && !TextUtils.isEmpty(userReaction.getReaction())) {
            this.userReactionString=userReaction.getReaction();
        } else {
            this.userReactionString= "";
        }
    }

    public String getUserReactionString() {
        return userReactionString;
    }

    public void setUserReactionString(String userReactionString) {
        this.userReactionString = userReactionString;
    }

    public int getMediaSize() {
        return mediaSize;
    }

    public void setQuotedMessageType(String quotedMessageType) {
        this.quotedMessageType = quotedMessageType;
    }

    public int getAttachmentVisibility() {
        return attachmentVisibility;
    }

    public void setRawCaption(String rawCaption) {
        this.rawCaption = rawCaption;
    }

    public void setMessageNumber(Long messageNumber) {
        this.messageNumber = messageNumber;
    }


    /**
     * Defines the parcel layout the Parcel constructor reads back; each write here has a matching
     * read in the same position there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (messageNumber == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(messageNumber);
        }
        dest.writeString(id);
        dest.writeInt(status);
        dest.writeByte((byte) (deleted ? 1 : 0));
        dest.writeString(type);
        dest.writeString(roomType);
        dest.writeString(roomName);
        dest.writeString(message);
        dest.writeString(sentDate);
        dest.writeString(editDate);
        dest.writeString(localMessageId);
        dest.writeByte((byte) (notification ? 1 : 0));
        // writeParcelable records the nested object's class name before its data, which is why the
        // read side passes a class loader for each nested type.
        dest.writeParcelable(attachment, flags);
        dest.writeParcelable(from, flags);
        dest.writeString(roomId);
        dest.writeByte((byte) (canSend ? 1 : 0));
        dest.writeString(roomImage);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeString(threadId);
        dest.writeInt(collapseGroupId);
        dest.writeString(title);
        dest.writeParcelable(urlPreview, flags);
        dest.writeString(rawMessage);
        dest.writeString(rawCaption);
        dest.writeTypedList(mentionUsers);
        dest.writeByte((byte) (pinned ? 1 : 0));
        dest.writeParcelable(quotedMessage, flags);
        dest.writeString(quotedMessageType);
        dest.writeString(displayType);
        dest.writeInt(historyEnabled);
        dest.writeInt(otherUserId);
        dest.writeString(groupMediaId);
        dest.writeByte((byte) (forwarded ? 1 : 0));
        dest.writeString(reactions);
        dest.writeInt(reactionCount);
        dest.writeString(userReactionString);
        dest.writeByte((byte) (read ? 1 : 0));
        dest.writeInt(labelResId);
        dest.writeString(formattedTime);
        // Same presence-byte scheme as messageNumber: a 0 alone for null, otherwise a 1 followed
        // by the int.
        if (extraIndex == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(extraIndex);
        }
        dest.writeString(fromName);
        dest.writeInt(groupVisibility);
        dest.writeString(mediaUrl);
        dest.writeString(attachmentPreview);
        dest.writeInt(attachmentPreviewVisibility);
        dest.writeInt(playIconResId);
        dest.writeInt(playVisibility);
        dest.writeInt(statusIconResId);
        dest.writeInt(typeIconResId);
        dest.writeString(attachmentLabel);
        dest.writeInt(attachmentVisibility);
        dest.writeInt(mediaSize);
        dest.writeByte((byte) (mediaReady ? 1 : 0));
        dest.writeByte((byte) (urlPreviewHidden ? 1 : 0));
        dest.writeString(link);
        dest.writeString(quotedUserName);
        // Written through the getter, so a null from the server is written as -1.
        dest.writeInt(getNotificationType());
    }


    public int getLabelResId() {
        return labelResId;
    }

    public Long getMessageNumber() {
        return messageNumber;
    }

    public boolean isMediaReady() {
        return mediaReady;
    }

    public boolean isUrlPreviewHidden() {
        return urlPreviewHidden;
    }

    public void setUrlPreviewHidden(boolean urlPreviewHidden) {
        this.urlPreviewHidden = urlPreviewHidden;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

}
