/*
 * Wraps a group-edit response: status, message, code and a nested ChatGroupEditData under data,
 * with the Parcel writer and reader using the same order.
 */
package com.cybenex.hechat.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class EditGroupResult implements Parcelable {

    @SerializedName("status")
    private boolean status;

    @SerializedName("message")
    private String message;

    @SerializedName("code")
    private int code;

    @SerializedName("data")
    private ChatGroupEditData data;

    public EditGroupResult() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // status is written first as a single byte, 1 or 0, and read back as true for any non-zero
        // byte. The nested data is rebuilt through ChatGroupEditData's class loader and is null
        // when null was written.
        dest.writeByte((byte) (this.status ? 1 : 0));
        dest.writeString(this.message);
        dest.writeInt(this.code);
        dest.writeParcelable(this.data, flags);
    }

    public EditGroupResult(Parcel in) {
        this.status = in.readByte() != 0;
        this.message = in.readString();
        this.code = in.readInt();
        this.data = in.readParcelable(ChatGroupEditData.class.getClassLoader());
    }

    public static final Creator<EditGroupResult> CREATOR = new Creator<EditGroupResult>() {
        @Override
        public EditGroupResult createFromParcel(Parcel source) {
            return new EditGroupResult(source);
        }

        @Override
        public EditGroupResult[] newArray(int size) {
            return new EditGroupResult[size];
        }
    };
}
