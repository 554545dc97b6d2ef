/*
 * Collects a survey submission built only through setters: the answer list, an optional
 * submittedFor id, timeTaken and submittedLangCode, which Gson serializes under those keys.
 * Parcels carry the answers first, then a presence byte and an int for submittedFor, then the long
 * and the string, and the constructor reads them in that same order.
 */
package com.cybenex.interactions.NewInteraction.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class SurveySubmissionModel implements Parcelable {

    @SerializedName("answers")
    private ArrayList<AnswerSubmissionModel> answers;

    @SerializedName("submittedFor")
    private Integer submittedFor = null;

    @SerializedName("timeTaken")
    private long timeTaken;

    @SerializedName("submittedLangCode")
    private String submittedLangCode;

    public SurveySubmissionModel() {
    }

    public SurveySubmissionModel(Parcel in) {
        // Answers are rebuilt with AnswerSubmissionModel.CREATOR; a null list stays null.
        answers = in.createTypedArrayList(AnswerSubmissionModel.CREATOR);
        submittedFor = in.readByte() == 0 ? null : in.readInt();
        timeTaken = in.readLong();
        submittedLangCode = in.readString();
    }

    public static final Creator<SurveySubmissionModel> CREATOR = new Creator<SurveySubmissionModel>() {
        @Override
        public SurveySubmissionModel createFromParcel(Parcel in) {
            return new SurveySubmissionModel(in);
        }

        @Override
        public SurveySubmissionModel[] newArray(int size) {
            return new SurveySubmissionModel[size];
        }
    };

    public void setAnswers(ArrayList<AnswerSubmissionModel> answers) {
        this.answers = answers;
    }
    public void setSubmittedFor(int submittedFor){
        this.submittedFor = submittedFor;
    }
    public void setSubmittedLangCode(String submittedLangCode) {
        this.submittedLangCode = submittedLangCode;
    }
    public void setTimeTaken(long timeTaken) {
        this.timeTaken = timeTaken;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeTypedList(answers);
        if (submittedFor == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(submittedFor);
        }
        parcel.writeLong(timeTaken);
        parcel.writeString(submittedLangCode);
    }
}
