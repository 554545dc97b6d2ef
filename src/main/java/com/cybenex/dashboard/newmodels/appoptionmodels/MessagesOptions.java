/*
 * Holds three messaging flags parsed by Gson: whether messaging is allowed and where message
 * buttons appear. They are written into an Android Parcel as one byte value each.
 */
package com.cybenex.dashboard.newmodels.appoptionmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MessagesOptions implements Parcelable {

    @SerializedName("canSendAndReceiveMessages")
    private boolean canSendAndReceiveMessages;
    @SerializedName("showMessageButtonInUserProfile")
    private boolean showMessageButtonInUserProfile;
    @SerializedName("showSendMessageInFloatingButton")
    private boolean showSendMessageInFloatingButton;

    public MessagesOptions() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is canSendAndReceiveMessages, showMessageButtonInUserProfile,
        // showSendMessageInFloatingButton. The Parcel constructor must read exactly this sequence.
        dest.writeByte((byte) (this.canSendAndReceiveMessages ? 1 : 0));
        dest.writeByte((byte) (this.showMessageButtonInUserProfile ? 1 : 0));
        dest.writeByte((byte) (this.showSendMessageInFloatingButton ? 1 : 0));
    }

    public MessagesOptions(Parcel in) {
        // Any non-zero byte reads as true, so the 1 written for true comes back as true.
        this.canSendAndReceiveMessages = in.readByte() != 0;
        this.showMessageButtonInUserProfile = in.readByte() != 0;
        this.showSendMessageInFloatingButton = in.readByte() != 0;
    }

    public static final Creator<MessagesOptions> CREATOR = new Creator<MessagesOptions>() {
        @Override
        public MessagesOptions createFromParcel(Parcel source) {
            return new MessagesOptions(source);
        }

        @Override
        public MessagesOptions[] newArray(int size) {
            return new MessagesOptions[size];
        }
    };
}
