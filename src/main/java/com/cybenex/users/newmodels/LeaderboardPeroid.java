/*
 * Describes one selectable leaderboard period: id, label, start and end strings, and a selected
 * flag read from the JSON key isSelect. A no-arg constructor and setters let code build periods
 * directly as well as through Gson. In the parcel the flag is stored as a single byte after the
 * four other fields.
 */
package com.cybenex.users.newmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LeaderboardPeroid implements Parcelable {
    @SerializedName("id")
    private int periodId;

    @SerializedName("period")
    private String period;

    @SerializedName("startedOn")
    private String startedOn;

    @SerializedName("endedOn")
    private String endedOn;

    public boolean isSelected() {
        return selected;
    }

    /**
     * Mapped from the JSON key isSelect; setSelected lets callers change the selection after
     * parsing.
     */
    @SerializedName("isSelect")
    private boolean selected;

    public int getPeriodId() {
        return periodId;
    }

    public String getPeriod() {
        return period;
    }

    public static final Creator<LeaderboardPeroid> CREATOR = new Creator<LeaderboardPeroid>() {
        @Override
        public LeaderboardPeroid createFromParcel(Parcel in) {
            return new LeaderboardPeroid(in);
        }

        @Override
        public LeaderboardPeroid[] newArray(int size) {
            return new LeaderboardPeroid[size];
        }
    };

    public void setPeriodId(int periodId) {
        this.periodId = periodId;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Builds an empty period with id 0, null strings and selected false, for callers to fill
     * through the setters.
     */
    public LeaderboardPeroid(){

    }

    public LeaderboardPeroid(Parcel in) {
        periodId = in.readInt();
        period = in.readString();
        startedOn = in.readString();
        endedOn = in.readString();
        // Any nonzero byte reads as true; writeToParcel writes only 1 or 0.
        selected = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(periodId);
        dest.writeString(period);
        dest.writeString(startedOn);
        dest.writeString(endedOn);
        dest.writeByte((byte) (selected ? 1 : 0));
    }
}
