/*
 * Carries a room id, a message text, three lists of message ids under the keys deletedMessageIds,
 * messageIds and cannotDeleteMessageIds, and a user id. It is filled from JSON and passed between
 * components as a Parcel whose write and read sequences must stay in the same order.
 */
package com.cybenex.hechat.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class ChatMessageDeleteData implements Parcelable {

    @SerializedName("roomId")
    private String roomId;

    @SerializedName("message")
    private String message;

    @SerializedName("deletedMessageIds")
    private ArrayList<String> deletedMessageIds;

    @SerializedName("messageIds")
    private ArrayList<String> messageIds;

    @SerializedName("cannotDeleteMessageIds")
    private ArrayList<String> cannotDeleteMessageIds;

    @SerializedName("userId")
    private int userId;

    public ChatMessageDeleteData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.roomId);
        dest.writeString(this.message);
        // Each list is written as a length followed by its strings, and createStringArrayList
        // reads that back into a new ArrayList. A null list is written with a negative length and
        // read back as null, not as an empty list.
        dest.writeStringList(this.deletedMessageIds);
        dest.writeStringList(this.messageIds);
        dest.writeStringList(this.cannotDeleteMessageIds);
        dest.writeInt(this.userId);
    }

    public ChatMessageDeleteData(Parcel in) {
        this.roomId = in.readString();
        this.message = in.readString();
        this.deletedMessageIds = in.createStringArrayList();
        this.messageIds = in.createStringArrayList();
        this.cannotDeleteMessageIds = in.createStringArrayList();
        this.userId = in.readInt();
    }

    public static final Creator<ChatMessageDeleteData> CREATOR = new Creator<ChatMessageDeleteData>() {
        @Override
        public ChatMessageDeleteData createFromParcel(Parcel source) {
            return new ChatMessageDeleteData(source);
        }

        @Override
        public ChatMessageDeleteData[] newArray(int size) {
            return new ChatMessageDeleteData[size];
        }
    };
}
