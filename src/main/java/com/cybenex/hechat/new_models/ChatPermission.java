/*
 * Carries the single server flag that says whether sending and receiving is allowed, and passes it
 * through a Parcel as one byte, 1 for true.
 */
package com.cybenex.hechat.new_models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ChatPermission implements Parcelable {

	@SerializedName("canSendAndReceive")
    private boolean canSendAndReceive;

	public ChatPermission(Parcel in) {
		// Any nonzero byte reads as true, and an object made by the no-argument constructor starts
		// as false.
		canSendAndReceive = in.readByte() != 0;
	}

	public static final Creator<ChatPermission> CREATOR = new Creator<ChatPermission>() {
		@Override
		public ChatPermission createFromParcel(Parcel in) {
			return new ChatPermission(in);
		}

		@Override
		public ChatPermission[] newArray(int size) {
			return new ChatPermission[size];
		}
	};

	public ChatPermission() {

	}

	public boolean getCanSendAndReceive() {
		return canSendAndReceive;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte((byte) (canSendAndReceive ? 1 : 0));
	}
}
