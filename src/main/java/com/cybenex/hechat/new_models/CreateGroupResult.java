/*
 * Wraps a server reply for a group: the CreateGroup under "data", a pagination block, any error
 * strings and an optional permission. isValid tells a usable reply from a failed one, and
 * isPermitted reads the permission flag. The Parcel constructor reads group, page and errors in
 * the order writeToParcel writes them.
 */
package com.cybenex.hechat.new_models;

import android.os.Parcel;
import android.os.Parcelable;

import com.cybenex.dashboard.newmodels.unifiedfeed.Pagination;
import com.cybenex.network.processapi.PostProcessable;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class CreateGroupResult implements Parcelable , PostProcessable {
    
    @SerializedName("errors")
    private ArrayList<String> errors;

    @SerializedName("data")
    private CreateGroup group;

    @SerializedName("page")
    private Pagination page;

    @SerializedName("permission")
    private ChatPermission permission;

    public CreateGroupResult(Parcel in) {
        group = (CreateGroup) in.readParcelable(CreateGroup.class.getClassLoader());
        page = (Pagination) in.readParcelable(Pagination.class.getClassLoader());
        errors = in.createStringArrayList();
    }

    public static final Creator<CreateGroupResult> CREATOR = new Creator<CreateGroupResult>() {
        @Override
        public CreateGroupResult createFromParcel(Parcel in) {
            return new CreateGroupResult(in);
        }

        @Override
        public CreateGroupResult[] newArray(int size) {
            return new CreateGroupResult[size];
        }
    };

    public CreateGroup getGroup() {
        return group;
    }

    @Override
    public void postProcess() {

    }

    public ArrayList<String> getErrors() {
        return errors;
    }

    public boolean isPermitted(){
        // A missing permission block counts as permitted; only an explicit canSendAndReceive of
        // false refuses.
        return permission == null || permission.getCanSendAndReceive();
    }

    public CreateGroupResult() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    // True when there are no errors and either an error list or group is present
    public boolean isValid(){
        // For example, errors=null with a group is valid, errors=["x"] is not, and errors=null
        // with no group is not.
        if((errors == null || errors.size() <= 0) && (errors != null || getGroup() != null))
            return true;
        else
            return false;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(group, flags);
        dest.writeParcelable(page, flags);
        dest.writeStringList(errors);
    }
}
