/*
 * Describes the incentive attached to an interaction: a type code, points, currency, a text value,
 * and an optional reward and reward claim. InteractionDetailsModel compares getType() with the
 * IncentiveType codes to show either a points section or a reward section. The parcel methods
 * write and read the fields in one shared order that differs from the declaration order.
 */
package com.cybenex.interactions.NewInteraction.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cybenex.rewards.new_models.Reward;
import com.cybenex.rewards.new_models.RewardClaim;

import com.google.gson.annotations.SerializedName;

public class Incentives implements Parcelable {

    @SerializedName("type")
    private int type;
    @SerializedName("points")
    private int points;
    @SerializedName("currency")
    private int currency;
    @SerializedName("value")
    private String value;
    @SerializedName("reward")
    private Reward reward;
    @SerializedName("rewardClaim")
    private RewardClaim rewardClaim;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeInt(this.points);
        // rewardClaim is written before reward, and the constructor reads them in that same order;
        // swapping them on only one side would load each value into the other's field.
        dest.writeParcelable(this.rewardClaim, flags);
        dest.writeParcelable(this.reward, flags);
        dest.writeInt(this.currency);
        dest.writeString(this.value);
    }

    public Incentives(Parcel in) {
        this.type = in.readInt();
        this.points = in.readInt();
        this.rewardClaim = in.readParcelable(RewardClaim.class.getClassLoader());
        this.reward = in.readParcelable(Reward.class.getClassLoader());
        this.currency = in.readInt();
        this.value = in.readString();
    }

    public int getPoints() {
        return points;
    }

    public Reward getReward() {
        return reward;
    }

    public RewardClaim getRewardClaim() {
        return rewardClaim;
    }

    public int getType() {
        return type;
    }

    public static final Creator<Incentives> CREATOR = new Creator<Incentives>() {
        @Override
        public Incentives createFromParcel(Parcel in) {
            return new Incentives(in);
        }

        @Override
        public Incentives[] newArray(int size) {
            return new Incentives[size];
        }
    };
    public String getValue() {
        // Returns an empty string for both null and empty, so callers never receive null.
        return !TextUtils.isEmpty(value) ? value : "";
    }

    public enum IncentiveType {
        /**
         * Codes 1, 2 and 3 are the values getType() is compared against; a type outside them
         * matches no constant.
         */
        POINTS(1), REWARD(2), TANGO_REWARD(3);

        public int code;

        IncentiveType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * Builds a new array on each call, listing the three constants in declaration order.
         */
        public static IncentiveType[] all(){
            return new IncentiveType[]{POINTS, REWARD, TANGO_REWARD};
        }
    }



}
