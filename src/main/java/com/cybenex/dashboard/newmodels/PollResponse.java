/*
 * Holds the poll result that Gson fills from JSON under the keys milestone, recognition, content,
 * unifiedfeed and social, each a nested section read through its getter. The no-argument
 * constructor gives Gson an instance to fill. The parcel form carries milestone, recognition,
 * unifiedFeed and social as nested Parcelables in that order, and the Parcel constructor must read
 * them in that same order.
 */
package com.cybenex.dashboard.newmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PollResponse implements Parcelable
{
	@SerializedName("milestone")
	private PollResponseMilestone milestone;

	@SerializedName("recognition")
	private PollResponseRecognition recognition;
	
	@SerializedName("content")
	private PollResponseUnifiedFeed content;
	
	@SerializedName("unifiedfeed")
	private PollResponseUnifiedFeed unifiedFeed;

	@SerializedName("social")
	private PollResponseSocial social;

	public PollResponse()
	{

	}

	public PollResponse(Parcel in)
	{
		// Passing each section's class loader lets readParcelable resolve the nested class, and a
		// section written as null reads back as null.
		milestone = in.readParcelable(PollResponseMilestone.class.getClassLoader());
		recognition = in.readParcelable(PollResponseRecognition.class.getClassLoader());
		unifiedFeed = in.readParcelable(PollResponseUnifiedFeed.class.getClassLoader());
		social = in.readParcelable(PollResponseSocial.class.getClassLoader());
	}

	/**
	 * content and unifiedFeed share the PollResponseUnifiedFeed type but are filled from separate
	 * JSON keys.
	 */
	public PollResponseUnifiedFeed getContent() {
		return content;
	}

	public PollResponseMilestone getMilestone() {
		return milestone;
	}

	public PollResponseRecognition getRecognition() {
		return recognition;
	}

	public PollResponseSocial getSocial() {
		return social;
	}

	public static final Creator<PollResponse> CREATOR = new Creator<PollResponse>() {
		@Override
		public PollResponse createFromParcel(Parcel in) {
			return new PollResponse(in);
		}
		
		@Override
		public PollResponse[] newArray(int size) {
			return new PollResponse[size];
		}
	};
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	public PollResponseUnifiedFeed getUnifiedFeed()
	{
		return unifiedFeed;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(milestone,flags);
		dest.writeParcelable(recognition,flags);
		dest.writeParcelable(unifiedFeed,flags);
		dest.writeParcelable(social, flags);
	}
}
