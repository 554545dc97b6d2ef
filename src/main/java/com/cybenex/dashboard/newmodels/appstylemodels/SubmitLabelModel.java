/*
 * Carries three submit-option labels from JSON, for content, recognition and social, and
 * round-trips all three through a Parcel. Only the content and social labels have getters; the
 * recognition label is only stored and parceled.
 */
package com.cybenex.dashboard.newmodels.appstylemodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SubmitLabelModel implements Parcelable {

    @SerializedName("submitContent")
    private String submitContent;
    @SerializedName("submitRecognition")
    private String submitRecognition;
    @SerializedName("submitSocial")
    private String submitSocial;

    /**
     * Field order must match writeToParcel: content, recognition, social, because Parcel reads are
     * positional and carry no field names.
     */
    public SubmitLabelModel(Parcel in) {
        submitContent = in.readString();
        submitRecognition = in.readString();
        submitSocial = in.readString();
    }

    public String getSubmitContent() {
        return submitContent;
    }

    public String getSubmitSocial() {
        return submitSocial;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(submitContent);
        dest.writeString(submitRecognition);
        dest.writeString(submitSocial);
    }

    /**
     * Used by Android to recreate instances from a Parcel through the Parcel constructor.
     */
    public static final Creator<SubmitLabelModel> CREATOR = new Creator<SubmitLabelModel>() {
        @Override
        public SubmitLabelModel createFromParcel(Parcel in) {
            return new SubmitLabelModel(in);
        }

        @Override
        public SubmitLabelModel[] newArray(int size) {
            return new SubmitLabelModel[size];
        }
    };
}
