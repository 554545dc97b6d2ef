/*
 * Groups questions under a section id and name, parsed by Gson and passed through Parcels as id,
 * then name, then the question list; the constructor and writeToParcel use that same order.
 */
package com.cybenex.interactions.NewInteraction.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class SectionModel implements Parcelable {
    @SerializedName("id")
    private int sectionId;
    @SerializedName("name")
    private String name;
    @SerializedName("questions")
    private ArrayList<QuestionModel> questions;

    public SectionModel(Parcel in) {
        sectionId = in.readInt();
        name = in.readString();
        // Questions are rebuilt with QuestionModel.CREATOR and keep their parceled visibility
        // state; a null list reads back as null.
        questions = in.createTypedArrayList(QuestionModel.CREATOR);
    }

    public static final Creator<SectionModel> CREATOR = new Creator<SectionModel>() {
        @Override
        public SectionModel createFromParcel(Parcel in) {
            return new SectionModel(in);
        }
        @Override
        public SectionModel[] newArray(int size) {
            return new SectionModel[size];
        }
    };

    /**
     * Returns the stored list itself, so any change the caller makes alters this section.
     */
    public ArrayList<QuestionModel> getQuestions() {
        return questions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(sectionId);
        parcel.writeString(name);
        parcel.writeTypedList(questions);
    }
}
