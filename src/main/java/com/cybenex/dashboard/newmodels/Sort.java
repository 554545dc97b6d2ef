package com.cybenex.dashboard.newmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One sort, filter or menu option: an id the screens compare against, a title, an icon given
 * either as a drawable resource or as an image url, and whether the option is the selected one.
 */
public class Sort implements Parcelable {

    @SerializedName("id")
    private int id;

    @SerializedName("title")
    private String title;

    @SerializedName("imageUrl")
    private String imageUrl;

    @SerializedName("selected")
    private boolean selected;

    private int iconRes;

    private String pendingText;

    public Sort() {

    }

    public Sort(String title, int id, int iconRes) {
        this.title = title;
        this.id = id;
        this.iconRes = iconRes;
    }

    /**
     * Read order must match writeToParcel.
     */
    protected Sort(Parcel in) {
        id = in.readInt();
        title = in.readString();
        imageUrl = in.readString();
        selected = in.readByte() != 0;
        iconRes = in.readInt();
        pendingText = in.readString();
    }

    public static final Creator<Sort> CREATOR = new Creator<Sort>() {
        @Override
        public Sort createFromParcel(Parcel in) {
            return new Sort(in);
        }

        @Override
        public Sort[] newArray(int size) {
            return new Sort[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    /**
     * The "N pending" line shown beside an approval entry; empty when nothing is pending.
     */
    public String getPendingText() {
        return pendingText;
    }

    public void setPendingText(String pendingText) {
        this.pendingText = pendingText;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(imageUrl);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeInt(iconRes);
        dest.writeString(pendingText);
    }
}
