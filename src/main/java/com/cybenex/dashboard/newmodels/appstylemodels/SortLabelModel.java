/*
 * Carries three sort-option labels read from the JSON keys recent, relevance and trending and
 * exposes them through getters. The same three strings are written to and read from a Parcel in
 * one fixed order.
 */
package com.cybenex.dashboard.newmodels.appstylemodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SortLabelModel implements  Parcelable {

    @SerializedName("recent")
    private String recentLabel;
    @SerializedName("relevance")
    private String relevanceLabel;
    @SerializedName("trending")
    private String trendingLabel;

    /**
     * Reads in the order writeToParcel writes: recent, relevance, trending. Parcel reads are
     * positional, so swapping two lines would put labels under the wrong sort option.
     */
    public SortLabelModel(Parcel in) {
        recentLabel = in.readString();
        relevanceLabel = in.readString();
        trendingLabel = in.readString();
    }

    public String getRecentLabel() {
        return recentLabel;
    }

    public String getRelevanceLabel() {
        return relevanceLabel;
    }

    public String getTrendingLabel() {
        return trendingLabel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(recentLabel);
        dest.writeString(relevanceLabel);
        dest.writeString(trendingLabel);
    }

    /**
     * Lets Android rebuild single instances and arrays when this model crosses a Parcel.
     */
    public static final Creator<SortLabelModel> CREATOR = new Creator<SortLabelModel>() {
        @Override
        public SortLabelModel createFromParcel(Parcel in) {
            return new SortLabelModel(in);
        }

        @Override
        public SortLabelModel[] newArray(int size) {
            return new SortLabelModel[size];
        }
    };
}
