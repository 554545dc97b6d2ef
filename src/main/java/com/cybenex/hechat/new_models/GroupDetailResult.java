/*
 * Holds a group-details response: the group data, an error list, a permission object and a page
 * descriptor, all filled by Gson from the annotated keys. isValid and isPermitted classify the
 * response before getData is used, and unlike the deletion result all four fields survive Parcel
 * transport.
 */
package com.cybenex.hechat.new_models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.cybenex.dashboard.newmodels.unifiedfeed.Pagination;
import com.cybenex.network.processapi.PostProcessable;

import java.util.ArrayList;

public class GroupDetailResult implements Parcelable, PostProcessable {

    @SerializedName("data")
    private GroupDetails data;

    @SerializedName("errors")
    private ArrayList<String> errors;

    @SerializedName("permission")
    private ChatPermission permission;

    @SerializedName("page")
    private Pagination page;

    public GroupDetails getData() {
        return data;
    }

    @Override
    public void postProcess() {

    }

    /**
     * A missing permission object counts as permitted; otherwise the answer is whatever
     * getCanSendAndReceive reports.
     */
    public boolean isPermitted() {
        return permission == null || permission.getCanSendAndReceive();
    }

    /**
     * Rejects any non-empty error list, then accepts if errors or data is non-null, so an empty
     * error list with no data is still valid but a response with neither key is not.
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

    /**
     * Each nested object goes through writeParcelable, which records a null marker for an absent
     * value so the reader gets null back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.page, flags);
        dest.writeStringList(this.errors);
        dest.writeParcelable(this.data, flags);
        dest.writeParcelable(this.permission, flags);
    }

    public GroupDetailResult() {
    }

    /**
     * Reads must mirror writeToParcel: page, errors, data, then permission.
     */
    public GroupDetailResult(Parcel in) {
        this.page = in.readParcelable(Pagination.class.getClassLoader());
        this.errors = in.createStringArrayList();
        this.data = in.readParcelable(GroupDetails.class.getClassLoader());
        this.permission = in.readParcelable(ChatPermission.class.getClassLoader());
    }

    public static final Parcelable.Creator<GroupDetailResult> CREATOR = new Parcelable.Creator<GroupDetailResult>() {
        @Override
        public GroupDetailResult createFromParcel(Parcel source) {
            return new GroupDetailResult(source);
        }

        @Override
        public GroupDetailResult[] newArray(int size) {
            return new GroupDetailResult[size];
        }
    };
}
