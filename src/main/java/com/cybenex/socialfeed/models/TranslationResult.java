/*
 * Holds a translation response: a status flag, a message, and a nested Translation read from the
 * JSON "data" key, mapped by Gson and parcelable.
 */
package com.cybenex.socialfeed.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TranslationResult implements Parcelable {

    @SerializedName("status")
    private boolean status;

    @SerializedName("message")
    private String message;

    @SerializedName("data")
    private Translation translation;


    public TranslationResult() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.status ? (byte) 1 : (byte) 0);
        dest.writeString(this.message);
        // writeParcelable records the class name before the contents, so readParcelable with
        // Translation's loader can rebuild it; a null translation is written and read back as
        // null.
        dest.writeParcelable(this.translation, flags);
    }

    public TranslationResult(Parcel in) {
        this.status = in.readByte() != 0;
        this.message = in.readString();
        this.translation = in.readParcelable(Translation.class.getClassLoader());
    }

    public static final Parcelable.Creator<TranslationResult> CREATOR = new Parcelable.Creator<TranslationResult>() {
        @Override
        public TranslationResult createFromParcel(Parcel source) {
            return new TranslationResult(source);
        }

        @Override
        public TranslationResult[] newArray(int size) {
            return new TranslationResult[size];
        }
    };
}
