/*
 * Holds one language's UI labels: a language code plus sort, submit, reward and main-tab label
 * groups, each a nested Parcelable that Gson parses. AppStyle keeps a list of these and parcels it
 * with writeTypedList, which calls this class's writeToParcel for each item. The five values are
 * written and read in the same order, and any group absent from the JSON is carried as null.
 */
package com.cybenex.dashboard.newmodels.appstylemodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AppUILabelItem implements Parcelable {

    @SerializedName("langCode")
    private String langCode;

    @SerializedName("sort")
    private SortLabelModel sortLabel;

    @SerializedName("submit")
    private SubmitLabelModel submitLabel;

    @SerializedName("reward")
    private AppStyleRewardLabel rewardLabel;

    @SerializedName("mainTabs")
    private AppTabLabelModel mainTabs;


    public AppStyleRewardLabel getRewardLabel() {
        return rewardLabel;
    }

    public AppTabLabelModel getMainTabs() {
        return mainTabs;
    }

    /**
     * Returns the code exactly as sent in langCode. Nothing here checks or normalises its format,
     * so matching it against a device locale is left to callers.
     */
    public String getLangCode() {
        return langCode;
    }

    public SortLabelModel getSortLabel() {
        return sortLabel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public SubmitLabelModel getSubmitLabel() {
        return submitLabel;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.langCode);
        dest.writeParcelable(this.sortLabel, flags);
        dest.writeParcelable(this.submitLabel, flags);
        dest.writeParcelable(this.rewardLabel, flags);
        dest.writeParcelable(this.mainTabs, flags);
    }

    /**
     * Each nested group is read with its own class's loader, in writeToParcel's order.
     */
    public AppUILabelItem(Parcel in) {
        this.langCode = in.readString();
        this.sortLabel = in.readParcelable(SortLabelModel.class.getClassLoader());
        this.submitLabel = in.readParcelable(SubmitLabelModel.class.getClassLoader());
        this.rewardLabel = in.readParcelable(AppStyleRewardLabel.class.getClassLoader());
        this.mainTabs = in.readParcelable(AppTabLabelModel.class.getClassLoader());
    }

    public static final Creator<AppUILabelItem> CREATOR = new Creator<AppUILabelItem>() {
        @Override
        public AppUILabelItem createFromParcel(Parcel source) {
            return new AppUILabelItem(source);
        }

        @Override
        public AppUILabelItem[] newArray(int size) {
            return new AppUILabelItem[size];
        }
    };
}
