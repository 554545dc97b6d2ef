/*
 * Holds a list of UserData from "data" plus errors, and can be passed between Android components
 * through a Parcel. writeToParcel and the Parcel constructor must keep the same order, users then
 * errors, or reading will assign values to the wrong fields.
 */
package com.cybenex.hechat.new_models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.cybenex.base.model.UserData;
import com.cybenex.network.processapi.PostProcessable;

import java.util.ArrayList;

public class MessageInfoResult implements Parcelable, PostProcessable {
    @SerializedName("data")
    private ArrayList<UserData> users;

    @SerializedName("errors")
    private ArrayList<String> errors;

    public ArrayList<UserData> getUsers() {
        return users;
    }

    @Override
    public void postProcess() {

    }

    /**
     * No errors are allowed, and if errors was null the users list must also be non-empty.
     */
    public boolean isSuccessful() {
        return (errors == null || errors.size() <= 0)
                && (errors != null || getUsers() != null && !getUsers().isEmpty());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(users);
        dest.writeStringList(errors);
    }

    public MessageInfoResult() {

    }

    public MessageInfoResult(Parcel in) {
        // UserData.CREATOR rebuilds each element that writeTypedList wrote.
        users = in.createTypedArrayList(UserData.CREATOR);
        errors = in.createStringArrayList();
    }

    public static final Creator<MessageInfoResult> CREATOR = new Creator<MessageInfoResult>() {
        @Override
        public MessageInfoResult createFromParcel(Parcel source) {
            return new MessageInfoResult(source);
        }

        @Override
        public MessageInfoResult[] newArray(int size) {
            return new MessageInfoResult[size];
        }
    };
}
