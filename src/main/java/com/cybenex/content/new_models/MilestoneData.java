/*
 * Holds one milestone group: its id, type, name, count, icon URL and background color, and the
 * users in it. It also holds filter, year, sort filter and page index values. Gson fills it from
 * JSON, and setters let callers change the id, type, name, filter, year, sort filter and page
 * index. As a Parcelable, it writes eleven values in a fixed order, and the Parcel constructor
 * reads them back in that order, with users carried through UserData.CREATOR.
 */
package com.cybenex.content.new_models;

import android.os.Parcel;
import android.os.Parcelable;

import com.cybenex.base.model.UserData;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MilestoneData implements Parcelable {

    @Expose
    @SerializedName("id")
    private int milestoneId;
    @Expose
    @SerializedName("milestoneType")
    private int milestoneType;
    @Expose
    @SerializedName("milestoneName")
    private String milestoneName;
    @Expose
    @SerializedName("count")
    private int count;
    @Expose
    @SerializedName("iconUrl")
    private String iconUrl;
    /**
     * Kept as the raw string from JSON, with no parsing here.
     */
    @Expose
    @SerializedName("iconBackgroundColor")
    private String iconBackgroundColor;
    /**
     * The explicit null matches the Java default. If the JSON has no users, the field stays null,
     * and the parcel round trip keeps it null.
     */
    @Expose
    @SerializedName("users")
    private List<UserData> users = null;
    @Expose
    @SerializedName("filter")
    private int filter;
    @Expose
    @SerializedName("year")
    private int year;
    @Expose
    @SerializedName("sortFilter")
    private int sortFilter;
    /**
     * pageIndex has a setter and is parcelled with the other fields, so a changed page index
     * survives a round trip.
     */
    @Expose
    @SerializedName("pageIndex")
    private int pageIndex;

    public int getCount() {
        return count;
    }

    public int getFilter() {
        return filter;
    }

    public String getIconBackgroundColor() {
        return iconBackgroundColor;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getMilestoneId() {
        return milestoneId;
    }

    public String getMilestoneName() {
        return milestoneName;
    }

    public int getMilestoneType() {
        return milestoneType;
    }

    public int getSortFilter() {
        return sortFilter;
    }

    public List<UserData> getUsers() {
        return users;
    }

    public int getYear() {
        return year;
    }

    public void setFilter(int filter) {
        this.filter = filter;
    }

    public void setMilestoneId(int milestoneId) {
        this.milestoneId = milestoneId;
    }

    public void setMilestoneName(String milestoneName) {
        this.milestoneName = milestoneName;
    }

    public void setMilestoneType(int milestoneType) {
        this.milestoneType = milestoneType;
    }

    public void setSortFilter(int sortFilter) {
        this.sortFilter = sortFilter;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /**
     * The Parcel constructor reads these values in exactly this sequence: id, type, name, count,
     * icon URL, color, users, filter, year, sort filter, page index.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.milestoneId);
        dest.writeInt(this.milestoneType);
        dest.writeString(this.milestoneName);
        dest.writeInt(this.count);
        dest.writeString(this.iconUrl);
        dest.writeString(this.iconBackgroundColor);
        // Each UserData is written by its own writeToParcel. A null list writes a marker that is
        // read back as null.
        dest.writeTypedList(this.users);
        dest.writeInt(this.filter);
        dest.writeInt(this.year);
        dest.writeInt(this.sortFilter);
        dest.writeInt(this.pageIndex);
    }

    public MilestoneData() {
    }

    public MilestoneData(Parcel in) {
        this.milestoneId = in.readInt();
        this.milestoneType = in.readInt();
        this.milestoneName = in.readString();
        this.count = in.readInt();
        this.iconUrl = in.readString();
        this.iconBackgroundColor = in.readString();
        // createTypedArrayList returns an ArrayList, or null for a null marker, and either can be
        // assigned to the List field.
        this.users = in.createTypedArrayList(UserData.CREATOR);
        this.filter = in.readInt();
        this.year = in.readInt();
        this.sortFilter = in.readInt();
        this.pageIndex = in.readInt();
    }

    public static final Creator<MilestoneData> CREATOR = new Creator<MilestoneData>() {
        @Override
        public MilestoneData createFromParcel(Parcel source) {
            return new MilestoneData(source);
        }

        @Override
        public MilestoneData[] newArray(int size) {
            return new MilestoneData[size];
        }
    };
}
