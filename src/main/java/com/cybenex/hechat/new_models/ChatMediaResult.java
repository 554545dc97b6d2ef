/*
 * Wraps a server reply that holds a ChatMedia under "data" and a list of error strings, and moves
 * it through a Parcel. isResultEmpty reports whether the reply is usable, and getFirstError gives
 * the first error text.
 */
package com.cybenex.hechat.new_models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class ChatMediaResult implements Parcelable {

    @SerializedName("data")
    private ChatMedia media;

    @SerializedName("errors")
    private ArrayList<String> errors;


    public ChatMediaResult(Parcel in) {
        // Errors are read before media, the same order writeToParcel writes them.
        errors = in.createStringArrayList();
        media = (ChatMedia) in.readParcelable(ChatMedia.class.getClassLoader());
    }

    public static final Creator<ChatMediaResult> CREATOR = new Creator<ChatMediaResult>() {
        @Override
        public ChatMediaResult createFromParcel(Parcel in) {
            return new ChatMediaResult(in);
        }

        @Override
        public ChatMediaResult[] newArray(int size) {
            return new ChatMediaResult[size];
        }
    };

    public ChatMedia getMedia() {
        return media;
    }

    public ArrayList<String> getErrors() {
        return errors;
    }

    public String getFirstError(){
        // Throws when errors is null or empty, so check getErrors first.
        return getErrors().get(0);
    }

    // True when there are no errors and either an error list or media is present
    public boolean isResultEmpty(){
        // For example, errors=[] with no media gives true, errors=["x"] gives false, and
        // errors=null with no media gives false.
        if((errors == null || errors.size() <= 0) && (errors != null || getMedia() != null))
            return true;
        else
            return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(errors);
        dest.writeParcelable(media, flags);
    }
}
