/*
 * Wraps a user search response: a status flag, a numeric code, a message and the users from the
 * JSON "data" array, parcelled in that order.
 */
package com.cybenex.hechat.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class SearchChatUserResult implements Parcelable {


    @SerializedName("status")
    private boolean success;
    @SerializedName("code")
    private int code;
    @SerializedName("message")
    private String message;

    @SerializedName("data")
    private ArrayList<ChatSearchUser> users;


    public SearchChatUserResult() {


    }

    public SearchChatUserResult(Parcel in) {
        // The status flag is stored as one byte, with nonzero meaning true.
        success = in.readByte() != 0;
        code = in.readInt();
        message = in.readString();
        // Each element is rebuilt through ChatSearchUser.CREATOR, while writeTypedList below
        // writes every element with its own writeToParcel. A null list reads back as null.
        users = in.createTypedArrayList(ChatSearchUser.CREATOR);


    }

    public static final Creator<SearchChatUserResult> CREATOR = new Creator<SearchChatUserResult>() {
        @Override
        public SearchChatUserResult createFromParcel(Parcel in) {
            return new SearchChatUserResult(in);
        }

        @Override
        public SearchChatUserResult[] newArray(int size) {
            return new SearchChatUserResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (success ? 1 : 0));
        dest.writeInt(code);
        dest.writeString(message);
        dest.writeTypedList(users);


    }
}
