/*
 * Holds the notification and chat message counts delivered as JSON and read through getters. It
 * parcels them as two ints, notificationCount then chatMessageCount, and the Parcel constructor
 * reads them back in that order.
 */
package com.cybenex.dashboard.newmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class NotificationChatCount implements Parcelable
{
	
	/**
	 * A primitive int, so a key absent from the JSON leaves the count at 0.
	 */
	@SerializedName(value = "notificationCount")
	private int notificationCount;
	
	@SerializedName(value ="chatMessageCount")
	private int chatMessageCount;
	
	public NotificationChatCount(
			Parcel in)

	{
		notificationCount = in.readInt();
		chatMessageCount = in.readInt();
	}
	
	public int getChatMessageCount()
	{
		return chatMessageCount;
	}
	
	public int getNotificationCount()
	{
		return notificationCount;
	}
	
	public static final Creator<NotificationChatCount> CREATOR = new Creator<NotificationChatCount>() {
		@Override
		public NotificationChatCount createFromParcel(Parcel in)
		{
			return new NotificationChatCount(in);
		}
		
		@Override
		public NotificationChatCount[] newArray(int size) {
			return new NotificationChatCount[size];
		}
	};
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(notificationCount);
		dest.writeInt(chatMessageCount);
	}
}
