/*
 * Holds the filter and link settings of one menu entry: optional category, poster and sort values,
 * several lists of integer ids, two links and two flags. Nullable Integer fields are parceled as a
 * presence byte followed by the int, and each id list is written with writeList and read back with
 * readArrayList at the same position. equals and hashCode cover the same subset of fields, and
 * getUserGroupIdsString turns the user group list into a comma-separated string.
 */
package com.cybenex.dashboard.newmodels.menumodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.cybenex.network.processapi.PostProcessable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Objects;

import com.google.gson.annotations.SerializedName;

public class AppMenuOptions implements Parcelable,PostProcessable{
    /**
     * Integer rather than int, so an absent JSON value stays null; the parcel code encodes null
     * with a 0 presence byte.
     */
    @SerializedName("categoryId")
    private Integer categoryId;

    @SerializedName("postedBy")
    private Integer postedBy;

    @SerializedName("sortType")
    private Integer sortType;

    @SerializedName("userIds")
    private ArrayList<Integer> userIds;

    @SerializedName("locationIds")
    private ArrayList<Integer> locationIds;

    @SerializedName("userGroupIds")
    private ArrayList<Integer> userGroupIds;

    @SerializedName("departmentIds")
    private ArrayList<Integer> departmentIds;

    @SerializedName("categoryIds")
    private ArrayList<Integer> categoryIds;

    @SerializedName("userSegmentIds")
    private ArrayList<Integer> userSegmentIds;

    @SerializedName("link")
    private String link;

    @SerializedName("giftsLink")
    private String giftsLink;

    @SerializedName("openInExternalBrowser")
    private boolean openInExternalBrowser;

    @SerializedName("sendUserData")
    private boolean sendUserData;


    public AppMenuOptions(){}

    public Integer getCategoryId() {
        return categoryId;
    }

    /**
     * Does nothing; options have no step to run after parsing.
     */
    @Override
    public void postProcess() {
    }

    public ArrayList<Integer> getCategoryIds() {
        return categoryIds;
    }

    public ArrayList<Integer> getDepartmentIds() {
        return departmentIds;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getGiftsLink() {
        return giftsLink;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AppMenuOptions)) return false;
        AppMenuOptions that = (AppMenuOptions) o;
        // True only when none of the listed comparisons differ: both flags plus categoryIds, link,
        // postedBy, sortType and userGroupIds, compared null-safely with Objects.equals. Other
        // fields do not affect equality.
        return isOpenInExternalBrowser() != that.isOpenInExternalBrowser() ||
                isSendUserData() != that.isSendUserData() ||
                !Objects.equals(getCategoryIds(), that.getCategoryIds()) ||
                !Objects.equals(getLink(), that.getLink()) ||
                !Objects.equals(getPostedBy(), that.getPostedBy()) ||
                !Objects.equals(getSortType(), that.getSortType()) ||
                !Objects.equals(getUserGroupIds(), that.getUserGroupIds()) ? false : true;
    }

    public String getLink() {
        return link;
    }

    public ArrayList<Integer> getLocationIds() {
        return locationIds;
    }

    public Integer getPostedBy() {
        return postedBy;
    }

    @Override
    public int hashCode() {
        // Hashes the same seven values that equals compares, so equal options always share a hash
        // code.
        return Objects.hash(getCategoryIds(), getLink(), isOpenInExternalBrowser(),
                getPostedBy(), isSendUserData(), getSortType(), getUserGroupIds());
    }

    public Integer getSortType() {
        return sortType;
    }

    /**
     * Requires a non-null userGroupIds with no null elements, since size() and auto-unboxing would
     * throw otherwise.
     */
    public String getUserGroupIdsString() {
        int[] ids = new int[userGroupIds.size()];
        Iterator<Integer> iterator = userGroupIds.iterator();
        // Copies through the iterator into an int array so that Arrays.toString prints plain
        // numbers.
        for (int i = 0; i < ids.length; i++) {
            ids[i] = iterator.next();
        }
        // Strips the brackets that Arrays.toString adds: ids 3, 7 and 12 give "[3, 7, 12]" and
        // then "3, 7, 12"; an empty list gives "".
        return Arrays.toString(ids).replaceAll("\\[|\\]", "");
    }

    public ArrayList<Integer> getUserGroupIds() {
        return userGroupIds;
    }

    public ArrayList<Integer> getUserIds() {
        return userIds;
    }

    public ArrayList<Integer> getUserSegmentIds() {
        return userSegmentIds;
    }

    public boolean isOpenInExternalBrowser() {
        return openInExternalBrowser;
    }

    public boolean isSendUserData() {
        return sendUserData;
    }

    public void setCategoryIds(ArrayList<Integer> categoryIds) {
        this.categoryIds = categoryIds;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each nullable Integer is written as 0 for null, or 1 followed by its value, so the
        // reader knows whether an int follows.
        if (this.categoryId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.categoryId);
        }
        dest.writeString(this.link);
        dest.writeString(this.giftsLink);
        dest.writeByte(this.openInExternalBrowser ? (byte) 1 : (byte) 0);
        if (this.postedBy == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.postedBy);
        }
        dest.writeByte(this.sendUserData ? (byte) 1 : (byte) 0);
        if (this.sortType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.sortType);
        }
        // writeList accepts null lists, so a null list comes back as null from readArrayList
        // rather than as an empty list.
        dest.writeList(this.userIds);
        dest.writeList(this.locationIds);
        dest.writeList(this.userGroupIds);
        dest.writeList(this.departmentIds);
        dest.writeList(this.categoryIds);
        dest.writeList(this.userSegmentIds);
    }

    /**
     * The reads must follow writeToParcel's order: categoryId, link, giftsLink,
     * openInExternalBrowser, postedBy, sendUserData, sortType, userIds, locationIds,
     * userGroupIds, departmentIds, categoryIds, userSegmentIds.
     */
    public AppMenuOptions(Parcel in) {
        // A 0 byte means categoryId was null and no int follows; reading an int here anyway would
        // shift every later field.
        if (in.readByte() == 0) {
            this.categoryId = null;
        } else {
            this.categoryId = in.readInt();
        }
        this.link = in.readString();
        this.giftsLink = in.readString();
        this.openInExternalBrowser = in.readByte() != 0;
        if (in.readByte() == 0) {
            this.postedBy = null;
        } else {
            this.postedBy = in.readInt();
        }
        this.sendUserData = in.readByte() != 0;
        if (in.readByte() == 0) {
            this.sortType = null;
        } else {
            this.sortType = in.readInt();
        }
        // The Integer class loader is enough because these lists hold only boxed integers written
        // by writeList.
        this.userIds = in.readArrayList(Integer.class.getClassLoader());
        this.locationIds = in.readArrayList(Integer.class.getClassLoader());
        this.userGroupIds = in.readArrayList(Integer.class.getClassLoader());
        this.departmentIds = in.readArrayList(Integer.class.getClassLoader());
        this.categoryIds = in.readArrayList(Integer.class.getClassLoader());
        this.userSegmentIds = in.readArrayList(Integer.class.getClassLoader());
    }

    /**
     * Creator that readParcelable finds when AppMenu reads its nested options.
     */
    public static final Creator<AppMenuOptions> CREATOR = new Creator<AppMenuOptions>() {
        @Override
        public AppMenuOptions createFromParcel(Parcel source) {
            return new AppMenuOptions(source);
        }

        @Override
        public AppMenuOptions[] newArray(int size) {
            return new AppMenuOptions[size];
        }
    };

}
