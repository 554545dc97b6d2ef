/*
 * Leaderboard summary parsed from JSON, with nullable rank fields and a nullable flag for whether
 * a previous leaderboard exists, and parcelable for passing between components. The boxed Integer
 * and Boolean fields keep a missing key apart from 0 or false. The parcel methods write that null
 * state explicitly so it survives the round trip, and they handle the fields in the same order.
 */
package com.cybenex.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LeaderboardModel implements Parcelable {

    @SerializedName(value = "id")
    private int id;
    @SerializedName(value = "rankType")
    private Integer rankType;
    @SerializedName(value = "userCurrentRank")
    private Integer userCurrentRank;
    @SerializedName(value = "title")
    private String title;
    @SerializedName(value = "isPreviousLeaderboardExist")
    private Boolean previousLeaderboardExist;


    public int getId() {
        return id;
    }


    public Boolean getPreviousLeaderboardExist() {
        return previousLeaderboardExist;
    }

    public Integer getRankType() {
        return rankType;
    }


    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Integer getUserCurrentRank() {
        return userCurrentRank;
    }

    public static final Parcelable.Creator<LeaderboardModel> CREATOR = new Parcelable.Creator<LeaderboardModel>() {
        public LeaderboardModel createFromParcel(Parcel in) {
            return new LeaderboardModel(in);
        }
        public LeaderboardModel[] newArray (int size) {
            return new LeaderboardModel[size];
        }
    };


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);

        // A presence byte precedes each nullable Integer: 0 means null with nothing after it, and
        // 1 means an int follows. For example, rankType 3 writes 1 and then 3.
        if (this.rankType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.rankType);
        }
        if (this.userCurrentRank == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.userCurrentRank);
        }
        dest.writeString(this.title);
        // A three-state byte: null writes 0, true writes 1 and false writes 2.
        dest.writeByte((byte) (this.previousLeaderboardExist == null ? 0 : this.previousLeaderboardExist ? 1 : 2));
    }

    public LeaderboardModel(Parcel in) {
        this.id = in.readInt();
        if (in.readByte() == 0) {
            this.rankType = null;
        } else {
            this.rankType = in.readInt();
        }
        if (in.readByte() == 0) {
            this.userCurrentRank = null;
        } else {
            this.userCurrentRank = in.readInt();
        }
        this.title = in.readString();
        byte tmpPreviousLeaderboardExist = in.readByte();
        // A 0 byte gives null; any other byte gives whether it equals 1, so 2 reads back as false.
        this.previousLeaderboardExist = tmpPreviousLeaderboardExist == 0 ? null : tmpPreviousLeaderboardExist == 1;
    }
}
