/*
 * Social section of a poll request, holding the last item id and date, an optional sort and
 * content ids that Gson serializes under the keys shown. The parcel layout is lastItemDate,
 * lastItemId, then a presence byte and int for sort. The Parcel constructor reads the string
 * before the int, which matches writeToParcel rather than the order the fields are declared in.
 */
package com.cybenex.dashboard.newmodels;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class PollRequestSocialFeed implements Parcelable
{
    
    /**
     * A primitive, so it is always serialized, as 0 when never set.
     */
    @SerializedName("lastItemId")
    private int lastItemId;

    @SerializedName("lastItemDate")
    private String lastItemDate;

    @SerializedName("sort")
    private Integer sort;

    @SerializedName("contentIds")
    private ArrayList<Integer> contentIds;

    public PollRequestSocialFeed(Parcel in)
    {
        lastItemDate = in.readString();
        lastItemId = in.readInt();
        // Example: a written sort of 2 arrives as byte 1 then int 2, while byte 0 means null and
        // no int follows.
        if (in.readByte() == 0) {
            sort = null;
        } else {
            sort = in.readInt();
        }
    }

    public PollRequestSocialFeed()
    {
        
    }

    /**
     * An empty list is replaced by null, which Gson's default settings leave out of the JSON. A
     * non-empty list is stored by reference.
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

    public void setLastItemId(int lastItemId) {
        this.lastItemId = lastItemId;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public static final Creator<PollRequestSocialFeed> CREATOR = new Creator<PollRequestSocialFeed>() {
        @Override
        public PollRequestSocialFeed createFromParcel(Parcel in) {
            return new PollRequestSocialFeed(in);
        }
        
        @Override
        public PollRequestSocialFeed[] newArray(int size) {
            return new PollRequestSocialFeed[size];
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
