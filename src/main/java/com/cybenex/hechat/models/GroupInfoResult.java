/*
 * Wraps a group-information response: status, message, code and a nested ChatGroupInfoData under
 * data. It is carried as a Parcel with the same layout as EditGroupResult but a different nested
 * type.
 */
package com.cybenex.hechat.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GroupInfoResult implements Parcelable {

    @SerializedName("status")
    private boolean status;

    @SerializedName("message")
    private String message;

    @SerializedName("code")
    private int code;

    @SerializedName("data")
    private ChatGroupInfoData data;

    public GroupInfoResult() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (this.status ? 1 : 0));
        dest.writeString(this.message);
        dest.writeInt(this.code);
        // The nested ChatGroupInfoData is written with its class recorded and read back with that
        // class's loader, so a null data yields null. The status byte is read as true for any
        // non-zero value.
        dest.writeParcelable(this.data, flags);
    }

    public GroupInfoResult(Parcel in) {
        this.status = in.readByte() != 0;
        this.message = in.readString();
        this.code = in.readInt();
        this.data = in.readParcelable(ChatGroupInfoData.class.getClassLoader());
    }

    public static final Creator<GroupInfoResult> CREATOR = new Creator<GroupInfoResult>() {
        @Override
        public GroupInfoResult createFromParcel(Parcel source) {
            return new GroupInfoResult(source);
        }

        @Override
        public GroupInfoResult[] newArray(int size) {
            return new GroupInfoResult[size];
        }
    };
}
