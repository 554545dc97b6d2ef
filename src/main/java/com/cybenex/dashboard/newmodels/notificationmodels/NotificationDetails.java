/*
 * Gson model of a notification's detail payload: a message plus lists of campaign actions and
 * campaign items. Parcel support nests both lists through their own CREATORs, so each action and
 * each item is written and rebuilt with its own parcel format.
 */
package com.cybenex.dashboard.newmodels.notificationmodels;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class NotificationDetails implements Parcelable {

    @SerializedName("actions")
    private ArrayList<NotificationCampaignAction> actions;
    @SerializedName("items")
    private ArrayList<NotificationCampaignItem> items;
    @SerializedName("message")
    private String message;

    /**
     * Reads in writeToParcel order: actions, items, message. A list written as null comes back as
     * null rather than empty, because writeTypedList marks null lists.
     */
    public NotificationDetails(Parcel in) {
        this.actions = in.createTypedArrayList(NotificationCampaignAction.CREATOR);
        this.items = in.createTypedArrayList(NotificationCampaignItem.CREATOR);
        this.message = in.readString();
    }


    public ArrayList<NotificationCampaignAction> getActions() {
        return actions;
    }

    public ArrayList<NotificationCampaignItem> getItems() {
        return items;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.actions);
        dest.writeTypedList(this.items);
        dest.writeString(this.message);
    }

    public static final Parcelable.Creator<NotificationDetails> CREATOR = new Parcelable.Creator<NotificationDetails>() {
        @Override
        public NotificationDetails createFromParcel(Parcel source) {
            return new NotificationDetails(source);
        }

        @Override
        public NotificationDetails[] newArray(int size) {
            return new NotificationDetails[size];
        }
    };
}
