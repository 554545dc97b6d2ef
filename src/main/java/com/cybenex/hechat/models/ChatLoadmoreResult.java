/*
 * Holds a response page with status, message, code and a "data" array of ChatMessageArch, plus a
 * public messages list of ChatMessage. Only status, message, code and messages go through the
 * Parcel. data is filled by Gson alone and is not written, so after a round trip it is null.
 */
package com.cybenex.hechat.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class ChatLoadmoreResult implements Parcelable {

    @SerializedName(value = "status")
    private boolean status;

    @SerializedName(value = "message")
    private String message;

    @SerializedName(value = "code")
    private int code;

    @SerializedName(value = "data")
    private ArrayList<ChatMessageArch> data;

    /**
     * Gson would match this list only to a "messages" key. It is the list that writeToParcel and
     * the Parcel constructor carry.
     */
    public ArrayList<ChatMessage> messages;

    public ChatLoadmoreResult() {
    }

    //region Parcel Implementation

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.status ? (byte) 1 : (byte) 0);
        dest.writeString(this.message);
        dest.writeInt(this.code);
        // The four values are read back in this order by the Parcel constructor, and the list is
        // rebuilt with ChatMessage.CREATOR.
        dest.writeTypedList(this.messages);
    }

    public ChatLoadmoreResult(Parcel in) {
        this.status = in.readByte() != 0;
        this.message = in.readString();
        this.code = in.readInt();
        this.messages = in.createTypedArrayList(ChatMessage.CREATOR);
    }

    public static final Parcelable.Creator<ChatLoadmoreResult> CREATOR = new Parcelable.Creator<ChatLoadmoreResult>() {
        public ChatLoadmoreResult createFromParcel(Parcel source) {
            return new ChatLoadmoreResult(source);
        }

        public ChatLoadmoreResult[] newArray(int size) {
            return new ChatLoadmoreResult[size];
        }
    };

    //endregion
}
