/*
 * Pairs an integer rank with a LeaderBoardUserModel. Both are public fields that also have getters
 * and setters. The parcel stores the rank and then the nested user.
 */
package com.cybenex.users.newmodels;

import android.os.Parcel;
import android.os.Parcelable;

public class UserLeaderboardItem implements Parcelable {
    public int rank;
    /**
     * May be null; writeParcelable and readParcelable carry a null user through as null.
     */
    public  LeaderBoardUserModel  user;

    /**
     * Leaves rank 0 and user null until the setters run.
     */
    public UserLeaderboardItem()
    {

    }

    public UserLeaderboardItem(Parcel in) {
        rank = in.readInt();
        // Rebuilds the nested user with LeaderBoardUserModel's class loader, after the rank to
        // match writeToParcel.
        user = in.readParcelable(LeaderBoardUserModel.class.getClassLoader());
    }

    public static final Creator<UserLeaderboardItem> CREATOR = new Creator<UserLeaderboardItem>() {
        @Override
        public UserLeaderboardItem createFromParcel(Parcel in) {
            return new UserLeaderboardItem(in);
        }

        @Override
        public UserLeaderboardItem[] newArray(int size) {
            return new UserLeaderboardItem[size];
        }
    };

    public LeaderBoardUserModel getUser() {
        return user;
    }

    public int getRank() {
        return rank;
    }

    public void setUser(LeaderBoardUserModel user) {
        this.user = user;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(rank);
        dest.writeParcelable(user, flags);
    }
}
