/*
 * Groups the push and email notification settings with an optional forceComplete flag for a
 * content request body. writeToParcel writes forceComplete first and then the two nested
 * Parcelables. The Parcel constructor must read them in exactly that order, because a Parcel
 * stores no field names.
 */
package com.cybenex.content.new_models.Request;

import android.os.Parcel;
import android.os.Parcelable;

import com.cybenex.content.new_models.ContentEmailPushNotification;
import com.cybenex.content.new_models.ContentPushNotification;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ContentNotificationOption implements Parcelable {
    @Expose
    @SerializedName("pushNotification")
    private ContentPushNotification pushNotification;

    @Expose
    @SerializedName("emailNotification")
    private ContentEmailPushNotification emailNotification;

    @SerializedName("forceComplete")
    private Boolean forceComplete;


    public static final Creator<ContentNotificationOption> CREATOR = new Creator<ContentNotificationOption>() {
        @Override
        public ContentNotificationOption createFromParcel(Parcel in) {
            return new ContentNotificationOption(in);
        }

        @Override
        public ContentNotificationOption[] newArray(int size) {
            return new ContentNotificationOption[size];
        }
    };


    public ContentNotificationOption() {  }

    public void setPushNotification(ContentPushNotification pushNotification) {
        this.pushNotification = pushNotification;
    }

    public void setEmailNotification(ContentEmailPushNotification emailNotification) {
        this.emailNotification = emailNotification;
    }

    public void setForceComplete(Boolean forceComplete) {
        this.forceComplete = forceComplete;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // forceComplete is a nullable Boolean, so it takes three byte values: 0 for null, 1 for
        // true and 2 for false. This keeps null apart from false.
        parcel.writeByte((byte) (forceComplete == null ? 0 : forceComplete ? 1 : 2));
        parcel.writeParcelable(pushNotification, i);
        parcel.writeParcelable(emailNotification, i);
    }


    public ContentNotificationOption(Parcel in) {
        byte tmpForceComplete = in.readByte();
        // Decodes the three-way byte: 0 gives null, 1 gives true, and any other value, such as the
        // 2 written for false, gives false.
        forceComplete = (tmpForceComplete == 0 ? null : tmpForceComplete == 1);
        // Each nested object is read with its own class's loader so that readParcelable can find
        // that class's CREATOR. A null written by writeParcelable comes back as null.
        pushNotification = (ContentPushNotification) in.readParcelable(ContentPushNotification.class.getClassLoader());
        emailNotification = (ContentEmailPushNotification) in.readParcelable(ContentEmailPushNotification.class.getClassLoader());
    }
 
    
}
