/*
 * A Gson-mapped display group with an id, name, description and default flag, made parcelable
 * through CREATOR and writeToParcel for passing between Android components.
 */
package com.cybenex.display.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class HubDisplayGroup implements Parcelable {


    /**
     * Reads id, name, description and the isDefault byte in the order writeToParcel writes them.
     */
    public HubDisplayGroup(Parcel in) {
        id = in.readInt();
        name = in.readString();
        description = in.readString();
        isDefault = in.readByte() != 0;
    }

    public static final Creator<HubDisplayGroup> CREATOR = new Creator<HubDisplayGroup>() {
        @Override
        public HubDisplayGroup createFromParcel(Parcel in) {
            return new HubDisplayGroup(in);
        }

        @Override
        public HubDisplayGroup[] newArray(int size) {
            return new HubDisplayGroup[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @SerializedName("id")
    private int id;
    @SerializedName("description")
    private String description;
    @SerializedName("name")
    private String name;
    @SerializedName("isDefault")
    private boolean isDefault;

    /**
     * Not written to the parcel, so a group rebuilt by CREATOR always starts with selected false,
     * whatever it was before.
     */
    public boolean selected;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(description);
        // Stored as 1 for true and 0 for false. The constructor treats any nonzero byte as true.
        dest.writeByte((byte) (isDefault ? 1 : 0));
    }
}
