/*
 * Holds one translation result. Gson fills it from the JSON keys status, translatedText and
 * sourceLanguage. It can also travel in a Parcel. writeToParcel writes status, translatedText and
 * sourceLanguage in that order, and the Parcel constructor reads them back in the same order, so
 * the two must change together.
 */
package com.cybenex.socialfeed.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A translated text as the translation endpoints return it: the text, a status and the language
 * the source was detected in.
 */
public class Translation implements Parcelable {

    /**
     * Stays 0 when the JSON has no status key, because Gson leaves an absent field at its default.
     */
    @SerializedName("status")
    private int status;

    @SerializedName("translatedText")
    private String translatedText;

    @SerializedName("sourceLanguage")
    private String sourceLanguage;

    public Translation() {
    }

    /**
     * Read order matches writeToParcel: the int first, then the two strings.
     */
    protected Translation(Parcel in) {
        status = in.readInt();
        translatedText = in.readString();
        sourceLanguage = in.readString();
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTranslatedText() {
        return translatedText;
    }

    public void setTranslatedText(String translatedText) {
        this.translatedText = translatedText;
    }

    public String getSourceLanguage() {
        return sourceLanguage;
    }

    public void setSourceLanguage(String sourceLanguage) {
        this.sourceLanguage = sourceLanguage;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
        dest.writeString(translatedText);
        dest.writeString(sourceLanguage);
    }

    /**
     * Android looks for a static field named CREATOR to rebuild Translation objects and arrays
     * from a Parcel.
     */
    public static final Creator<Translation> CREATOR = new Creator<Translation>() {
        @Override
        public Translation createFromParcel(Parcel source) {
            return new Translation(source);
        }

        @Override
        public Translation[] newArray(int size) {
            return new Translation[size];
        }
    };
}
