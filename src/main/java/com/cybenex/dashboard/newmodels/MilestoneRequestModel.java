/*
 * Builds the body of a milestone request. Callers set the type id, offset, filter, campaign ids,
 * sort filter and search text, and Gson serializes these under their SerializedName keys. The
 * parcel layout is milestoneTypeId, offset, filter, the campaign id array, a presence byte plus
 * int for sortFilter, then search. The Parcel constructor reads in that same order.
 */
package com.cybenex.dashboard.newmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MilestoneRequestModel implements Parcelable {

    public MilestoneRequestModel()
    {

    }
    public MilestoneRequestModel(Parcel in) {
        milestoneTypeId = in.readInt();
        offset = in.readInt();
        filter = in.readInt();
        // createIntArray reads the length that writeIntArray wrote first, and returns null when a
        // null array was written.
        milestoneCampaignIds = in.createIntArray();
        if (in.readByte() == 0) {
            sortFilter = null;
        } else {
            sortFilter = in.readInt();
        }
        search = in.readString();
    }

    public static final Creator<MilestoneRequestModel> CREATOR = new Creator<MilestoneRequestModel>() {
        @Override
        public MilestoneRequestModel createFromParcel(Parcel in) {
            return new MilestoneRequestModel(in);
        }

        @Override
        public MilestoneRequestModel[] newArray(int size) {
            return new MilestoneRequestModel[size];
        }
    };

    @SerializedName("milestoneTypeId")
    private int milestoneTypeId;
    @SerializedName("offset")
    private int offset;
    @SerializedName("filter")
    private int filter;
    /**
     * Starts null, so under Gson's default settings no sortFilter key is sent until setSortFilter
     * supplies a value.
     */
    @SerializedName("sortFilter")
    private Integer sortFilter = null;
    @SerializedName("search")
    private String search;
    @SerializedName("milestoneCampaignIds")
    private int[] milestoneCampaignIds;

    public void setFilter(int filter) {
        this.filter = filter;
    }

    /**
     * Keeps the caller's array itself rather than a copy.
     */
    public void setMilestoneCampaignIds(int[] milestoneCampaignIds) {
        this.milestoneCampaignIds = milestoneCampaignIds;
    }

    public void setMilestoneTypeId(int milestoneTypeId) {
        this.milestoneTypeId = milestoneTypeId;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setSearch(String string) {
        this.search = string;
    }

    public void setSortFilter(Integer sortFilter) {
        this.sortFilter = sortFilter;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(milestoneTypeId);
        dest.writeInt(offset);
        dest.writeInt(filter);
        dest.writeIntArray(milestoneCampaignIds);
        if (sortFilter == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(sortFilter);
        }
        dest.writeString(search);
    }
}
