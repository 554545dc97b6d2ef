/*
 * Wraps a group-creation response: a message, a boolean status, an int code and a nested
 * CreateNewGroupData under the data key, moved between components as a Parcel.
 */
package com.cybenex.hechat.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CreateNewGroupResult implements Parcelable {

    @SerializedName("message")
    private String message;

    @SerializedName("status")
    private boolean status;

    @SerializedName("code")
    private int code;

    @SerializedName("data")
    private CreateNewGroupData data;

    public CreateNewGroupResult() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.message);
        dest.writeByte((byte) (this.status ? 1 : 0));
        dest.writeInt(this.code);
        // The nested data is written with its class recorded and rebuilt with CreateNewGroupData's
        // class loader; a null data comes back as null. Here message comes before status, which
        // differs from EditGroupResult and GroupInfoResult, so each class's reader must follow its
        // own writer.
        dest.writeParcelable(this.data, flags);
    }

    public CreateNewGroupResult(Parcel in) {
        this.message = in.readString();
        this.status = in.readByte() != 0;
        this.code = in.readInt();
        this.data = in.readParcelable(CreateNewGroupData.class.getClassLoader());
    }

    public static final Creator<CreateNewGroupResult> CREATOR = new Creator<CreateNewGroupResult>() {
        @Override
        public CreateNewGroupResult createFromParcel(Parcel source) {
            return new CreateNewGroupResult(source);
        }

        @Override
        public CreateNewGroupResult[] newArray(int size) {
            return new CreateNewGroupResult[size];
        }
    };
}
