/*
 * Holds one chat room's payload: its room id, the "messages" array as ChatListMessages and the
 * "users" array as ChatSearchUser objects. It also implements PostProcessable, and its postProcess
 * does nothing but call Utilities.e with a fixed tag and text. The Parcel form writes the room id
 * and then the two typed lists.
 */
package com.cybenex.hechat.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.cybenex.network.processapi.PostProcessable;
import com.cybenex.util.Utilities;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class ChatListData implements Parcelable, PostProcessable {

    public ChatListData() {
    }

    @SuppressWarnings("unused")
    @SerializedName(value = "roomId")
    private String roomId;

    @SuppressWarnings("unused")
    @SerializedName(value = "messages")
    private ArrayList<ChatListMessages> messages;

    @SuppressWarnings("unused")
    @SerializedName(value = "users")
    private ArrayList<ChatSearchUser> users;

    @Override
    public void postProcess() {
        // The same literal is passed for both arguments, so nothing about the room's data reaches
        // this call.
        Utilities.e("gsonPostProcess", "gsonPostProcess");
    }

    //region Parcel Implementation
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.roomId);
        dest.writeTypedList(this.messages);
        dest.writeTypedList(this.users);
    }

    public ChatListData(Parcel in) {
        this.roomId = in.readString();
        // Each list is rebuilt with its element type's CREATOR, so the lists must be read in the
        // order they were written: messages before users.
        this.messages = in.createTypedArrayList(ChatListMessages.CREATOR);
        this.users = in.createTypedArrayList(ChatSearchUser.CREATOR);
    }

    public static final Parcelable.Creator<ChatListData> CREATOR = new Parcelable.Creator<ChatListData>() {
        public ChatListData createFromParcel(Parcel source) {
            return new ChatListData(source);
        }

        public ChatListData[] newArray(int size) {
            return new ChatListData[size];
        }
    };

    //endregion
}
