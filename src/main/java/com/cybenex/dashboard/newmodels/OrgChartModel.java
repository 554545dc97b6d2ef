/*
 * Wraps a single url string read from JSON and parcels it as one string, which may be null because
 * Parcel string writes accept null.
 */
package com.cybenex.dashboard.newmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class OrgChartModel implements Parcelable
{
	@SerializedName(value ="url")
	private String url;
	
	/**
	 * Reads the one string that writeToParcel writes. Because this is the only constructor, Gson
	 * allocates instances without calling it.
	 */
	public OrgChartModel(Parcel in)
	{
		url = in.readString();
	}
	
	public static final Creator<OrgChartModel> CREATOR = new Creator<OrgChartModel>() {
		@Override
		public OrgChartModel createFromParcel(Parcel in) {
			return new OrgChartModel(in);
		}
		
		@Override
		public OrgChartModel[] newArray(int size) {
			return new OrgChartModel[size];
		}
	};
	
	public String getUrl()
	{
		return url;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(url);
	}
}
