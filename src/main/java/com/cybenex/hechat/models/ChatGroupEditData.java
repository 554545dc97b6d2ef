/*
 * Carries a group's id, name and image link, taken from the "id", "name" and "image" JSON keys,
 * and moves them across a Parcel as three strings. It has no accessors, so the fields are set only
 * through Gson and the Parcel constructor.
 */
package com.cybenex.hechat.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ChatGroupEditData implements Parcelable {

    public ChatGroupEditData() {
    }

    @SuppressWarnings("unused")
    @SerializedName(value = "id")
    private String groupId;

    @SuppressWarnings("unused")
    @SerializedName(value = "name")
    private String groupName;

    @SuppressWarnings("unused")
    @SerializedName(value = "image")
    private String imageUrl;

    //region Parcel Implementation
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The three strings go in as id, name, image, and the Parcel constructor reads them back
        // in that same order. Swapping either side would silently put a name into the id.
        dest.writeString(this.groupId);
        dest.writeString(this.groupName);
        dest.writeString(this.imageUrl);
    }

    public ChatGroupEditData(Parcel in) {
        this.groupId = in.readString();
        this.groupName = in.readString();
        this.imageUrl = in.readString();
    }

    public static final Parcelable.Creator<ChatGroupEditData> CREATOR = new Parcelable.Creator<ChatGroupEditData>() {
        public ChatGroupEditData createFromParcel(Parcel source) {
            return new ChatGroupEditData(source);
        }

        public ChatGroupEditData[] newArray(int size) {
            return new ChatGroupEditData[size];
        }
    };

    //endregion
}
