/*
 * Holds one language's push-notification text: a language code, a subject and a message. Callers
 * build it with the no-argument constructor and the setters, Gson can fill it from JSON, and
 * ContentPushNotification parcels a list of these through CREATOR. postProcess does nothing.
 */
package com.cybenex.content.new_models;

import android.os.Parcel;
import android.os.Parcelable;

import com.cybenex.network.processapi.PostProcessable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PushNotificationLang implements Parcelable, PostProcessable {

    @Expose
    @SerializedName("langCode")
    private String langCode;
    @Expose
    @SerializedName(value = "subject")
    private String subject;
    @Expose
    @SerializedName(value = "message")
    private String message;

    public void setLangCode(String langCode) {
        this.langCode = langCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    @Override
    public void postProcess() {

    }

    public PushNotificationLang() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the code, subject and message in that order, and the Parcel constructor reads
        // them back in the same order. Any of the three may be null.
        dest.writeString(this.langCode);
        dest.writeString(this.subject);
        dest.writeString(this.message);
    }

    public PushNotificationLang(Parcel in) {
        this.langCode = in.readString();
        this.subject = in.readString();
        this.message = in.readString();
    }

    public static final Creator<PushNotificationLang> CREATOR = new Creator<PushNotificationLang>() {
        @Override
        public PushNotificationLang createFromParcel(Parcel source) {
            return new PushNotificationLang(source);
        }

        @Override
        public PushNotificationLang[] newArray(int size) {
            return new PushNotificationLang[size];
        }
    };
}
