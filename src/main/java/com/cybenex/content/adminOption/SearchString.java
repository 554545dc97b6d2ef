/*
 * Holds one search string that Gson maps to the JSON key "search" and that can travel in a Parcel.
 * The parcel constructor reads back exactly the one string writeToParcel writes, so any added
 * field must be written and read in the same order.
 */
package com.cybenex.content.adminOption;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SearchString implements Parcelable {

    @SerializedName("search")
    private String search;

    public SearchString(Parcel in) {
        search = in.readString();
    }

    public void setSearch(String search) {
        this.search = search;
    }

    public static final Creator<SearchString> CREATOR = new Creator<SearchString>() {
        @Override
        public SearchString createFromParcel(Parcel in) {
            return new SearchString(in);
        }

        @Override
        public SearchString[] newArray(int size) {
            return new SearchString[size];
        }
    };

    public SearchString() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(search);
    }
}
