/*
 * Describes one tab: an enabled flag, an int display position, nested sort and filter objects, and
 * a combineSocial flag. HETab holds four of these. The Parcel form is a byte, an int, two nested
 * parcelables and a final byte, in that sequence.
 */
package com.cybenex.dashboard.newmodels.apppermissionmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class HETabItem implements Parcelable {

    @SerializedName("enabled")
    private boolean enabled=false;
    /**
     * This value is 0 when the key is absent. Nothing here checks its range or uniqueness across
     * tabs.
     */
    @SerializedName("order")
    private int order;
    @SerializedName("sort")
    private HETabSort sort;
    @SerializedName("filter")
    private HETabFilter filter;

    @SerializedName("combineSocial")
    private boolean combineSocial = false;



    public boolean isEnabled() {
        return enabled;
    }

    public HETabFilter getFilter() {
        return filter;
    }

    public int getOrder() {
        return order;
    }

    public HETabSort getSort() {
        return sort;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isCombineSocial() {
        return combineSocial;
    }

    /**
     * Writes a byte, an int, the sort object, the filter object and then a byte. Nested objects
     * may be null and are written with a null marker.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
        dest.writeInt(this.order);
        dest.writeParcelable(this.sort, flags);
        dest.writeParcelable(this.filter, flags);
        dest.writeByte(this.combineSocial ? (byte) 1 : (byte) 0);
    }

    public HETabItem() {
    }

    /**
     * Mirrors writeToParcel exactly. Each nested read uses its own class's loader, so the stored
     * class name resolves to the right CREATOR.
     */
    public HETabItem(Parcel in) {
        this.enabled = in.readByte() != 0;
        this.order = in.readInt();
        this.sort = in.readParcelable(HETabSort.class.getClassLoader());
        this.filter = in.readParcelable(HETabFilter.class.getClassLoader());
        this.combineSocial = in.readByte() != 0;
    }

    public static final Creator<HETabItem> CREATOR = new Creator<HETabItem>() {
        @Override
        public HETabItem createFromParcel(Parcel source) {
            return new HETabItem(source);
        }

        @Override
        public HETabItem[] newArray(int size) {
            return new HETabItem[size];
        }
    };
}
