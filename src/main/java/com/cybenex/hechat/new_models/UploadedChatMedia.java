/*
 * Models an upload response whose JSON "status" maps to the boolean success, alongside a message,
 * a numeric code and an UploadedChatResult payload. It is parcelable, and no getters are declared,
 * so its state leaves the object only through the Parcel.
 */
package com.cybenex.hechat.new_models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UploadedChatMedia implements Parcelable {
    @SerializedName("status")
    private boolean success;

    @SerializedName("message")
    private String message;

    @SerializedName("data")
    private UploadedChatResult data;

    @SerializedName("code")
    private int code;

    public UploadedChatMedia() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean goes out as a 0/1 byte, and the constructor treats any non-zero byte as
        // true.
        dest.writeByte((byte) (success ? 1 : 0));
        dest.writeString(message);
        dest.writeParcelable(data, flags);
        dest.writeInt(code);
    }

    public UploadedChatMedia(Parcel in) {
        success = in.readByte() != 0;
        message = in.readString();
        data = in.readParcelable(UploadedChatResult.class.getClassLoader());
        code = in.readInt();
    }

    public static final Creator<UploadedChatMedia> CREATOR = new Creator<UploadedChatMedia>() {
        @Override
        public UploadedChatMedia createFromParcel(Parcel in) {
            return new UploadedChatMedia(in);
        }

        @Override
        public UploadedChatMedia[] newArray(int size) {
            return new UploadedChatMedia[size];
        }
    };
}
