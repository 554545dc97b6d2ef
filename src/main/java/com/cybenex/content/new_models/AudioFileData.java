/*
 * Holds the single URL of a survey question's audio file, read from the JSON key "url", and passes
 * it between components as a Parcelable whose parcel holds only that string.
 */
package com.cybenex.content.new_models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An audio file attached to a survey question, read by its URL.
 */
public class AudioFileData implements Parcelable {

    @Expose
    @SerializedName("url")
    private String url;

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
    }

    /**
     * Rebuilds the object by reading back the single string that writeToParcel wrote; a null url
     * stays null.
     */
    public AudioFileData(Parcel in) {
        this.url = in.readString();
    }

    public static final Creator<AudioFileData> CREATOR = new Creator<AudioFileData>() {
        public AudioFileData createFromParcel(Parcel source) {
            return new AudioFileData(source);
        }

        public AudioFileData[] newArray(int size) {
            return new AudioFileData[size];
        }
    };
}
