/*
 * Department entry with an id, a name and an image taken from JSON, plus a selected flag set in
 * code. It is parcelable, so the entry and its selection can be passed between components.
 * writeToParcel and the Parcel constructor handle id, name, image and selected in that order.
 */
package com.cybenex.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.cybenex.socialfeed.models.MediaData;

public class Department implements Parcelable {

    @SerializedName(value = "id")
    private int id;

    @SerializedName(value = "name")
    private String name;

    @SerializedName(value = "image")
    private MediaData image;

    /**
     * Selection state, not part of the JSON
     */
    public boolean selected;

    /**
     * The no-arg constructor lets Gson build the object, leaving selected false until setSelected
     * is called.
     */
    public Department() {

    }

    public int getId() {
        return id;
    }


    public MediaData getImage() {
        return image;
    }


    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public static final Parcelable.Creator<Department> CREATOR = new Parcelable.Creator<Department>() {
        public Department createFromParcel(Parcel in) {
            return new Department(in);
        }
        public Department[] newArray (int size) {
            return new Department[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeParcelable(this.image, flags);
        // selected goes into the parcel even though it does not come from the JSON, so a
        // Department passed this way keeps its selection. It is stored as 1 or 0 and read back as
        // true for any non-zero byte.
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    public Department(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        // MediaData's class loader is needed to rebuild the nested image; a null image reads back
        // as null.
        this.image = in.readParcelable(MediaData.class.getClassLoader());
        this.selected = in.readByte() != 0;
    }
}
