/*
 * Wraps a single encryptionPubKey string received through Gson and parcels it as one string, which
 * the Parcel constructor reads back in the same layout.
 */
package com.cybenex.dashboard.newmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class EncryptionKeyModel implements Parcelable {

    @SerializedName(value = "encryptionPubKey")
    private String encryptionPubKey;

    /**
     * This Parcel constructor is the only one, so Gson creates instances without running any
     * constructor and then sets the field directly.
     */
    public EncryptionKeyModel(Parcel in) {
        encryptionPubKey = in.readString();
    }

    public static final Creator<EncryptionKeyModel> CREATOR = new Creator<EncryptionKeyModel>() {
        @Override
        public EncryptionKeyModel createFromParcel(Parcel in) {
            return new EncryptionKeyModel(in);
        }

        @Override
        public EncryptionKeyModel[] newArray(int size) {
            return new EncryptionKeyModel[size];
        }
    };

    public String getEncryptionPubKey() {
        return encryptionPubKey;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(encryptionPubKey);
    }
}
