/*
 * Wraps the JSON response to a group deletion, with Gson filling data, errors and permission from
 * the named keys, while isValid and isPermitted classify the response. The object is Parcelable,
 * but only data and errors are written, so on a copy rebuilt from a parcel permission is null and
 * isPermitted returns true.
 */
package com.cybenex.hechat.new_models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.cybenex.network.processapi.PostProcessable;

import java.util.ArrayList;

public class GroupDeleteResult implements Parcelable, PostProcessable {

    @SerializedName("data")
    private GroupDelete data;

    @SerializedName("errors")
    private ArrayList<String> errors;

    @SerializedName("permission")
    private ChatPermission permission;

    public GroupDelete getData() {
        return data;
    }

    @Override
    public void postProcess() {

    }

    public boolean isPermitted() {
        return permission == null || permission.getCanSendAndReceive();
    }

    /**
     * A non-empty error list always fails; otherwise the response passes when errors is present
     * (even empty) or data is present, so errors [] with null data passes while errors null with
     * null data fails.
     */
    public boolean isValid() {
        if (errors != null && errors.size() > 0) {
            return false;
        }
        return (errors != null || getData() != null);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.data, flags);
        dest.writeStringList(this.errors);
    }

    public GroupDeleteResult(Parcel in) {
        this.data = in.readParcelable(GroupDelete.class.getClassLoader());
        this.errors = in.createStringArrayList();
    }

    public static final Parcelable.Creator<GroupDeleteResult> CREATOR = new Parcelable.Creator<GroupDeleteResult>() {
        @Override
        public GroupDeleteResult createFromParcel(Parcel source) {
            return new GroupDeleteResult(source);
        }

        @Override
        public GroupDeleteResult[] newArray(int size) {
            return new GroupDeleteResult[size];
        }
    };
}
