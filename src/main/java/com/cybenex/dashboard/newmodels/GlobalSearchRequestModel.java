/*
 * Builds the body of a search request. Callers set the search text, offset, category ids, tab and
 * tab filter, and append type and social channel ids one at a time. Gson serializes the fields
 * under their SerializedName keys, and under its default settings any field still null, such as
 * limit or sort, is left out. The parcel holds search, limit flag and value, offset, sort flag and
 * value, tabId flag and value, then tabFilterId flag and value, and the Parcel constructor must
 * read in that order.
 */
package com.cybenex.dashboard.newmodels;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class GlobalSearchRequestModel implements Parcelable {

    @SerializedName("search")
    private String search;
    @SerializedName("limit")
    private Integer limit;
    @SerializedName("offset")
    private int offset;
    @SerializedName("sort")
    private Integer sort;
    @SerializedName("types")
    private ArrayList<Integer> types;
    @SerializedName("categoryIds")
    private ArrayList<Integer> categoryIds;
    @SerializedName("socialChannelIds")
    private ArrayList<Integer> socialChannelIds;
    @SerializedName("segmentIds")
    private ArrayList<Integer> segmentIds;
    @SerializedName("tabId")
    private Integer tabId;
    @SerializedName("tabFilterId")
    private Integer tabFilterId;

    /**
     * Mirrors writeToParcel: each nullable Integer arrives as a presence byte, followed by an int
     * only when that byte is 1.
     */
    public GlobalSearchRequestModel(Parcel in) {
        search = in.readString();
        if (in.readByte() == 0) {
            limit = null;
        } else {
            limit = in.readInt();
        }
        offset = in.readInt();
        if (in.readByte() == 0) {
            sort = null;
        } else {
            sort = in.readInt();
        }
        if (in.readByte() == 0) {
            tabId = null;
        } else {
            tabId = in.readInt();
        }
        if (in.readByte() == 0) {
            tabFilterId = null;
        } else {
            tabFilterId = in.readInt();
        }
    }

    public static final Creator<GlobalSearchRequestModel> CREATOR = new Creator<GlobalSearchRequestModel>() {
        @Override
        public GlobalSearchRequestModel createFromParcel(Parcel in) {
            return new GlobalSearchRequestModel(in);
        }

        @Override
        public GlobalSearchRequestModel[] newArray(int size) {
            return new GlobalSearchRequestModel[size];
        }
    };

    public GlobalSearchRequestModel()
    {
        
    }

    /**
     * Stores the caller's list object itself, so later changes to that list show up in this
     * request.
     */
    public void setCategoryIds(ArrayList<Integer> categoryIds) {
        this.categoryIds = categoryIds;
    }

    /**
     * Offset is a primitive, so it is always serialized, and it is 0 when never set.
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setSearch(String string) {
        search = string;
    }

    /**
     * Creates the list on the first add, so the field stays null, and is left out of default Gson
     * output, until an id is added. Duplicate ids are kept.
     */
    public void addSocialChannelId(Integer socialChannelId)
    {
        if (socialChannelIds == null)
        {
            socialChannelIds = new ArrayList<>();
        }
        socialChannelIds.add(socialChannelId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Passing null clears the filter, so it is no longer sent.
     */
    public void setTabFilterId(Integer tabFilterId)
    {
        this.tabFilterId = tabFilterId;
    }

    public void setTabId(Integer tabId)
    {
        this.tabId = tabId;
    }

    /**
     * Creates the list on first use, as addSocialChannelId does. Calling addType(1) twice yields
     * [1, 1].
     */
    public void addType(Integer typeId) {
        if (types == null)
        {
            types = new ArrayList<>();
        }
        types.add(typeId);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(search);
        if (limit == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(limit);
        }
        dest.writeInt(offset);
        if (sort == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(sort);
        }
        if (tabId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(tabId);
        }
        if (tabFilterId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(tabFilterId);
        }
    }
}
