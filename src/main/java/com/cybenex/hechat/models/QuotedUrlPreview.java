/*
 * Holds the description of a url preview attached to a quoted message. It is a single string,
 * filled from the JSON key "description" or by setDescription, and parcelled as one string.
 */
package com.cybenex.hechat.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QuotedUrlPreview implements Parcelable {

    @Expose
    @SerializedName("description")
    private String description;

    public QuotedUrlPreview() {

    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(description);
    }

    public static final Creator<QuotedUrlPreview> CREATOR = new Creator<QuotedUrlPreview>() {
        @Override
        public QuotedUrlPreview createFromParcel(Parcel in) {
            return new QuotedUrlPreview(in);
        }

        @Override
        public QuotedUrlPreview[] newArray(int size) {
            return new QuotedUrlPreview[size];
        }
    };

    /**
     * Reads the one string that writeToParcel wrote; a null description round-trips as null.
     */
    public QuotedUrlPreview(Parcel in) {
        description = in.readString();
    }
}
