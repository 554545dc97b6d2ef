/*
 * Wraps a survey result response: the survey id, a result id, a message, incentive data and the
 * nested ResultModel. Gson fills the fields from their JSON keys, and the Parcel constructor reads
 * surveyId, resultId, message, incentives and result in the same order writeToParcel writes them.
 * postProcess does nothing here and does not call ResultModel.postProcess.
 */
package com.cybenex.interactions.NewInteraction.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.cybenex.network.processapi.PostProcessable;

import com.google.gson.annotations.SerializedName;

public class SurveyResultModel implements Parcelable, PostProcessable {
    /**
     * Uses the JSON key survey_id rather than the camel-case form; setSurveyId can overwrite the
     * parsed value.
     */
    @SerializedName("survey_id")
    private int surveyId;
    @SerializedName("id")
    private int resultId;
    @SerializedName("message")
    private String message;
    @SerializedName("incentives")
    private Incentives incentives;
    @SerializedName("result")
    private ResultModel result;

    public SurveyResultModel() {
    }

    public Incentives getIncentives() {
        return incentives;
    }

    @Override
    public void postProcess() {

    }

    public String getMessage() {
        return message;
    }

    public ResultModel getResult() {
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getSurveyId() {
        return surveyId;
    }

    public void setSurveyId(int surveyId) {
        this.surveyId = surveyId;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(surveyId);
        parcel.writeInt(resultId);
        parcel.writeString(message);
        parcel.writeParcelable(incentives, flags);
        parcel.writeParcelable(result, flags);
    }

    public static final Creator<SurveyResultModel> CREATOR = new Creator<SurveyResultModel>() {
        @Override
        public SurveyResultModel createFromParcel(Parcel in) {
            return new SurveyResultModel(in);
        }

        @Override
        public SurveyResultModel[] newArray(int size) {
            return new SurveyResultModel[size];
        }
    };

    public SurveyResultModel(Parcel in) {
        surveyId = in.readInt();
        resultId = in.readInt();
        message = in.readString();
        incentives = in.readParcelable(Incentives.class.getClassLoader());
        // ResultModel in turn rebuilds its question list, so the whole result tree comes back from
        // one Parcel.
        result = in.readParcelable(ResultModel.class.getClassLoader());
    }
}
