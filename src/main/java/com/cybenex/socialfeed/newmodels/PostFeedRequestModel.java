/*
 * Request body for creating or editing a feed post. Callers fill it through setters, and Gson
 * serializes each field under the key in its SerializedName. It is also Parcelable, but the parcel
 * holds only part of the state. Language, post text, schedule time, Giphy URL and media, raw text,
 * tagged users, channel ID and URL preview are written. mediaIds, isEdit and isScheduled are not,
 * so they are null after a parcel round trip.
 */
package com.cybenex.socialfeed.newmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.cybenex.content.new_models.MentionedUser;
import com.cybenex.socialfeed.models.GiphyMedia;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class PostFeedRequestModel implements Parcelable {

    @SerializedName("langCode")
    private String langCode;
    @SerializedName("mediaIds")
    private ArrayList<Integer> mediaIds;
    /**
     * isEdit and isScheduled are boxed Booleans, so they stay null until set. A default Gson
     * leaves null fields out of the JSON.
     */
    @SerializedName("isEdit")
    private Boolean isEdit;
    @SerializedName("isScheduled")
    private Boolean isScheduled;
    /**
     * postText, rawPostText and urlPreview start as empty strings, so a request built without
     * those setters still sends "" for each.
     */
    @SerializedName("postText")
    private String postText = "";
    @SerializedName("giphyUrl")
    private String giphyUrl = null;
    @SerializedName("rawPostText")
    private String rawPostText = "";
    @SerializedName("urlPreview")
    private String urlPreview = "";
    @SerializedName("scheduledOn")
    private String scheduledOn;
    @SerializedName("giphy")
    private GiphyMedia giphy;
    @SerializedName("taggedUsers")
    private ArrayList<MentionedUser> taggedUsers;
    /**
     * channelId is a nullable Integer, which is why writeToParcel needs the marker byte.
     */
    @SerializedName("channelId")
    private Integer channelId;

    /**
     * No-argument constructor for building a request through the setters; Gson can also
     * instantiate the class with it.
     */
    public PostFeedRequestModel() {

    }

    public void setEdit(Boolean edit) {
        isEdit = edit;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A field added to one method
     * must be added to the other at the same position, or every later read gets the wrong value.
     */
    public PostFeedRequestModel(Parcel in) {
        this.langCode = in.readString();
        this.postText = in.readString();
        this.scheduledOn = in.readString();
        this.giphyUrl = in.readString();
        // The GiphyMedia class loader lets the nested Parcelable be found. A null giphy is written
        // and read back as null.
        this.giphy = in.readParcelable(GiphyMedia.class.getClassLoader());
        this.rawPostText = in.readString();
        // createTypedArrayList gives null when writeTypedList was given a null list, so
        // taggedUsers can come back null.
        this.taggedUsers = in.createTypedArrayList(MentionedUser.CREATOR);

        // A marker byte comes before channelId because writeInt cannot carry null. 0 means null; 1
        // means an int follows. For example, 42 is written as 1 then 42, and null as 0 alone.
        if (in.readByte() == 0) {
            this.channelId = null;
        } else {
            this.channelId = in.readInt();
        }

        this.urlPreview = in.readString();

    }


    public void setGiphy(GiphyMedia giphy) {
        this.giphy = giphy;
    }

    public void setLangCode(String langCode) {
        this.langCode = langCode;
    }

    public void setMediaIds(ArrayList<Integer> mediaIds) {
        this.mediaIds = mediaIds;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public void setPostText(String postText) {
        this.postText = postText;
    }

    public void setRawPostText(String rawPostText) {
        this.rawPostText = rawPostText;
    }

    public void setScheduled(Boolean scheduled) {
        isScheduled = scheduled;
    }

    public void setScheduledOn(String scheduledOn) {
        this.scheduledOn = scheduledOn;
    }

    public void setChannelId(Integer channelId) {
        this.channelId = channelId;
    }

    public void setTaggedUsers(ArrayList<MentionedUser> taggedUsers) {
        this.taggedUsers = taggedUsers;
    }

    public void setUrlPreview(String urlPreview) {
        this.urlPreview = urlPreview;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.langCode);
        dest.writeString(this.postText);
        dest.writeString(this.scheduledOn);
        dest.writeString(this.giphyUrl);
        dest.writeParcelable(this.giphy, flags);
        dest.writeString(this.rawPostText);
        dest.writeTypedList(this.taggedUsers);
        if (this.channelId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.channelId);
        }
        dest.writeString(this.urlPreview);
    }

    /**
     * The static CREATOR that Android's Parcelable contract requires; it rebuilds requests through
     * the Parcel constructor.
     */
    public static final Creator<PostFeedRequestModel> CREATOR = new Creator<PostFeedRequestModel>() {
        @Override
        public PostFeedRequestModel createFromParcel(Parcel in) {
            return new PostFeedRequestModel(in);
        }

        @Override
        public PostFeedRequestModel[] newArray(int size) {
            return new PostFeedRequestModel[size];
        }
    };
}
