/*
 * Holds one segment row of a leaderboard: id, name, and previous and current rank from JSON.
 * postProcess derives the public display fields from them: an arrow icon from the rank comparison,
 * a display name from name through Utilities.getName, and the rank text "#" plus the current rank.
 * The parcel carries both raw and derived fields. Unlike the user row, there is no visibility
 * field, and a rank of 0 still prints as "#0".
 */
package com.cybenex.users.newmodels;

import android.os.Parcel;
import android.os.Parcelable;

import app.resources.DrawableRes;

import com.google.gson.annotations.SerializedName;
import com.cybenex.network.processapi.PostProcessable;
import com.cybenex.util.Utilities;

public class SegmentLeaderboardItem implements Parcelable, PostProcessable {
    @SerializedName("id")
    private int itemId;

    @SerializedName("name")
    private String name;

    @SerializedName("previousRank")
    private int previousRank;

    @SerializedName("currentRank")
    private int currentRank;

    /**
     * Derived fields that hold 0 or null until postProcess or the parcel constructor sets them.
     */
    public int arrowIcon;
    public String displayName;
    public String rankText;

    public String getName() {
        return name;
    }

    public SegmentLeaderboardItem(Parcel in) {
        itemId = in.readInt();
        name = in.readString();
        previousRank = in.readInt();
        currentRank = in.readInt();
        arrowIcon = in.readInt();
        displayName = in.readString();
        rankText = in.readString();
    }

    public static final Creator<SegmentLeaderboardItem> CREATOR = new Creator<SegmentLeaderboardItem>() {
        @Override
        public SegmentLeaderboardItem createFromParcel(Parcel in) {
            return new SegmentLeaderboardItem(in);
        }

        @Override
        public SegmentLeaderboardItem[] newArray(int size) {
            return new SegmentLeaderboardItem[size];
        }
    };

    private void updateArrowIcon()

    {
        try {
            // A lower currentRank number is a better rank and shows the up arrow.
            // Equal ranks show down.
            if (currentRank < previousRank) {

                setArrowIcon(DrawableRes.ic_arrow_drop_up);
            } else {
                setArrowIcon(DrawableRes.ic_arrow_drop_down);
            }
        } catch (Exception ex) {
            // Only logs, so arrowIcon keeps its previous value.
            Utilities.Log(ex);
        }

    }

    private void updateRankText() {
        try {
            // currentRank 4 yields "#4", and 0 yields "#0", because there is no zero check here.
            setRankText("#" + String.valueOf(currentRank));
        } catch (Exception ex) {
            Utilities.Log(ex);
        }
    }

    private void updateDisplayName() {
        try {
            // Passes an empty string as the second name part, so only name supplies the text.
            setDisplayName(Utilities.getName(getName(), ""));
        } catch (Exception ex) {
            Utilities.Log(ex);
        }
    }

    /**
     * Each step catches its own exception, so a failure in one still lets the later steps run.
     */
    @Override
    public void postProcess() {
        updateArrowIcon();
        updateDisplayName();
        updateRankText();
    }

    public void setArrowIcon(int arrowIcon) {
        this.arrowIcon = arrowIcon;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setRankText(String rankText) {
        this.rankText = rankText;
    }

    /**
     * The order must mirror the parcel constructor, with the derived fields after the two ranks.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(itemId);
        dest.writeString(name);
        dest.writeInt(previousRank);
        dest.writeInt(currentRank);
        dest.writeInt(arrowIcon);
        dest.writeString(displayName);
        dest.writeString(rankText);
    }
}
