/*
 * Models a reward as Gson parses it: ids, title, image, point cost, redemption option, dates,
 * claim limits and claim text. There are two ids, and getId prefers rewardId when it is nonzero
 * and falls back to id. Instances move between components as Parcelables. The Parcel constructor
 * at the top must read the fields in exactly the order writeToParcel writes them, including the
 * presence bytes that come before the two nullable Integer counts. postProcess, which
 * PostProcessable requires, does nothing.
 */
package com.cybenex.rewards.new_models;

import android.os.Parcel;
import android.os.Parcelable;

import com.cybenex.network.processapi.PostProcessable;
import com.cybenex.socialfeed.models.MediaData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Reward implements Parcelable, PostProcessable {


    public Reward(Parcel in) {
        id = in.readInt();
        title = in.readString();
        image = in.readParcelable(MediaData.class.getClassLoader());
        points = in.readInt();
        redemptionOption = in.readInt();
        redeemedOn = in.readString();
        expiresOn = in.readString();
        claimedOn = in.readString();
        description = in.readString();
        isCoupon = in.readByte() != 0;
        claimMultipleItems = in.readByte() != 0;
        rewardClaimId = in.readInt();
        // A leading byte marks whether the count was present: 0 means null, and otherwise an int
        // follows. This keeps null distinct from 0, which a plain int could not do.
        if (in.readByte() == 0) {
            availableClaims = null;
        } else {
            availableClaims = in.readInt();
        }
        if (in.readByte() == 0) {
            availableQuantity = null;
        } else {
            availableQuantity = in.readInt();
        }
        claimMessage = in.readString();
        redemptionUrl = in.readString();
        rewardId = in.readInt();
    }

    public Integer getAvailableClaims() {
        return availableClaims;
    }

    /**
     * No step runs after parsing, so the fields stay exactly as Gson set them.
     */
    @Override
    public void postProcess() {

    }

    public Integer getAvailableQuantity() {
        return availableQuantity;
    }

    @SerializedName("id")
    @Expose
    private int id;

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("redemptionOption")
    private int redemptionOption;

    @SerializedName("image")
    private MediaData image;

    @SerializedName("points")
    private int points;

    @SerializedName("redeemedOn")
    private String redeemedOn;

    @SerializedName("expiresOn")
    private String expiresOn;

    @SerializedName("claimedOn")
    private String claimedOn;

    @SerializedName("description")
    private String description;

    @SerializedName("isCoupon")
    private boolean isCoupon;

    @SerializedName("claimMultipleItems")
    private boolean claimMultipleItems;

    @SerializedName("rewardClaimId")
    private int rewardClaimId;

    /**
     * Declared as Integer rather than int, so a missing or null JSON value stays null instead of
     * becoming 0. The same holds for availableQuantity.
     */
    @SerializedName("availableClaims")
    private Integer availableClaims;

    @SerializedName("availableQuantity")
    private Integer availableQuantity;

    @SerializedName("claimMessage")
    private String claimMessage;

    @SerializedName("rewardId")
    private int rewardId;

    @Expose
    @SerializedName("redemptionURL")
    private String redemptionUrl;

    public String getClaimedOn() {
        return claimedOn;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getClaimMessage() {
        return claimMessage;
    }

    public String getDescription() {
        return description;
    }

    public String getExpiresOn() {
        return expiresOn;
    }

    /**
     * Returns rewardId when it is nonzero and id otherwise. For example, rewardId 0 with id 12
     * gives 12, and rewardId 7 with id 12 gives 7.
     */
    public int getId() {
        if (rewardId != 0) {
            return rewardId;
        } else {
            return id;
        }
    }

    public MediaData getImage() {
        return image;
    }

    public String getImageUrl() {
        // Only an image whose type is 0 yields its URL. A null image or any other type gives an
        // empty string, never null.
        if (image != null && image.getType() == 0)
            return image.getUrl();

        return "";
    }

    public int getPoints() {
        return points;
    }

    public String getRedeemedOn() {
        return redeemedOn;
    }

    public int getRedemptionOption() {
        return redemptionOption;
    }

    public int getRewardId() {
        return rewardId;
    }

    public String getTitle() {
        return title;
    }

    public boolean getClaimMultipleItems() {
        return claimMultipleItems;
    }

    public void setAvailableClaims(Integer availableClaims) {
        this.availableClaims = availableClaims;
    }

    public void setAvailableQuantity(Integer availableQuantity) {
        this.availableQuantity = availableQuantity;
    }

    public void setClaimMultipleItems(boolean claimMultipleItems) {
        this.claimMultipleItems = claimMultipleItems;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeParcelable(this.image, flags);
        dest.writeInt(this.points);
        dest.writeInt(this.redemptionOption);
        dest.writeString(this.redeemedOn);
        dest.writeString(this.expiresOn);
        dest.writeString(this.claimedOn);
        dest.writeString(this.description);
        dest.writeByte(this.isCoupon ? (byte) 1 : (byte) 0);
        dest.writeByte(this.claimMultipleItems ? (byte) 1 : (byte) 0);
        dest.writeInt(this.rewardClaimId);
        // Writes the presence byte before the optional int. The constructor reads the same byte to
        // decide whether an int follows.
        if (this.availableClaims == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.availableClaims);
        }
        if (this.availableQuantity == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.availableQuantity);
        }
        dest.writeString(this.claimMessage);
        dest.writeString(this.redemptionUrl);
        // rewardId is written last, and the constructor also reads it last. Any new field must be
        // added at the same point on both sides.
        dest.writeInt(this.rewardId);
    }

    public static final Creator<Reward> CREATOR = new Creator<Reward>() {
        @Override
        public Reward createFromParcel(Parcel source) {
            return new Reward(source);
        }

        @Override
        public Reward[] newArray(int size) {
            return new Reward[size];
        }
    };
}
