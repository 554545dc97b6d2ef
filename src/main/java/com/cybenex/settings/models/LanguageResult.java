/*
 * Wraps a language list response with a status flag and a message; Gson fills it, and it can be
 * parceled as a whole. The parcel holds the status byte, then the message, then the list written
 * with writeTypedList. On read, each element is rebuilt through Language.CREATOR.
 */
package com.cybenex.settings.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class LanguageResult implements Parcelable {

    @SerializedName(value = "status")
    private boolean status;

    @SerializedName(value = "message")
    private String message;

    @SerializedName(value = "data")
    private ArrayList<Language> data;

    public LanguageResult() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.status ? (byte) 1 : (byte) 0);
        dest.writeString(this.message);
        dest.writeTypedList(this.data);
    }

    public LanguageResult(Parcel in) {
        this.status = in.readByte() != 0;
        this.message = in.readString();
        // A null data list was written as a count of -1 and comes back as null here.
        this.data = in.createTypedArrayList(Language.CREATOR);
    }

    public static final Creator<LanguageResult> CREATOR = new Creator<LanguageResult>() {
        @Override
        public LanguageResult createFromParcel(Parcel source) {
            return new LanguageResult(source);
        }

        @Override
        public LanguageResult[] newArray(int size) {
            return new LanguageResult[size];
        }
    };
}
