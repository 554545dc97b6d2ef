/*
 * Holds four messaging flags that Gson parses from JSON and that pass between Android components
 * as a Parcelable. Only two of the flags have getters. canSendAndReceiveMessages can also be
 * changed after parsing through its setter, so a parcel written later carries the changed value.
 */
package com.cybenex.dashboard.newmodels.apppermissionmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MessagesPermissions implements Parcelable {

    @SerializedName("canCreateChatGroup")
    private boolean canCreateChatGroup;

    @SerializedName("canSendAndReceiveMessages")
    private boolean canSendAndReceiveMessages;

    @SerializedName("showMessageButtonInUserProfile")
    private boolean showMessageButtonInUserProfile;

    @SerializedName("showSendMessageInFloatingButton")
    private boolean showSendMessageInFloatingButton;

    public boolean getCanCreateChatGroup() {
        return canCreateChatGroup;
    }

    public boolean getCanSendAndReceiveMessages() {
        return canSendAndReceiveMessages;
    }

    /**
     * Overwrites the parsed value on this instance only.
     */
    public void setCanSendAndReceiveMessages(boolean canSendAndReceiveMessages) {
        this.canSendAndReceiveMessages = canSendAndReceiveMessages;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The bytes are written in a different order from the field declarations, starting with
        // canSendAndReceiveMessages and ending with canCreateChatGroup. The Parcel constructor
        // reads them in the same order, so both sides must change together.
        dest.writeByte((byte) (this.canSendAndReceiveMessages ? 1 : 0));
        dest.writeByte((byte) (this.showMessageButtonInUserProfile ? 1 : 0));
        dest.writeByte((byte) (this.showSendMessageInFloatingButton ? 1 : 0));
        dest.writeByte((byte) (this.canCreateChatGroup ? 1 : 0));
    }

    public MessagesPermissions() {
    }

    public MessagesPermissions(Parcel in) {
        this.canSendAndReceiveMessages = in.readByte() != 0;
        this.showMessageButtonInUserProfile = in.readByte() != 0;
        this.showSendMessageInFloatingButton = in.readByte() != 0;
        this.canCreateChatGroup = in.readByte() != 0;
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public MessagesPermissions createFromParcel(Parcel source) {
            return new MessagesPermissions(source);
        }

        @Override
        public MessagesPermissions[] newArray(int size) {
            return new MessagesPermissions[size];
        }
    };
}
