/*
 * Carries a survey result as Gson parses it: submission and leader-board flags, a pass flag and a
 * list of questions. It passes through Parcels by writing the four flags as single bytes followed
 * by the question list, and the Parcel constructor reads them back in that same order. postProcess
 * is empty, so this class applies no visibility processing to the questions it holds.
 */
package com.cybenex.interactions.NewInteraction.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.cybenex.network.processapi.PostProcessable;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class ResultModel implements Parcelable, PostProcessable{

    @SerializedName("consolidatedSubmissions")
    private boolean consolidatedSubmissions;
    @SerializedName("individualSubmissions")
    private boolean individualSubmissions;
    @SerializedName("showLeaderBoard")
    private boolean showLeaderBoard;
    @SerializedName("isPass")
    private boolean isPass;
    @SerializedName("quesions")
    private ArrayList<QuestionModel> questions;

    public ResultModel(Parcel in) {
        consolidatedSubmissions = in.readByte() != 0;
        individualSubmissions = in.readByte() != 0;
        showLeaderBoard = in.readByte() != 0;
        isPass = in.readByte() != 0;
        // Each question is rebuilt through QuestionModel.CREATOR, which restores its stored
        // visibility fields; a null list stays null.
        questions = in.createTypedArrayList(QuestionModel.CREATOR);
    }

    public static final Creator<ResultModel> CREATOR = new Creator<ResultModel>() {
        @Override
        public ResultModel createFromParcel(Parcel in) {
            return new ResultModel(in);
        }

        @Override
        public ResultModel[] newArray(int size) {
            return new ResultModel[size];
        }
    };

    public ArrayList<QuestionModel> getQuestions() {
        return questions;
    }
    /**
     * Does nothing, so calling it never reaches the nested questions' postProcess.
     */
    @Override
    public void postProcess() {
    }
    public boolean isConsolidatedSubmissions() {
        return consolidatedSubmissions;
    }
    public boolean isIndividualSubmissions() {
        return individualSubmissions;
    }

    @Override
    public int describeContents() {
        return 0;
    }
    public boolean isShowLeaderBoard() {
        return showLeaderBoard;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeByte((byte) (consolidatedSubmissions ? 1 : 0));
        parcel.writeByte((byte) (individualSubmissions ? 1 : 0));
        parcel.writeByte((byte) (showLeaderBoard ? 1 : 0));
        parcel.writeByte((byte) (isPass ? 1 : 0));
        parcel.writeTypedList(questions);
    }
}
