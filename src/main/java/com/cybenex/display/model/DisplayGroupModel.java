/*
 * A Gson-mapped record for a display group that can also be passed between Android components as a
 * Parcel. The Parcel constructor and writeToParcel move the same seven values in the same order,
 * and CREATOR hands that constructor to the framework. A nested HubDisplaySetting is parceled
 * inside it, and a selected flag can be toggled alongside the server fields.
 */
package com.cybenex.display.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DisplayGroupModel implements Parcelable {


    /**
     * Reads the fields in exactly the order writeToParcel writes them: id, name, description,
     * setting name, setting id, nested setting, then selected. Reordering only one side shifts
     * every later read.
     */
    public DisplayGroupModel(Parcel in) {
        id = in.readInt();
        name = in.readString();
        description = in.readString();
        hubDisplaySettingName = in.readString();
        hubDisplaySettingId = in.readInt();
        // The class loader lets the framework rebuild the nested HubDisplaySetting. A null written
        // by writeParcelable comes back as null.
        hubDisplaySetting = in.readParcelable(HubDisplaySetting.class.getClassLoader());
        selected = in.readByte() != 0;
    }

    public static final Creator<DisplayGroupModel> CREATOR = new Creator<DisplayGroupModel>() {
        @Override
        public DisplayGroupModel createFromParcel(Parcel in) {
            return new DisplayGroupModel(in);
        }

        @Override
        public DisplayGroupModel[] newArray(int size) {
            return new DisplayGroupModel[size];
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
    @SerializedName("hubDisplaySettingName")
    private String hubDisplaySettingName;
    @SerializedName("hubDisplaySettingId")
    private int hubDisplaySettingId;

    public boolean selected;

    @SerializedName("hubDisplaySetting")
    private HubDisplaySetting hubDisplaySetting;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(hubDisplaySettingName);
        dest.writeInt(hubDisplaySettingId);
        dest.writeParcelable(hubDisplaySetting, flags);
        dest.writeByte((byte) (selected ? 1 : 0));
    }
}
