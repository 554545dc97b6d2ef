/*
 * Holds the envelope of a join or leave room response (status flag, message, numeric code and
 * nested room data) and parcels those four values in exactly that order.
 */
package com.cybenex.hechat.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class JoinLeaveRoomResult implements Parcelable {

    @SerializedName("status")
    private boolean success;
    @SerializedName("message")
    private String message;
    @SerializedName("code")
    private int code;
    @SerializedName("data")
    private JoinLeaveRoomData data;

    public JoinLeaveRoomResult() {
    }

    public JoinLeaveRoomResult(Parcel in) {
        // The boolean travels as one byte, 1 for true and 0 for false; any nonzero byte reads back
        // as true.
        success = in.readByte() != 0;
        message = in.readString();
        code = in.readInt();
        // The JoinLeaveRoomData class loader lets the nested object be located. A null data field
        // written by writeParcelable reads back as null.
        data = in.readParcelable(JoinLeaveRoomData.class.getClassLoader());
    }

    public static final Creator<JoinLeaveRoomResult> CREATOR = new Creator<JoinLeaveRoomResult>() {
        @Override
        public JoinLeaveRoomResult createFromParcel(Parcel in) {
            return new JoinLeaveRoomResult(in);
        }

        @Override
        public JoinLeaveRoomResult[] newArray(int size) {
            return new JoinLeaveRoomResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (success ? 1 : 0));
        dest.writeString(message);
        dest.writeInt(code);
        dest.writeParcelable(data, flags);
    }
}
