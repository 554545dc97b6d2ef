/*
 * Top-level response for an app update check: a Boolean status, a message and the nested
 * AppUpdateData. The parcel stores status as a three-state byte so that a null status survives,
 * then the message, then the nested object.
 */
package com.cybenex.users.newmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ModelAppUpdate implements Parcelable {
    @Expose
    @SerializedName("status")
    private Boolean status;

    @Expose
    @SerializedName("message")
    private String message;

    @Expose
    @SerializedName("data")
    private AppUpdateData appUpdateData;

    public ModelAppUpdate(Parcel in) {
        byte tmpStatus = in.readByte();
        // Byte 0 restores null, 1 restores true, and any other value restores false; the writer
        // uses 2 for false.
        status = tmpStatus == 0 ? null : tmpStatus == 1;
        message = in.readString();
        appUpdateData = in.readParcelable(AppUpdateData.class.getClassLoader());
    }

    public static final Creator<ModelAppUpdate> CREATOR = new Creator<ModelAppUpdate>() {
        @Override
        public ModelAppUpdate createFromParcel(Parcel in) {
            return new ModelAppUpdate(in);
        }

        @Override
        public ModelAppUpdate[] newArray(int size) {
            return new ModelAppUpdate[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Encodes null as 0, true as 1 and false as 2, matching the decoding in the parcel
        // constructor.
        dest.writeByte((byte) (status == null ? 0 : status ? 1 : 2));
        dest.writeString(message);
        dest.writeParcelable(appUpdateData, flags);
    }
}
