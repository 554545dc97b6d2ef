/*
 * Wraps a response envelope with a status flag, a message, a numeric code and a ChatListData
 * payload. writeToParcel and the Parcel constructor move the four fields in the same order, the
 * flag as a byte and the payload as a nested Parcelable.
 */
package com.cybenex.hechat.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ChatListResult implements Parcelable {

    public ChatListResult() {
    }

    @SuppressWarnings("unused")
    @SerializedName(value = "status")
    private boolean status;

    @SuppressWarnings("unused")
    @SerializedName(value = "message")
    private String message;

    @SuppressWarnings("unused")
    @SerializedName(value = "code")
    private int code;

    @SuppressWarnings("unused")
    @SerializedName(value = "data")
    private ChatListData data;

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
        dest.writeParcelable(this.data, flags);
    }

    public ChatListResult(Parcel in) {
        this.status = in.readByte() != 0;
        this.message = in.readString();
        this.code = in.readInt();
        // The payload is read with ChatListData's class loader. Since writeParcelable records a
        // null, a result whose "data" was absent comes back with null here.
        this.data = in.readParcelable(ChatListData.class.getClassLoader());
    }

    public static final Parcelable.Creator<ChatListResult> CREATOR = new Parcelable.Creator<ChatListResult>() {
        public ChatListResult createFromParcel(Parcel source) {
            return new ChatListResult(source);
        }

        public ChatListResult[] newArray(int size) {
            return new ChatListResult[size];
        }
    };

    //endregion
}
