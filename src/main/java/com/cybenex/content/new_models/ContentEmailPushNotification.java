/*
 * Carries a content item's email notification settings between JSON, through Gson annotations, and
 * Android Parcels. Values come in through Gson or the setters and are read back only by the Parcel
 * code.
 */
package com.cybenex.content.new_models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ContentEmailPushNotification implements Parcelable {


    @Expose
    @SerializedName("isEmailNotify")
    private boolean emailNotify;

    @Expose
    @SerializedName("isEmailNotifyOnRemind")
    private boolean emailNotifyOnRemind;

    /**
     * Kept as the raw integer from JSON; this class defines no meaning for its values.
     */
    @Expose
    @SerializedName("emailNotifyRemindType")
    private int emailNotifyRemindType;

    @Expose
    @SerializedName("emailNotifyRemindUntil")
    private String emailNotifyRemindUntil;

    /**
     * A null list stays null across the Parcel round trip, because writeTypedList marks null and
     * createTypedArrayList returns null for that mark.
     */
    @Expose
    @SerializedName("emailNotificationLang")
    private ArrayList<PushNotificationLang> emailNotificationLang;

    public ContentEmailPushNotification() {
    }

    public void setEmailNotify(boolean emailNotify) {
        this.emailNotify = emailNotify;
    }

    public void setEmailNotifyOnRemind(boolean emailNotifyOnRemind) {
        this.emailNotifyOnRemind = emailNotifyOnRemind;
    }

    public void setEmailNotifyRemindType(int emailNotifyRemindType) {
        this.emailNotifyRemindType = emailNotifyRemindType;
    }

    public void setEmailNotifyRemindUntil(String emailNotifyRemindUntil) {
        this.emailNotifyRemindUntil = emailNotifyRemindUntil;
    }

    public void setEmailNotificationLang(ArrayList<PushNotificationLang> emailNotificationLang) {
        this.emailNotificationLang = emailNotificationLang;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in this exact order, each boolean as one byte, and the Parcel
        // constructor reads them back in the same order, so adding or moving a field means
        // changing both.
        dest.writeByte(this.emailNotify ? (byte) 1 : (byte) 0);
        dest.writeByte(this.emailNotifyOnRemind ? (byte) 1 : (byte) 0);
        dest.writeInt(this.emailNotifyRemindType);
        dest.writeString(this.emailNotifyRemindUntil);
        dest.writeTypedList(this.emailNotificationLang);
    }

    /**
     * Any nonzero byte reads back as true.
     */
    public ContentEmailPushNotification(Parcel in) {
        this.emailNotify = in.readByte() != 0;
        this.emailNotifyOnRemind = in.readByte() != 0;
        this.emailNotifyRemindType = in.readInt();
        this.emailNotifyRemindUntil = in.readString();
        this.emailNotificationLang = in.createTypedArrayList(PushNotificationLang.CREATOR);
    }

    /**
     * Android uses this creator to rebuild single instances and arrays from a Parcel through the
     * constructor above.
     */
    public static final Creator<ContentEmailPushNotification> CREATOR = new Creator<ContentEmailPushNotification>() {
        @Override
        public ContentEmailPushNotification createFromParcel(Parcel source) {
            return new ContentEmailPushNotification(source);
        }

        @Override
        public ContentEmailPushNotification[] newArray(int size) {
            return new ContentEmailPushNotification[size];
        }
    };
}
