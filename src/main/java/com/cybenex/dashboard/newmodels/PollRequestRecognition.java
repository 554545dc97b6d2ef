/*
 * Recognition section of a poll request, holding a last item date string, an optional sort and a
 * list of content ids that Gson serializes under the keys shown. Its parcel form is lastItemDate,
 * then a presence byte and int for sort, and the Parcel constructor reads them in that same order.
 */
package com.cybenex.dashboard.newmodels;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class PollRequestRecognition implements Parcelable
{
    @SerializedName("lastItemDate")
    private String lastItemDate;

    @SerializedName("sort")
    private Integer sort;

    @SerializedName("contentIds")
    private ArrayList<Integer> contentIds;

    public PollRequestRecognition(Parcel in)
    {
        lastItemDate = in.readString();
        if (in.readByte() == 0) {
            sort = null;
        } else {
            sort = in.readInt();
        }
    }

    public PollRequestRecognition()
    {
        
    }

    /**
     * Turns an empty list into null, so with Gson's default of skipping nulls no contentIds key is
     * sent. For example, an empty ArrayList produces no key, while [3, 5] is sent as is. The given
     * list is stored, not copied.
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
     * Passing null clears the sort, and a 0 presence byte is then written when the object is
     * parcelled.
     */
    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public static final Creator<PollRequestRecognition> CREATOR = new Creator<PollRequestRecognition>() {
        @Override
        public PollRequestRecognition createFromParcel(Parcel in) {
            return new PollRequestRecognition(in);
        }
        
        @Override
        public PollRequestRecognition[] newArray(int size) {
            return new PollRequestRecognition[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(lastItemDate);
        if (sort == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(sort);
        }
    }
}
