/*
 * Holds a content item's push-notification settings as Gson maps them from JSON, along with
 * per-language texts and a recognition template, and carries them between Android components as a
 * Parcelable. Callers build one with the no-argument constructor and the setters. The Parcel
 * constructor rebuilds it by reading fields in exactly the order writeToParcel writes them, so the
 * two methods must change together.
 */
package com.cybenex.content.new_models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ContentPushNotification implements Parcelable {

    /**
     * Gson reads the JSON key isPushNotify into this field. Expose only has an effect when Gson is
     * built with excludeFieldsWithoutExposeAnnotation.
     */
    @Expose
    @SerializedName(value = "isPushNotify")
    private boolean pushNotify;
    @Expose
    @SerializedName(value = "isPushNotifyOnRemind")
    private boolean pushNotifyOnRemind;
    @Expose
    @SerializedName(value = "pushNotifyRemindType")
    private int pushNotifyRemindType;
    @Expose
    @SerializedName(value = "pushNotifyRemindUntil")
    private String pushNotifyRemindUntil;
    /**
     * The JSON key is singular, pushNotificationLang, but it holds the whole list of per-language
     * texts. The field stays null when the key is absent.
     */
    @Expose
    @SerializedName(value = "pushNotificationLang")
    private ArrayList<PushNotificationLang> pushNotificationLangs;

    public void setPushNotificationLangs(ArrayList<PushNotificationLang> pushNotificationLangs) {
        this.pushNotificationLangs = pushNotificationLangs;
    }
    /**
     * The JSON key recognitionType holds an object, which Gson maps to a RecognitionTemplate.
     */
    @Expose
    @SerializedName(value = "recognitionType")
    private RecognitionTemplate recognitionTemplate;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android unmarshals this type through this static field, so it must stay public, static,
     * final and named CREATOR.
     */
    public static final Creator<ContentPushNotification> CREATOR = new Creator<ContentPushNotification>() {
        public ContentPushNotification createFromParcel(Parcel source) {
            return new ContentPushNotification(source);
        }

        public ContentPushNotification[] newArray(int size) {
            return new ContentPushNotification[size];
        }
    };

    public void setPushNotify(boolean pushNotify) {
        this.pushNotify = pushNotify;
    }

    public void setPushNotifyOnRemind(boolean pushNotifyOnRemind) {
        this.pushNotifyOnRemind = pushNotifyOnRemind;
    }

    public void setPushNotifyRemindType(int pushNotifyRemindType) {
        this.pushNotifyRemindType = pushNotifyRemindType;
    }

    public void setPushNotifyRemindUntil(String pushNotifyRemindUntil) {
        this.pushNotifyRemindUntil = pushNotifyRemindUntil;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean goes into the parcel as one byte, 1 for true and 0 for false. The Parcel
        // constructor turns any nonzero byte back into true.
        dest.writeByte((byte) (this.pushNotify ? 1 : 0));
        dest.writeByte((byte) (this.pushNotifyOnRemind ? 1 : 0));
        dest.writeInt(this.pushNotifyRemindType);
        dest.writeString(this.pushNotifyRemindUntil);
        // writeTypedList writes a length and then each element through its own writeToParcel. A
        // null list is written as a marker that createTypedArrayList reads back as null.
        dest.writeTypedList(this.pushNotificationLangs);
        // The template is written with its class name so that readParcelable can find its creator.
        // A null template comes back as null.
        dest.writeParcelable(this.recognitionTemplate, flags);
    }

    public ContentPushNotification() {
    }

    /**
     * The reads must match writeToParcel field for field: pushNotify, pushNotifyOnRemind, the
     * remind type, the until string, the language list, then the template. Any reordering shifts
     * every later read.
     */
    public ContentPushNotification(Parcel in) {
        this.pushNotify = in.readByte() != 0;
        this.pushNotifyOnRemind = in.readByte() != 0;
        this.pushNotifyRemindType = in.readInt();
        this.pushNotifyRemindUntil = in.readString();
        this.pushNotificationLangs = in.createTypedArrayList(PushNotificationLang.CREATOR);
        // Passing RecognitionTemplate's class loader lets readParcelable resolve the template's
        // creator class during unmarshalling.
        this.recognitionTemplate = in.readParcelable(RecognitionTemplate.class.getClassLoader());
    }
}
