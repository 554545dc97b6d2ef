/*
 * Holds a response whose "data" array becomes ActiveUser objects and whose "errors" array becomes
 * strings, filled by Gson through the SerializedName keys. The same two lists travel across a
 * Parcel, and isSuccessful judges the result from them alone.
 */
package com.cybenex.hechat.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class ActiveUserListResult implements Parcelable {

    @SuppressWarnings("unused")
    @SerializedName(value = "data")
    private ArrayList<ActiveUser> activeUsers;

    @SuppressWarnings("unused")
    @SerializedName(value = "errors")
    private ArrayList<String> errors;

    public ArrayList<ActiveUser> getActiveUsers() {
        return activeUsers;
    }

    /**
     * True only when no error came back and at least one list is present. Errors null with users
     * present gives true. An empty errors list gives true even when users is null. Both lists
     * null, or a single error string, gives false.
     */
    public boolean isSuccessful () {
        return (errors == null || errors.size() <= 0) &&
                (errors != null || getActiveUsers() != null);
    }

    /**
     * Reads the user list and then the error strings, which is the order writeToParcel writes
     * them.
     */
    public ActiveUserListResult(Parcel in) {
        activeUsers = in.createTypedArrayList(ActiveUser.CREATOR);
        errors = in.createStringArrayList();
    }

    //region Parcel Implementation

    public static final Creator<ActiveUserListResult> CREATOR = new Creator<ActiveUserListResult>() {
        @Override
        public ActiveUserListResult createFromParcel(Parcel in) {
            return new ActiveUserListResult(in);
        }

        @Override
        public ActiveUserListResult[] newArray(int size) {
            return new ActiveUserListResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeTypedList(activeUsers);
        dest.writeStringList(errors);
    }

    //endregion
}
