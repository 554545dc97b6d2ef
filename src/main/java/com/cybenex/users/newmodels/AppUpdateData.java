/*
 * Wraps the update payload: an integer appType, a download URL and a nested AppDetails. The parcel
 * carries them as int, string and nested parcelable, and the constructor reads them back in that
 * same order.
 */
package com.cybenex.users.newmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppUpdateData implements Parcelable {
    @Expose
    @SerializedName("appType")
    private int appType;

    @Expose
    @SerializedName("appDetails")
    private AppDetails appDetails;

    @Expose
    @SerializedName("androidUrl")
    private String androidUrl;

    public AppUpdateData(Parcel in) {
        appType = in.readInt();
        androidUrl = in.readString();
        // Uses AppDetails' class loader to rebuild the nested object; if writeParcelable wrote
        // null, this reads null back.
        appDetails = in.readParcelable(AppDetails.class.getClassLoader());
    }

    public String getDownloadUrl() {
        return androidUrl;
    }

    public AppDetails getUpdateInfo() {
        return appDetails;
    }

    public static final Creator<AppUpdateData> CREATOR = new Creator<AppUpdateData>() {
        @Override
        public AppUpdateData createFromParcel(Parcel in) {
            return new AppUpdateData(in);
        }

        @Override
        public AppUpdateData[] newArray(int size) {
            return new AppUpdateData[size];
        }
    };

    /**
     * Compares appType with 3 only, so every other code returns false.
     */
    public boolean isTypeThree() {
        return appType == 3;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(appType);
        dest.writeString(androidUrl);
        dest.writeParcelable(appDetails, flags);
    }
}
