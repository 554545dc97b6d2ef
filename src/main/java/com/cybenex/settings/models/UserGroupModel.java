/*
 * Holds one user group (id, name and description) that Gson fills from the JSON keys id, name and
 * description, and passes it between Android components as a Parcelable. The id is a primitive
 * int, so it is written without a null flag. The Parcel constructor must read id, name and
 * description in the order writeToParcel writes them.
 */
package com.cybenex.settings.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserGroupModel implements Parcelable {

    @SerializedName("id")
    @Expose
    private int groupId;

    /**
     * Leaves the id at 0 and both strings null until they are filled in.
     */
    public UserGroupModel() {
    }

    public String getGroupDescription() {
        return groupDescription;
    }

    @SerializedName("name")
    @Expose
    private String groupName;
    @SerializedName("description")
    @Expose
    private String groupDescription;

    public int getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public UserGroupModel(Parcel in) {
        groupId = in.readInt();
        groupName = in.readString();
        groupDescription = in.readString();
    }

    public static final Creator<UserGroupModel> CREATOR = new Creator<UserGroupModel>() {
        @Override
        public UserGroupModel createFromParcel(Parcel in) {
            return new UserGroupModel(in);
        }

        @Override
        public UserGroupModel[] newArray(int size) {
            return new UserGroupModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(groupId);
        dest.writeString(groupName);
        dest.writeString(groupDescription);
    }
}
