/*
 * Holds header display settings that callers fill through setters and pass between components as a
 * Parcelable. The Parcel constructor and writeToParcel move all fourteen fields in one fixed
 * sequence, with strings written as strings and every other field as an int. Adding, removing or
 * moving a field therefore has to be done in both places, or each later field is read from the
 * wrong position. Some fields have only a getter or only a setter, so they are set or read
 * elsewhere only through the Parcel.
 */
package com.cybenex.dashboard.newmodels;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Header row shown above a list: a title with icon and heading, and optional sort and filter
 * parts, each with its own text, icon and visibility. Visibilities hold View constants.
 */
public class StickyHeader implements Parcelable {

    private String title;
    private String heading;
    private int iconRes;
    private int backgroundColor;
    /**
     * Visibility of the whole header, held as a View constant such as VISIBLE or GONE.
     */
    private int visibility;
    private int dividerVisibility;
    private int headerType;
    private int countVisibility;

    /**
     * Sort part of the header: its text, drawable icon and visibility.
     */
    private String sortTitle;
    private int sortIcon;
    private int sortVisibility;

    /**
     * Filter part of the header, built the same way as the sort part.
     */
    private String filterTitle;
    private int filterIconRes;
    private int filterVisibility;

    /**
     * Leaves every int at 0 and every string null. View.VISIBLE is 0, so every visibility field of
     * a fresh header reads as visible.
     */
    public StickyHeader() {

    }

    /**
     * Read order must match writeToParcel.
     */
    protected StickyHeader(Parcel in) {
        title = in.readString();
        heading = in.readString();
        iconRes = in.readInt();
        backgroundColor = in.readInt();
        visibility = in.readInt();
        dividerVisibility = in.readInt();
        headerType = in.readInt();
        countVisibility = in.readInt();
        sortTitle = in.readString();
        sortIcon = in.readInt();
        sortVisibility = in.readInt();
        filterTitle = in.readString();
        filterIconRes = in.readInt();
        filterVisibility = in.readInt();
    }

    /**
     * Android rebuilds instances through this static CREATOR; it delegates to the Parcel
     * constructor.
     */
    public static final Creator<StickyHeader> CREATOR = new Creator<StickyHeader>() {
        @Override
        public StickyHeader createFromParcel(Parcel in) {
            return new StickyHeader(in);
        }

        @Override
        public StickyHeader[] newArray(int size) {
            return new StickyHeader[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHeading() {
        return heading;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getVisibility() {
        return visibility;
    }

    public int getDividerVisibility() {
        return dividerVisibility;
    }

    public void setHeaderType(int headerType) {
        this.headerType = headerType;
    }

    public void setCountVisibility(int countVisibility) {
        this.countVisibility = countVisibility;
    }

    public String getSortTitle() {
        return sortTitle;
    }

    public void setSortTitle(String sortTitle) {
        this.sortTitle = sortTitle;
    }

    public int getSortIcon() {
        return sortIcon;
    }

    public void setSortIcon(int sortIcon) {
        this.sortIcon = sortIcon;
    }

    public void setSortVisibility(int sortVisibility) {
        this.sortVisibility = sortVisibility;
    }

    public String getFilterTitle() {
        return filterTitle;
    }

    public void setFilterTitle(String filterTitle) {
        this.filterTitle = filterTitle;
    }

    public int getFilterIconRes() {
        return filterIconRes;
    }

    public void setFilterIconRes(int filterIconRes) {
        this.filterIconRes = filterIconRes;
    }

    public void setFilterVisibility(int filterVisibility) {
        this.filterVisibility = filterVisibility;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null title or other string is written as null and read back as null.
        dest.writeString(title);
        dest.writeString(heading);
        dest.writeInt(iconRes);
        dest.writeInt(backgroundColor);
        dest.writeInt(visibility);
        dest.writeInt(dividerVisibility);
        dest.writeInt(headerType);
        dest.writeInt(countVisibility);
        dest.writeString(sortTitle);
        dest.writeInt(sortIcon);
        dest.writeInt(sortVisibility);
        dest.writeString(filterTitle);
        dest.writeInt(filterIconRes);
        dest.writeInt(filterVisibility);
    }
}
