/*
 * Groups five poll sections, milestone, recognition, content, unified feed and social, into one
 * request body. Each section is built on its own and attached with its setter, and Gson serializes
 * them under the keys shown. Under Gson's default settings any section left null is omitted from
 * the JSON. Over a Parcel the sections are written as nested Parcelables in milestone,
 * recognition, unifiedFeed, social order. The Parcel constructor reads them back in that order,
 * passing each type's class loader so the nested class can be resolved.
 */
package com.cybenex.dashboard.newmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PollRequest implements Parcelable
{
	@SerializedName("milestone")
	private PollRequestMileStone milestone;

	@SerializedName("recognition")
    private PollRequestRecognition recognition;
	
	@SerializedName("content")
	private PollRequestUnifiedFeed content;

	@SerializedName("unifiedfeed")
	private PollRequestUnifiedFeed unifiedFeed;
	
	@SerializedName("social")
	private PollRequestSocialFeed social;


    public PollRequest(Parcel in)
	{
		milestone = in.readParcelable(PollRequestMileStone.class.getClassLoader());
		recognition = in.readParcelable(PollRequestRecognition.class.getClassLoader());
		unifiedFeed = in.readParcelable(PollRequestUnifiedFeed.class.getClassLoader());
		social = in.readParcelable(PollRequestSocialFeed.class.getClassLoader());
	}

    public PollRequest()
    {
        
    }

    /**
     * content and unifiedFeed share the PollRequestUnifiedFeed type but are sent under different
     * keys.
     */
    public void setContent(PollRequestUnifiedFeed content) {
		this.content = content;
	}

    public void setMilestone(PollRequestMileStone milestone) {
		this.milestone = milestone;
	}

    public void setRecognition(PollRequestRecognition recognition) {
		this.recognition = recognition;
	}

    public void setSocial(PollRequestSocialFeed social) {
		this.social = social;
	}
	
	public static final Creator<PollRequest> CREATOR = new Creator<PollRequest>() {
		@Override
		public PollRequest createFromParcel(Parcel in) {
			return new PollRequest(in);
		}
		
		@Override
		public PollRequest[] newArray(int size) {
			return new PollRequest[size];
		}
	};
	
	@Override
	public int describeContents() {
		return 0;
	}

	public void setUnifiedFeed(PollRequestUnifiedFeed unifiedFeed)
	{
		this.unifiedFeed = unifiedFeed;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeParcelable records the class name before the object, and a null section becomes a
		// null marker that readParcelable turns back into null.
		dest.writeParcelable(milestone, flags);
		dest.writeParcelable(recognition, flags);
		dest.writeParcelable(unifiedFeed, flags);
		dest.writeParcelable(social, flags);
	}
}
