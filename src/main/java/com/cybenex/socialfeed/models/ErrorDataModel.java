/*
 * Holds an error returned by the server, a numeric code with a title and detail, which Gson fills
 * by the annotated JSON names and which can travel in a Parcel. The detail can also be set
 * directly.
 */
package com.cybenex.socialfeed.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.cybenex.network.processapi.PostProcessable;

import com.google.gson.annotations.SerializedName;

public class ErrorDataModel implements PostProcessable, Parcelable {

    @SerializedName("code")
    private Integer code;

    @SerializedName("title")
    private String title;

    @SerializedName("detail")
    private String detail;

    public ErrorDataModel() {
    }

    public String getDetail() {
        return detail;
    }

    /**
     * No fields are derived after parsing, so nothing is done here.
     */
    @Override
    public void postProcess() {

    }

    public void setDetail(String detail) {
        this.detail = detail;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.detail);
        // The code is a nullable Integer, so a presence byte comes first; the Parcel constructor
        // reads that byte to decide whether an int follows, giving the order title, detail, flag,
        // then code.
        if (this.code == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.code);
        }
    }

    public ErrorDataModel(Parcel in) {
        this.title = in.readString();
        this.detail = in.readString();
        byte status = in.readByte();
        if (status == 0) {
            this.code = null;
        } else {
            this.code = in.readInt();
        }
    }

    public static final Parcelable.Creator<ErrorDataModel> CREATOR = new Parcelable.Creator<ErrorDataModel>() {
        @Override
        public ErrorDataModel createFromParcel(Parcel source) {
            return new ErrorDataModel(source);
        }

        @Override
        public ErrorDataModel[] newArray(int size) {
            return new ErrorDataModel[size];
        }
    };
}
