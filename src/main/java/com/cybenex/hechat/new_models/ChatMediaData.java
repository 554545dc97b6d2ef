/*
 * Ties one media entry to its message id, a user, a MediaAttachment and a UrlPreview, filled from
 * JSON and passable through a Parcel. The constructor reads messageId first, then the three nested
 * Parcelables in the order writeToParcel writes them, each rebuilt through its own class's
 * CREATOR.
 */
package com.cybenex.hechat.new_models;

import android.os.Parcel;
import android.os.Parcelable;

import com.cybenex.base.model.UserData;

import com.google.gson.annotations.SerializedName;

public class ChatMediaData implements Parcelable {

    @SerializedName("user")
    private UserData user;

    @SerializedName("messageId")
    private String messageId;

    @SerializedName("attachment")
    private MediaAttachment attachment;

    @SerializedName("urlPreview")
    private UrlPreview urlPreview;

    public ChatMediaData(Parcel in) {
        messageId = in.readString();
        // Each readParcelable needs the nested type's class loader to find its CREATOR, and a null
        // written by writeParcelable comes back as null.
        user = (UserData) in.readParcelable(UserData.class.getClassLoader());
        attachment = (MediaAttachment) in.readParcelable(MediaAttachment.class.getClassLoader());
        urlPreview = (UrlPreview) in.readParcelable(UrlPreview.class.getClassLoader());
    }

    public static final Parcelable.Creator<ChatMediaData> CREATOR = new Parcelable.Creator<ChatMediaData>() {
        @Override
        public ChatMediaData createFromParcel(Parcel in) {
            return new ChatMediaData(in);
        }

        @Override
        public ChatMediaData[] newArray(int size) {
            return new ChatMediaData[size];
        }
    };

    public MediaAttachment getAttachment() {
        return attachment;
    }

    public String getMessageId() {
        return messageId;
    }

    public UrlPreview getUrlPreview() {
        return urlPreview;
    }

    public UserData getUser() {
        return user;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(messageId);
        dest.writeParcelable(user, flags);
        // writeParcelable writes the class name before the object, which lets the reading side
        // pick the type.
        dest.writeParcelable(attachment, flags);
        dest.writeParcelable(urlPreview, flags);
    }
}
