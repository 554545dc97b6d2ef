/*
 * Builds a body holding a single approvalStatus value, which Gson writes under the key
 * "approvalStatus"; callers create it empty and then call setApprovalStatus.
 */
package com.cybenex.interactions.NewInteraction.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class StatusRequestBody implements Parcelable {

    @SerializedName("approvalStatus")
    private Integer approvalStatus;

    public StatusRequestBody() {
    }

    public void setApprovalStatus(int approvalStatus) {
        this.approvalStatus = approvalStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Writes the status as a plain int with no presence marker, so the constructor reads it
        // back directly with readInt.
        parcel.writeInt(approvalStatus);
    }

    public StatusRequestBody(Parcel in) {
        approvalStatus = in.readInt();
    }

    public static final Creator<StatusRequestBody> CREATOR = new Creator<StatusRequestBody>() {
        @Override
        public StatusRequestBody createFromParcel(Parcel in) {
            return new StatusRequestBody(in);
        }

        @Override
        public StatusRequestBody[] newArray(int size) {
            return new StatusRequestBody[size];
        }
    };

}
