/*
 * Holds four flags for home-screen grouping and for which feeds are shown. Gson fills them from
 * JSON, and they pass through an Android Parcel as four byte values in declaration order.
 */
package com.cybenex.dashboard.newmodels.appoptionmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class HomeScreenSortingOptions implements Parcelable {

    @SerializedName("groupRecognition")
    private boolean groupRecognition;
    @SerializedName("showGlobalFeed")
    private boolean showGlobalFeed;
    @SerializedName("showMyFeed")
    private boolean showMyFeed;
    /**
     * This field is filled from the JSON key written in the annotation, whose text differs from
     * the field name. Parsing follows the annotation only.
     */
    @SerializedName("showTreadingFeed")
    private boolean showTrendingFeed;

    public HomeScreenSortingOptions() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // For example, groupRecognition true with only showMyFeed among the feeds gives 1,0,1,0.
        // The constructor reads these back into the same positions.
        dest.writeByte((byte) (this.groupRecognition ? 1 : 0));
        dest.writeByte((byte) (this.showGlobalFeed ? 1 : 0));
        dest.writeByte((byte) (this.showMyFeed ? 1 : 0));
        dest.writeByte((byte) (this.showTrendingFeed ? 1 : 0));
    }

    public HomeScreenSortingOptions(Parcel in) {
        this.groupRecognition = in.readByte() != 0;
        this.showGlobalFeed = in.readByte() != 0;
        this.showMyFeed = in.readByte() != 0;
        this.showTrendingFeed = in.readByte() != 0;
    }

    public static final Creator<HomeScreenSortingOptions> CREATOR = new Creator<HomeScreenSortingOptions>() {
        @Override
        public HomeScreenSortingOptions createFromParcel(Parcel source) {
            return new HomeScreenSortingOptions(source);
        }

        @Override
        public HomeScreenSortingOptions[] newArray(int size) {
            return new HomeScreenSortingOptions[size];
        }
    };
}
