/*
 * Holds one user row of a leaderboard. Gson fills the raw fields (id, names, title, ranks, score,
 * image URL), and postProcess derives the public display fields from them: user name, display
 * name, arrow icon, arrow visibility and rank text. Both the raw and the derived fields go into
 * the parcel, so a restored copy keeps what postProcess set.
 */
package com.cybenex.users.newmodels;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import app.resources.DrawableRes;

import com.google.gson.annotations.SerializedName;
import com.cybenex.network.processapi.PostProcessable;
import com.cybenex.util.Utilities;

/**
 * This class contains the basic information about user on leaderboard
 */

public class LeaderBoardUserModel implements Parcelable, PostProcessable {

    @SerializedName("id")
    private int userId;

    @SerializedName("firstName")
    private String firstName;

    @SerializedName("lastName")
    private String lastName;

    @SerializedName("title")
    private String title;

    @SerializedName("previousRank")
    private int previousRank;

    /**
     * A value of 0 makes updateRankText produce just "#" with no number.
     */
    @SerializedName("currentRank")
    private int currentRank = 0;

    @SerializedName("previousCycleRank")
    private int previousCycleRank;

    @SerializedName("score")
    private int score;

    @SerializedName("profileImageUrl")
    private String profileImageUrl;

    /**
     * userName, displayName, arrowIcon, rankText and visibility are derived fields that
     * postProcess writes; they are public and have setters, so other code can overwrite them.
     */
    public String userName;
    public String displayName;
    public  int arrowIcon;
    public String rankText;
    public int visibility = View.GONE;


    /**
     * The read order must match writeToParcel: previousCycleRank comes before currentRank here.
     * The display fields are carried along so a parcelled copy need not be processed again.
     * visibility is parcelled last, after rankText.
     */
    public LeaderBoardUserModel(Parcel in) {
        userId = in.readInt();
        firstName = in.readString();
        lastName = in.readString();
        title = in.readString();
        previousRank = in.readInt();
        previousCycleRank = in.readInt();
        currentRank = in.readInt();
        score = in.readInt();
        profileImageUrl = in.readString();
        userName = in.readString();
        displayName = in.readString();
        arrowIcon = in.readInt();
        rankText = in.readString();
        visibility = in.readInt();
    }

    public static final Creator<LeaderBoardUserModel> CREATOR = new Creator<LeaderBoardUserModel>() {
        @Override
        public LeaderBoardUserModel createFromParcel(Parcel in) {
            return new LeaderBoardUserModel(in);
        }

        @Override
        public LeaderBoardUserModel[] newArray(int size) {
            return new LeaderBoardUserModel[size];
        }
    };

    public int getCurrentRank() {
        return currentRank;
    }

    @Override
    public void postProcess() {
        // preparing display properties

        updateUserName();
        // The icon is chosen even when the visibility step below then hides it.
        updateArrowIcon();
        // Shows the arrow only when there is a previous rank above 0 that differs from the current
        // one; previousRank 0 with currentRank 5 gives GONE, while previousRank 7 with currentRank
        // 5 gives VISIBLE with the up icon.
        if (previousRank > 0 && previousRank != currentRank) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
        updateDisplayName();
        updateRankText();


    }


    public int getArrowIcon() {
        return arrowIcon;
    }

    public String getFirstName() {
        return firstName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getUserId() {
        return userId;
    }

    public String getLastName() {
        return lastName;
    }

    public String getUserName() {
        return userName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public String getRankText() {
        return rankText;
    }

    public int getVisibility() {
        return visibility;
    }

    public String getTitle() {
        return title;
    }

    public void setArrowIcon(int arrowIcon) {
        this.arrowIcon = arrowIcon;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setRankText(String rankText) {
        this.rankText = rankText;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    public final void updateArrowIcon() {
        try {
            // A smaller rank number is better, so currentRank 3 against previousRank 5 picks up;
            // an equal or larger currentRank picks down.
            if (currentRank < previousRank) {
                setArrowIcon(DrawableRes.ic_arrow_drop_up);
            } else {
                setArrowIcon(DrawableRes.ic_arrow_drop_down);
            }
        } catch (Exception ex) {
            Utilities.Log(ex);
        }

    }

    public final void updateRankText() {
        try {
            // currentRank 12 yields "#12", and 0 yields "#".
            if (currentRank != 0) {
                setRankText("#" + String.valueOf(currentRank));
            } else {
                setRankText("#");
            }
        } catch (Exception ex) {
            Utilities.Log(ex);
        }
    }

    public final void updateDisplayName() {
        try {
            // Builds the name from firstName and lastName through Utilities.getName; if that
            // throws, the exception is logged and displayName keeps its old value.
            setDisplayName(Utilities.getName(getFirstName(), getLastName()));
        } catch (Exception ex) {
            Utilities.Log(ex);
        }
    }

    public final void updateUserName() {
        try {
            // Same pattern as updateDisplayName but through Utilities.getUserName, with a failure
            // only logged and userName left unchanged.
            setUserName(Utilities.getUserName(getFirstName(), getLastName()));
        } catch (Exception ex) {
            Utilities.Log(ex);
        }
    }

    /**
     * The write order must stay the exact mirror of the parcel constructor, including
     * previousCycleRank before currentRank and visibility last.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(userId);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(title);
        dest.writeInt(previousRank);
        dest.writeInt(previousCycleRank);
        dest.writeInt(currentRank);
        dest.writeInt(score);
        dest.writeString(profileImageUrl);
        dest.writeString(userName);
        dest.writeString(displayName);
        dest.writeInt(arrowIcon);
        dest.writeString(rankText);
        dest.writeInt(visibility);
    }
}
