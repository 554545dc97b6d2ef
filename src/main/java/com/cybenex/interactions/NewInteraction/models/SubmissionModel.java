/*
 * Represents one survey submission: an optional id, the submitting user, the answered questions, a
 * submittedOn string and approval data, all parsed by Gson, plus a local submitted flag. Parcels
 * carry the fields in one fixed order, and the id uses a presence byte so that a null Integer
 * survives the round trip. The approval object can be swapped through its setter, and its own
 * Parcel form handles the null values inside it.
 */
package com.cybenex.interactions.NewInteraction.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.cybenex.base.model.UserData;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class SubmissionModel implements Parcelable {
    @SerializedName("id")
    private Integer submissionId;

    @SerializedName("submittedBy")
    private UserData submittedBy;

    @SerializedName("questions")
    private ArrayList<QuestionModel> questions;

    @SerializedName("submittedOn")
    private String submittedOn;
    @SerializedName("surveySubmissionApprovalVO")
    private SurveySubmissionApprovalVO surveySubmissionApprovalVO;
    public boolean submitted = false;

    public SubmissionModel(Parcel in) {
        // A leading 0 byte marks a missing id.
        submissionId = in.readByte() == 0 ? null : in.readInt();
        // writeParcelable stores null users and null approval objects so that they read back as
        // null.
        submittedBy = in.readParcelable(UserData.class.getClassLoader());
        questions = in.createTypedArrayList(QuestionModel.CREATOR);
        submittedOn = in.readString();
        surveySubmissionApprovalVO = in.readParcelable(SurveySubmissionApprovalVO.class.getClassLoader());
        submitted = in.readByte() != 0;
    }

    public static final Creator<SubmissionModel> CREATOR = new Creator<SubmissionModel>() {
        @Override
        public SubmissionModel createFromParcel(Parcel in) {
            return new SubmissionModel(in);
        }

        @Override
        public SubmissionModel[] newArray(int size) {
            return new SubmissionModel[size];
        }
    };

    public Integer getSubmissionId() {
        return submissionId;
    }

    public ArrayList<QuestionModel> getQuestions() {
        return questions;
    }

    public UserData getSubmittedBy() {
        return submittedBy;
    }

    public String getSubmittedOn() {
        return submittedOn;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public SurveySubmissionApprovalVO getSurveySubmissionApprovalVO() {
        return surveySubmissionApprovalVO;
    }

    public void setSurveySubmissionApprovalVO(SurveySubmissionApprovalVO surveySubmissionApprovalVO) {
        this.surveySubmissionApprovalVO = surveySubmissionApprovalVO;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Writes 0 for a null id, or 1 followed by the int; for example, id 42 becomes the byte 1
        // and then the int 42. The constructor reads the int only when that byte is non-zero.
        if (submissionId == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(submissionId);
        }
        parcel.writeParcelable(submittedBy, flags);
        parcel.writeTypedList(questions);
        parcel.writeString(submittedOn);
        parcel.writeParcelable(surveySubmissionApprovalVO, flags);
        parcel.writeByte((byte) (submitted ? 1 : 0));
    }
}
