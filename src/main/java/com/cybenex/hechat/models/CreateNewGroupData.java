/*
 * Holds the data block returned for a newly created group, three strings keyed id, type and
 * groupId, and passes them between components as a Parcel in a fixed order.
 */
package com.cybenex.hechat.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CreateNewGroupData implements Parcelable {

    @SerializedName("id")
    private String id;

    @SerializedName("type")
    private String type;

    @SerializedName("groupId")
    private String groupId;

    public CreateNewGroupData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // All three fields are strings, so swapping the write order would not fail at read time
        // but would silently put values in the wrong fields.
        dest.writeString(this.id);
        dest.writeString(this.type);
        dest.writeString(this.groupId);
    }

    public CreateNewGroupData(Parcel in) {
        this.id = in.readString();
        this.type = in.readString();
        this.groupId = in.readString();
    }

    public static final Creator<CreateNewGroupData> CREATOR = new Creator<CreateNewGroupData>() {
        @Override
        public CreateNewGroupData createFromParcel(Parcel source) {
            return new CreateNewGroupData(source);
        }

        @Override
        public CreateNewGroupData[] newArray(int size) {
            return new CreateNewGroupData[size];
        }
    };
}
