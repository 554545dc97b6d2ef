/*
 * Request body for claiming a reward: a reward id, a quantity and an address, which Gson
 * serializes under "rewardId", "quantity" and "address". Callers fill it through setters. Nothing
 * reads the fields back except the Parcel constructor, which takes them in the order writeToParcel
 * writes them.
 */
package com.cybenex.rewards.new_models;

import android.os.Parcel;
import android.os.Parcelable;

import com.cybenex.settings.models.AddressModel;

import com.google.gson.annotations.SerializedName;

public class ClaimRewardRequest implements Parcelable {


    @SerializedName("address")
    private AddressModel address;
    @SerializedName("rewardId")
    int rewardId;
    @SerializedName("quantity")
    private int quantity;

    public void setAddress(AddressModel address) {
        this.address = address;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setRewardId(int rewardId) {
        this.rewardId = rewardId;
    }
    public ClaimRewardRequest() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel order is reward id, quantity, then address, which differs from the
        // declaration order. Only the match with the Parcel constructor's read order matters.
        dest.writeInt(this.rewardId);
        dest.writeInt(this.quantity);
        dest.writeParcelable(this.address, flags);
    }

    public ClaimRewardRequest(Parcel in) {
        this.rewardId = in.readInt();
        this.quantity = in.readInt();
        this.address = in.readParcelable(AddressModel.class.getClassLoader());
    }

    public static final Creator<ClaimRewardRequest> CREATOR = new Creator<ClaimRewardRequest>() {
        @Override
        public ClaimRewardRequest createFromParcel(Parcel source) {
            return new ClaimRewardRequest(source);
        }

        @Override
        public ClaimRewardRequest[] newArray(int size) {
            return new ClaimRewardRequest[size];
        }
    };
}
