/*
 * Gson model of one notification with its id, text, sent time, thread id and two flags, which can
 * also travel through a Parcel. The flags are stored as bytes and turned back into booleans on
 * read, and userInteracted is the only field with a setter, so it is the only one callers can
 * change after creation.
 */
package com.cybenex.dashboard.newmodels.notificationmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Notification implements Parcelable {
    public Notification() {
    }


    @SerializedName("id")
    private int id;
    @SerializedName("message")
    private String message;
    @SerializedName("sentOn")
    private String sentOn;
    @SerializedName("userInteracted")
    private boolean userInteracted;
    @SerializedName("actionExists")
    private boolean actionExists;
    /**
     * Exposed through getViewId rather than a getter named after the field.
     */
    @SerializedName("threadId")
    private String threadId;

    public int getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public String getSentOn() {
        return sentOn;
    }
    public String getViewId() {
        return threadId;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isActionExists() {
        return actionExists;
    }

    public boolean isUserInteracted() {
        return userInteracted;
    }

    /**
     * Changes the flag in place, and the new value travels with the object through writeToParcel.
     */
    public void setUserInteracted(boolean userInteracted) {
        this.userInteracted = userInteracted;
    }

    /**
     * The field order here is the wire format: id, message, sentOn, userInteracted, actionExists,
     * threadId. The Parcel constructor must read in exactly this order, or later fields get mixed
     * up.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.message);
        dest.writeString(this.sentOn);
        dest.writeByte(this.userInteracted ? (byte) 1 : (byte) 0);
        dest.writeByte(this.actionExists ? (byte) 1 : (byte) 0);
        dest.writeString(this.threadId);
    }

    public Notification(Parcel in) {
        this.id = in.readInt();
        this.message = in.readString();
        this.sentOn = in.readString();
        // Any nonzero byte reads as true, so a true flag written as 1 comes back true.
        this.userInteracted = in.readByte() != 0;
        this.actionExists = in.readByte() != 0;
        this.threadId=in.readString();
    }

    public static final Parcelable.Creator<Notification> CREATOR = new Parcelable.Creator<Notification>() {
        @Override
        public Notification createFromParcel(Parcel source) {
            return new Notification(source);
        }

        @Override
        public Notification[] newArray(int size) {
            return new Notification[size];
        }
    };
}
