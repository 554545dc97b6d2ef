/*
 * Describes a room after a join or leave call: its id and type plus three message lists, two of
 * them filled by Gson from "message" and "deletedMessages". The Parcel constructor rebuilds each
 * list through the element type's CREATOR, in the order writeToParcel wrote them, so the five
 * writes and five reads must stay aligned.
 */
package com.cybenex.hechat.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class JoinLeaveRoomData implements Parcelable {
    @SerializedName("id")
    private String roomId;
    @SerializedName("type")
    private String type;
    /**
     * Unlike the other fields, this list is public and unannotated, so code outside the class can
     * assign it directly.
     */
    public ArrayList<ChatMessage> messages;
    @SerializedName("message")
    private ArrayList<ChatMessageArch> archivedMessages;

    @SerializedName("deletedMessages")
    private ArrayList<ChatMessageArch> deletedMessages;

    public JoinLeaveRoomData() {
    }

    public JoinLeaveRoomData(Parcel in) {
        roomId = in.readString();
        type = in.readString();
        // A list written as null comes back null rather than empty, because createTypedArrayList
        // mirrors the null marker that writeTypedList writes.
        messages = in.createTypedArrayList(ChatMessage.CREATOR);
        archivedMessages = in.createTypedArrayList(ChatMessageArch.CREATOR);
        deletedMessages = in.createTypedArrayList(ChatMessageArch.CREATOR);
    }

    public static final Creator<JoinLeaveRoomData> CREATOR = new Creator<JoinLeaveRoomData>() {
        @Override
        public JoinLeaveRoomData createFromParcel(Parcel in) {
            return new JoinLeaveRoomData(in);
        }

        @Override
        public JoinLeaveRoomData[] newArray(int size) {
            return new JoinLeaveRoomData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(roomId);
        dest.writeString(type);
        dest.writeTypedList(messages);
        dest.writeTypedList(archivedMessages);
        dest.writeTypedList(deletedMessages);
    }
}
