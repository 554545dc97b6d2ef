/*
 * Holds reward-related labels: two strings and a nested UserPoints object, which Gson parses and
 * which are parceled in the order gift card label, rewards label, user points. Each AppUILabelItem
 * carries one of these.
 */
package com.cybenex.dashboard.newmodels.appstylemodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AppStyleRewardLabel implements Parcelable {

    /**
     * The JSON key giftCardCatalog fills giftCardLabel, and hubengageRewards fills
     * hubengageRewardsLabel. The keys, not the field names, must match the JSON.
     */
    @SerializedName("giftCardCatalog")
    private String giftCardLabel;

    @SerializedName("hubengageRewards")
    private String hubengageRewardsLabel;

    @SerializedName("userPoints")
    private UserPoints userPoints;

    public String getGiftCardLabel() {
        return giftCardLabel;
    }

    public String getHubRewardsLabel() {
        return hubengageRewardsLabel;
    }

    public UserPoints getUserPoints() {
        return userPoints;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.giftCardLabel);
        dest.writeString(this.hubengageRewardsLabel);
        dest.writeParcelable(this.userPoints, flags);
    }

    public AppStyleRewardLabel() {
    }

    public AppStyleRewardLabel(Parcel in) {
        this.giftCardLabel = in.readString();
        this.hubengageRewardsLabel = in.readString();
        // UserPoints is read with its own class loader and comes back null if null was written.
        this.userPoints = in.readParcelable(UserPoints.class.getClassLoader());
    }

    public static final Creator<AppStyleRewardLabel> CREATOR = new Creator<AppStyleRewardLabel>() {
        @Override
        public AppStyleRewardLabel createFromParcel(Parcel source) {
            return new AppStyleRewardLabel(source);
        }

        @Override
        public AppStyleRewardLabel[] newArray(int size) {
            return new AppStyleRewardLabel[size];
        }
    };
}
