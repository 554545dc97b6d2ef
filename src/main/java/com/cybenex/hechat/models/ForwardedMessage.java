/*
 * Holds one forwarded-message entry (a local message id, an id and a sent date), exposed read-only
 * through getters and copied through a Parcel.
 */
package com.cybenex.hechat.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ForwardedMessage implements Parcelable {

    @SerializedName("localMessageId")
    private String localMessageId;

    @SerializedName("id")
    private String id;

    @SerializedName("sentDate")
    private String sentDate;

    /**
     * The only constructor reads from a Parcel, taking the three strings in the order
     * writeToParcel writes them; this class declares no no-argument constructor.
     */
    public ForwardedMessage(Parcel in) {
        this.localMessageId = in.readString();
        this.id = in.readString();
        this.sentDate = in.readString();
    }

    public String getId() {
        return id;
    }

    public String getLocalMessageId() {
        return localMessageId;
    }

    public String getSentDate() {
        return sentDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.localMessageId);
        dest.writeString(this.id);
        dest.writeString(this.sentDate);
    }

    public static final Creator<ForwardedMessage> CREATOR = new Creator<ForwardedMessage>() {
        @Override
        public ForwardedMessage createFromParcel(Parcel source) {
            return new ForwardedMessage(source);
        }

        @Override
        public ForwardedMessage[] newArray(int size) {
            return new ForwardedMessage[size];
        }
    };
}
