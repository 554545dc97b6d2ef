/*
 * Holds approval data for a submission, all of it nullable: whether approval is possible, a status
 * code, a status-change string and the user who made the change. Gson fills the fields, and the
 * Parcel form keeps null apart from real values by giving the Boolean a three-state byte and
 * putting a presence byte before the Integer.
 */
package com.cybenex.interactions.NewInteraction.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.cybenex.base.model.UserData;

import com.google.gson.annotations.SerializedName;

public class SurveySubmissionApprovalVO implements Parcelable {

    @SerializedName("approvalCanApprove")
    private Boolean approvalCanApprove;

    @SerializedName("approvalStatus")
    private Integer approvalStatus;

    @SerializedName("approvalStatusChanged")
    private String approvalStatusChanged;

    @SerializedName("approvalStatusChangedBy")
    private UserData approvalStatusChangedBy;


    /**
     * Leaves every field null.
     */
    public SurveySubmissionApprovalVO() {
    }

    public SurveySubmissionApprovalVO(Parcel in) {
        byte tmpApprovalCanApprove = in.readByte();
        // A byte of 0 gives null, 1 gives true, and any other value, such as the 2 the writer
        // uses, gives false.
        approvalCanApprove = tmpApprovalCanApprove == 0 ? null : tmpApprovalCanApprove == 1;
        // Reads the int only when the presence byte is non-zero, matching the writer's 0 or 1
        // marker.
        approvalStatus = in.readByte() == 0 ? null : in.readInt();
        approvalStatusChanged = in.readString();
        approvalStatusChangedBy = in.readParcelable(UserData.class.getClassLoader());
    }

    public static final Creator<SurveySubmissionApprovalVO> CREATOR = new Creator<SurveySubmissionApprovalVO>() {
        @Override
        public SurveySubmissionApprovalVO createFromParcel(Parcel in) {
            return new SurveySubmissionApprovalVO(in);
        }

        @Override
        public SurveySubmissionApprovalVO[] newArray(int size) {
            return new SurveySubmissionApprovalVO[size];
        }
    };

    public UserData getApprovalStatusChangedBy() {
        return approvalStatusChangedBy;
    }
    public Integer getApprovalStatus() {
        return approvalStatus;
    }
    public Boolean getApprovalCanApprove() {
        return approvalCanApprove;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // 0 = null, 1 = true, 2 = false
        parcel.writeByte((byte) (approvalCanApprove == null ? 0 : approvalCanApprove ? 1 : 2));
        // For example, status 3 is written as the byte 1 followed by the int 3, while null is
        // written as a lone byte 0.
        if (approvalStatus == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(approvalStatus);
        }
        parcel.writeString(approvalStatusChanged);
        parcel.writeParcelable(approvalStatusChangedBy, flags);
    }
}
