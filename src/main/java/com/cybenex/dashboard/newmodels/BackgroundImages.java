/*
 * Carries four image strings keyed by screen density bucket, hdpi through xxxhdpi, as Gson fills
 * them from JSON, and parcels them as four strings. The Parcel constructor reads them in the same
 * hdpi, xhdpi, xxhdpi, xxxhdpi order that writeToParcel writes them. Null strings survive the
 * round trip because Parcel string writes accept null.
 */
package com.cybenex.dashboard.newmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BackgroundImages implements Parcelable
{
	
	@SerializedName(value = "hdpi")
	private String hdpiImage;
	
	@SerializedName(value = "xhdpi")
	private String xhdpiImage;
	
	@SerializedName(value = "xxhdpi")
	private String xxhdpiImage;

	@SerializedName(value = "xxxhdpi")
	private String xxxhdpiImage;
	
	public BackgroundImages(Parcel in)
	{
		hdpiImage = in.readString();
		xhdpiImage = in.readString();
		xxhdpiImage = in.readString();
		xxxhdpiImage = in.readString();
	}
	
	/**
	 * Gives Gson an instance to fill; any key absent from the JSON leaves its field null.
	 */
	public BackgroundImages()
	{
		
	}
	
	public String getHdpiImage()
	{
		return hdpiImage;
	}
	
	public String getXhdpiImage()
	{
		return xhdpiImage;
	}
	
	public String getXxhdpiImage()
	{
		return xxhdpiImage;
	}

	public String getXxxhdpiImage() {
		return xxxhdpiImage;
	}

	public static final Creator<BackgroundImages> CREATOR = new Creator<BackgroundImages>() {
		@Override
		public BackgroundImages createFromParcel(Parcel in) {
			return new BackgroundImages(in);
		}

		@Override
		public BackgroundImages[] newArray(int size) {
			return new BackgroundImages[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(hdpiImage);
		dest.writeString(xhdpiImage);
		dest.writeString(xxhdpiImage);
		dest.writeString(xxxhdpiImage);
	}
}
