/*
 * Holds a chat group from the server (room id, hub id, name, image, owner and deleted state) and
 * passes it through a Parcel. The Parcel constructor and writeToParcel both use the order roomId,
 * hubId, groupName, image, groupOwner, isDeleted; the JSON field order differs but does not affect
 * the Parcel.
 */
package com.cybenex.hechat.new_models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CreateGroup implements Parcelable {

	/**
	 * An int, not a boolean, so Gson expects a number for this JSON key.
	 */
	@Expose
	@SerializedName("isDeleted")
	private int isDeleted;
	@Expose
	@SerializedName("groupOwner")
	private String groupOwner;
	@Expose
	@SerializedName("image")
	private String image;
	@Expose
	@SerializedName("groupName")
	private String groupName;
	@Expose
	@SerializedName("hubId")
	private int hubId;
	@Expose
	@SerializedName("roomId")
	private String roomId;


	public CreateGroup(Parcel in) {
		roomId = in.readString();
		hubId = in.readInt();
		groupName = in.readString();
		image = in.readString();
		groupOwner = in.readString();
		isDeleted = in.readInt();
	}

	public static final Creator<CreateGroup> CREATOR = new Creator<CreateGroup>() {
		@Override
		public CreateGroup createFromParcel(Parcel in) {
			return new CreateGroup(in);
		}

		@Override
		public CreateGroup[] newArray(int size) {
			return new CreateGroup[size];
		}
	};

	public CreateGroup() {

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(roomId);
		dest.writeInt(hubId);
		dest.writeString(groupName);
		dest.writeString(image);
		dest.writeString(groupOwner);
		dest.writeInt(isDeleted);
	}
}
