/*
 * Carries the referral data as Gson fields and can be passed between components as a Parcelable.
 * The parcel format is the six fields in declaration order: the flag first as a byte, then the
 * five strings.
 */
package com.cybenex.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The user's invitation to refer the app: the screen title, the share message, the app link and
 * the referral code. userName is set locally from the stored user before sharing.
 */
public class AppReferral implements Parcelable {

    /**
     * The JSON key isValid fills the field valid, which is read through isValid().
     */
    @SerializedName("isValid")
    private boolean valid;

    @SerializedName("title")
    private String title;

    @SerializedName("message")
    private String message;

    @SerializedName("appLink")
    private String appLink;

    @SerializedName("referralCode")
    private String referralCode;

    @SerializedName("userName")
    private String userName;

    /**
     * No-argument constructor for building the object with setters or by Gson.
     */
    public AppReferral() {
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getAppLink() {
        return appLink;
    }

    public void setAppLink(String appLink) {
        this.appLink = appLink;
    }

    public String getReferralCode() {
        return referralCode;
    }

    public void setReferralCode(String referralCode) {
        this.referralCode = referralCode;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Reads in exactly the order writeToParcel writes. A field added to one must be added to the
     * other at the same place, or later values shift.
     */
    public AppReferral(Parcel in) {
        // The flag travels as a byte, and any non-zero byte reads as true.
        valid = in.readByte() != 0;
        title = in.readString();
        message = in.readString();
        appLink = in.readString();
        referralCode = in.readString();
        userName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (valid ? 1 : 0));
        dest.writeString(title);
        dest.writeString(message);
        dest.writeString(appLink);
        dest.writeString(referralCode);
        dest.writeString(userName);
    }

    @Override
    public int describeContents() {
        // 0 because no field is a file descriptor.
        return 0;
    }

    /**
     * Parcelable requires this static CREATOR to rebuild objects and arrays from a parcel.
     */
    public static final Creator<AppReferral> CREATOR = new Creator<AppReferral>() {
        @Override
        public AppReferral createFromParcel(Parcel in) {
            return new AppReferral(in);
        }

        @Override
        public AppReferral[] newArray(int size) {
            return new AppReferral[size];
        }
    };
}
