/*
 * Carries four home-feed flags that Gson parses from JSON and that pass between Android components
 * as a Parcelable. Three feed flags have getters, while groupRecognition is only carried through
 * the parcel. Each flag is stored as one byte, and writeToParcel and the Parcel constructor must
 * keep the same four-byte order.
 */
package com.cybenex.dashboard.newmodels.apppermissionmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class HomeScreenSortingPermissions implements Parcelable {

    @SerializedName("groupRecognition")
    private boolean groupRecognition;

    @SerializedName("showGlobalFeed")
    private boolean showGlobalFeed;

    @SerializedName("showMyFeed")
    private boolean showMyFeed;

    /**
     * Gson fills this field only from the JSON key showTreadingFeed, spelled as written. A payload
     * using any other spelling leaves it false.
     */
    @SerializedName("showTreadingFeed")
    private boolean showTrendingFeed;

    public boolean getShowGlobalFeed() {
        return showGlobalFeed;
    }

    public boolean getShowMyFeed() {
        return showMyFeed;
    }

    public boolean getShowTrendingFeed() {
        return showTrendingFeed;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is groupRecognition, showGlobalFeed, showMyFeed, showTrendingFeed, each
        // written as 1 for true and 0 for false.
        dest.writeByte((byte) (this.groupRecognition ? 1 : 0));
        dest.writeByte((byte) (this.showGlobalFeed ? 1 : 0));
        dest.writeByte((byte) (this.showMyFeed ? 1 : 0));
        dest.writeByte((byte) (this.showTrendingFeed ? 1 : 0));
    }

    public HomeScreenSortingPermissions() {
    }

    public HomeScreenSortingPermissions(Parcel in) {
        this.groupRecognition = in.readByte() != 0;
        this.showGlobalFeed = in.readByte() != 0;
        this.showMyFeed = in.readByte() != 0;
        this.showTrendingFeed = in.readByte() != 0;
    }

    public static final Creator<HomeScreenSortingPermissions> CREATOR = new Creator<HomeScreenSortingPermissions>() {
        @Override
        public HomeScreenSortingPermissions createFromParcel(Parcel source) {
            return new HomeScreenSortingPermissions(source);
        }

        @Override
        public HomeScreenSortingPermissions[] newArray(int size) {
            return new HomeScreenSortingPermissions[size];
        }
    };
}
