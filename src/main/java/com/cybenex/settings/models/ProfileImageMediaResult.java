/*
 * Carries a server response made of an error list and a ProfileMedia payload. Gson fills it, and
 * it is parceled as the error list followed by the payload. isEmptyResult and getFirstError let
 * callers classify the response before they read the payload from getData.
 */
package com.cybenex.settings.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class ProfileImageMediaResult implements Parcelable {
    @SerializedName(value = "errors")
    private ArrayList<String> errors;

    @SerializedName(value = "data")
    private ProfileMedia data;

    /**
     * A null error list was written as a count of -1, and createStringArrayList returns null for
     * it; the payload is read using ProfileMedia's class loader.
     */
    public ProfileImageMediaResult(Parcel in) {
        errors = in.createStringArrayList();
        data = in.readParcelable(ProfileMedia.class.getClassLoader());
    }

    public ArrayList<String> getErrors() {
        return errors;
    }

    /**
     * Requires a non-empty list: a null list throws NullPointerException and an empty one throws
     * IndexOutOfBoundsException.
     */
    public String getFirstError() {
        return getErrors().get(0);
    }

    public ProfileMedia getData() {
        return data;
    }

    // True when no errors were reported and either an error list or data came back
    public boolean isEmptyResult()
    {
        // For example, errors ["bad"] gives false; errors null with data present gives true;
        // errors [] gives true even when data is null.
        if ((errors != null && errors.size() > 0) || (errors == null && getData() == null) )
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(errors);
        dest.writeParcelable(data, flags);
    }

    public static final Creator<ProfileImageMediaResult> CREATOR = new Creator<ProfileImageMediaResult>() {
        @Override
        public ProfileImageMediaResult createFromParcel(Parcel in) {
            return new ProfileImageMediaResult(in);
        }

        @Override
        public ProfileImageMediaResult[] newArray(int size) {
            return new ProfileImageMediaResult[size];
        }
    };
}
