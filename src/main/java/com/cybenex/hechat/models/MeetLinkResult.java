/*
 * Carries the result of a meeting link request: either the link or error strings from JSON, with
 * success judged by isSuccessful. The parcel order is link, then errors.
 */
package com.cybenex.hechat.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class MeetLinkResult implements Parcelable {

    @SerializedName("meetLink")
    private String meetLink;

    @SerializedName("errors")
    private ArrayList<String> errors;

    public MeetLinkResult(Parcel in) {
        meetLink = in.readString();
        errors = in.createStringArrayList();
    }

    public static final Creator<MeetLinkResult> CREATOR = new Creator<MeetLinkResult>() {
        @Override
        public MeetLinkResult createFromParcel(Parcel in) {
            return new MeetLinkResult(in);
        }

        @Override
        public MeetLinkResult[] newArray(int size) {
            return new MeetLinkResult[size];
        }
    };

    public String getMeetLink() {
        return meetLink;
    }

    /**
     * Any error string means failure, and when errors is absent a missing link also means failure.
     * With errors empty and the link null, this still returns true.
     */
    public boolean isSuccessful() {
        return !((this.errors != null && this.errors.size() > 0) || (this.errors == null && this.getMeetLink() == null));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(meetLink);
        dest.writeStringList(errors);
    }
}
