/*
 * Unified feed section of a poll request, which PollRequest also uses for its content section. It
 * holds the last item id and date, an optional sort and content ids, all serialized by Gson. It
 * parcels as lastItemDate, lastItemId, then a sort presence byte followed by the int when present,
 * and the Parcel constructor reads in that same order.
 */
package com.cybenex.dashboard.newmodels;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class PollRequestUnifiedFeed implements Parcelable
{
	
	@SerializedName("lastItemId")
	private int lastItemId;
	
	@SerializedName("lastItemDate")
	private String lastItemDate;
	
	@SerializedName("sort")
	private Integer sort;

    @SerializedName("contentIds")
    private ArrayList<Integer> contentIds;
	
	public PollRequestUnifiedFeed(Parcel in)
	{
		lastItemDate = in.readString();
		lastItemId = in.readInt();
		if (in.readByte() == 0) {
			sort = null;
		} else {
			sort = in.readInt();
		}
	}

	public PollRequestUnifiedFeed()
	{
		
	}

    /**
     * Empty lists become null, so under Gson's default settings no contentIds key is sent. Passing
     * [] and serializing shows no such key.
     */
    public void setContentIds(ArrayList<Integer> contentIds) {
        if (contentIds != null && contentIds.size() == 0)
        {
            contentIds = null;
        }
        this.contentIds = contentIds;
    }

    public void setLastItemDate(String lastItemDate) {
		this.lastItemDate = lastItemDate;
	}

	/**
	 * Always serialized because it is a primitive, and 0 when never set.
	 */
	public void setLastItemId(int lastItemId) {
		this.lastItemId = lastItemId;
	}

	public void setSort(Integer sort) {
		this.sort = sort;
	}

	public static final Creator<PollRequestUnifiedFeed> CREATOR = new Creator<PollRequestUnifiedFeed>() {
		@Override
		public PollRequestUnifiedFeed createFromParcel(Parcel in) {
			return new PollRequestUnifiedFeed(in);
		}
		
		@Override
		public PollRequestUnifiedFeed[] newArray(int size) {
			return new PollRequestUnifiedFeed[size];
		}
	};
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(lastItemDate);
		dest.writeInt(lastItemId);
		if (sort == null) {
			dest.writeByte((byte) 0);
		} else {
			dest.writeByte((byte) 1);
			dest.writeInt(sort);
		}
	}
}
