/*
 * Models a reward claim as Gson parses it: the claim's id and its reward's id, points, quantity,
 * status and type codes, a title and an alternate title, dates, a claim message, two URLs, an
 * image, a voucher amount and a currency value. Some getters derive their results:
 * getCurrencyValue turns null into an empty string, while useAlternateTitle and isTangoReward test
 * whether a string is non-empty. writeToParcel writes all 21 fields, and the Parcel constructor
 * must read them back in that exact order.
 */
package com.cybenex.rewards.new_models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cybenex.socialfeed.models.MediaData;

import com.google.gson.annotations.SerializedName;

public class RewardClaim implements Parcelable {

    /**
     * The id of the claim record itself. rewardId holds the claimed reward's id, and both getId
     * and getClaimId return this field.
     */
    @SerializedName("id")
    private int id;

    @SerializedName("points")
    private int points;

    @SerializedName("redemptionOption")
    private int redemptionOption;

    @SerializedName("quantity")
    private int quantity;

    @SerializedName("rewardStatus")
    private int rewardStatus;

    @SerializedName("claimType")
    private int claimType;

    @SerializedName("rewardId")
    private int rewardId;

    @SerializedName("title")
    private String title;

    @SerializedName("claimedOn")
    private String claimedOn;

    @SerializedName("claimMessage")
    private String claimMessage;

    /**
     * Two URLs are kept. getUrl returns url, and getClaimUrl returns redemptionUrl, which comes
     * from the JSON key "redemptionURL".
     */
    @SerializedName("url")
    private String url;

    @SerializedName("uniqueId")
    private String uniqueId;

    @SerializedName("isAttached")
    private boolean isAttached;

    @SerializedName("isRedeemed")
    private boolean isRedeemed;

    @SerializedName("redemptionURL")
    private String redemptionUrl;

    @SerializedName("image")
    private MediaData image;

    @SerializedName("description")
    private String description;

    @SerializedName("redeemedOn")
    private String redeemedOn;

    /**
     * getAmount returns this double unchanged. It is 0.0 when the JSON carries no value.
     */
    @SerializedName("voucherAmount")
    private double voucherAmount;

    @SerializedName("currencyValue")
    private String currencyValue;

    @SerializedName("alternateTitle")
    private String alternateTitle;

    public RewardClaim()
    {

    }

    public String getClaimedOn() {
        return claimedOn;
    }

    public String getCurrencyValue() {
        // Both null and "" give "", so callers always receive a non-null string. A non-empty value
        // is returned as it is.
        if(TextUtils.isEmpty(currencyValue))
            return "";

        return currencyValue;
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public MediaData getImage() {
        return image;
    }

    public int getPoints() {
        return points;
    }

    public String getRedeemedOn() {
        return redeemedOn;
    }

    public String getClaimUrl() {
        return redemptionUrl;
    }

    public int getRewardId() {
        return rewardId;
    }

    public String getTitle() {
        return title;
    }

    public String getAlternateTitle() {
        return alternateTitle;
    }

    /**
     * The alternate title is shown in place of the title whenever the claim carries one.
     */
    public boolean useAlternateTitle() {
        // TextUtils.isEmpty is true for both null and "", so either one gives false.
        return !TextUtils.isEmpty(alternateTitle);
    }

    public boolean isRedeemed() {
        return isRedeemed;
    }

    /**
     * Id of this claim (not of the reward).
     */
    public int getClaimId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public double getAmount() {
        return voucherAmount;
    }

    /**
     * A Tango reward is redeemed on its redemption web page, so it is one with a redemption URL.
     */
    public boolean isTangoReward()
    {
        // Gives false when redemptionUrl is null or "", and true for any non-empty string.
        return !TextUtils.isEmpty(redemptionUrl);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is the seven ints, then the strings and flags, image, description, redeemedOn, the
        // double, currency and alternate title; the Parcel constructor must follow it exactly.
        dest.writeInt(this.id);
        dest.writeInt(this.points);
        dest.writeInt(this.redemptionOption);
        dest.writeInt(this.quantity);
        dest.writeInt(this.rewardStatus);
        dest.writeInt(this.claimType);
        dest.writeInt(this.rewardId);
        dest.writeString(this.title);
        dest.writeString(this.claimedOn);
        dest.writeString(this.claimMessage);
        dest.writeString(this.url);
        dest.writeString(this.uniqueId);
        dest.writeByte(this.isAttached ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isRedeemed ? (byte) 1 : (byte) 0);
        dest.writeString(this.redemptionUrl);
        // The image is parcelled between redemptionUrl and description. The constructor reads it
        // at the same point, using MediaData's class loader.
        dest.writeParcelable(this.image, flags);
        dest.writeString(this.description);
        dest.writeString(this.redeemedOn);
        dest.writeDouble(this.voucherAmount);
        dest.writeString(this.currencyValue);
        dest.writeString(this.alternateTitle);
    }

    public RewardClaim(Parcel in) {
        this.id = in.readInt();
        this.points = in.readInt();
        this.redemptionOption = in.readInt();
        this.quantity = in.readInt();
        this.rewardStatus = in.readInt();
        this.claimType = in.readInt();
        this.rewardId = in.readInt();
        this.title = in.readString();
        this.claimedOn = in.readString();
        this.claimMessage = in.readString();
        this.url = in.readString();
        this.uniqueId = in.readString();
        this.isAttached = in.readByte() != 0;
        this.isRedeemed = in.readByte() != 0;
        this.redemptionUrl = in.readString();
        this.image = in.readParcelable(MediaData.class.getClassLoader());
        this.description = in.readString();
        this.redeemedOn = in.readString();
        // readDouble must line up with writeDouble. A mismatch in order on either side would
        // misread every field after it.
        this.voucherAmount = in.readDouble();
        this.currencyValue = in.readString();
        this.alternateTitle = in.readString();
    }

    public static final Creator<RewardClaim> CREATOR = new Creator<RewardClaim>() {
        @Override
        public RewardClaim createFromParcel(Parcel source) {
            return new RewardClaim(source);
        }

        @Override
        public RewardClaim[] newArray(int size) {
            return new RewardClaim[size];
        }
    };
}
