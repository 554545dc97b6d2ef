/*
 * Wraps one user id that Gson reads from the JSON key userid, and parcels it as a single int.
 */
package com.cybenex.dashboard.newmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class OrgCartUserId implements Parcelable
{
	/**
	 * Gson creates instances without running a constructor, so the field is set from the JSON. An
	 * absent key still leaves the int default of 0.
	 */
	@SerializedName(value = "userid")
	private int userId = 0;
	
	public OrgCartUserId(Parcel in)
	{
		userId = in.readInt();
	}
	
	public static final Creator<OrgCartUserId> CREATOR = new Creator<OrgCartUserId>() {
		@Override
		public OrgCartUserId createFromParcel(Parcel in)
		{
			return new OrgCartUserId(in);
		}
		
		@Override
		public OrgCartUserId[] newArray(int size) {
			return new OrgCartUserId[size];
		}
	};
	
	public int getUserId()
	{
		return userId;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(userId);
	}
}
