/*
 * Describes a user group record from JSON: id, creation and update strings, author, description,
 * name and member count. It compares by value across all seven fields and moves through a Parcel,
 * with presence bytes for the two nullable Integer fields.
 */
package com.cybenex.dashboard.newmodels.menumodels;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

import com.google.gson.annotations.SerializedName;

public class AppMenuUserGroup implements Parcelable{
    /**
     * Boxed so a missing id stays null; the parcel code writes a 0 byte for it and skips the int.
     */
    @SerializedName("id")
    private Integer groupId;

    @SerializedName("createdOn")
    private String createdOn;

    @SerializedName("cretaedBy")
    private String createdBy;

    @SerializedName("description")
    private String description;

    @SerializedName("name")
    private String name;

    @SerializedName("updatedOn")
    private String updatedOn;

    @SerializedName("userCount")
    private Integer userCount;



    /**
     * The no-arg constructor lets Gson create the object before filling its fields from JSON.
     */
    public AppMenuUserGroup(){}

    public String getCreatedOn() {
        return createdOn;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public String getDescription() {
        return description;
    }

    public Integer getGroupId() {
        return groupId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AppMenuUserGroup)) return false;
        AppMenuUserGroup that = (AppMenuUserGroup) o;
        // Yields true only when all seven fields match under Objects.equals, which treats two
        // nulls as equal; hashCode hashes the same seven values.
        return !Objects.equals(getGroupId(), that.getGroupId()) ||
                !Objects.equals(getCreatedOn(), that.getCreatedOn()) ||
                !Objects.equals(getCreatedBy(), that.getCreatedBy()) ||
                !Objects.equals(getDescription(), that.getDescription()) ||
                !Objects.equals(getName(), that.getName()) ||
                !Objects.equals(getUpdatedOn(), that.getUpdatedOn()) ||
                !Objects.equals(getUserCount(), that.getUserCount()) ? false : true;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    public Integer getUserCount() {
        return userCount;
    }

    @Override
    public int hashCode() {
        return Objects.hash(getGroupId(), getCreatedOn(), getCreatedBy(), getDescription(),
                getName(), getUpdatedOn(), getUserCount());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is groupId, five strings, then userCount; the Parcel constructor must read
        // in exactly that order because a Parcel carries no field names.
        if (this.groupId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.groupId);
        }
        dest.writeString(this.createdOn);
        dest.writeString(this.createdBy);
        dest.writeString(this.description);
        dest.writeString(this.name);
        dest.writeString(this.updatedOn);
        // Same presence-byte scheme as groupId: 0 for null, or 1 then the count.
        if (this.userCount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.userCount);
        }
    }

    public AppMenuUserGroup(Parcel in) {
        // A 0 byte restores null without consuming an int, keeping the following strings aligned
        // with what was written.
        if (in.readByte() == 0) {
            this.groupId = null;
        } else {
            this.groupId = in.readInt();
        }
        this.createdOn = in.readString();
        this.createdBy = in.readString();
        this.description = in.readString();
        this.name = in.readString();
        this.updatedOn = in.readString();
        if (in.readByte() == 0) {
            this.userCount = null;
        } else {
            this.userCount = in.readInt();
        }
    }

    /**
     * Lets Android build AppMenuUserGroup objects and arrays from a Parcel.
     */
    public static final Creator<AppMenuUserGroup> CREATOR = new Creator<AppMenuUserGroup>() {
        @Override
        public AppMenuUserGroup createFromParcel(Parcel source) {
            return new AppMenuUserGroup(source);
        }

        @Override
        public AppMenuUserGroup[] newArray(int size) {
            return new AppMenuUserGroup[size];
        }
    };
}
