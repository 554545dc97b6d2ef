/*
 * Holds two submission settings, anonymousSubmission and canManagerSubmitForReportees, either read
 * from JSON by Gson or built empty with both false. Only canManagerSubmitForReportees has a
 * setter. Parcels store each flag as one byte, anonymousSubmission first, and the Parcel
 * constructor reads them back in that order, with any non-zero byte meaning true.
 */
package com.cybenex.interactions.NewInteraction.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Submission implements Parcelable {

    @SerializedName("anonymousSubmission")
    private boolean anonymousSubmission;

    @SerializedName("canManagerSubmitForReportees")
    private boolean canManagerSubmitForReportees;

    /**
     * Leaves both flags false until they are set or parsed.
     */
    public Submission() {
    }

    public Submission(Parcel in) {
        anonymousSubmission = in.readByte() != 0;
        canManagerSubmitForReportees = in.readByte() != 0;
    }

    public static final Creator<Submission> CREATOR = new Creator<Submission>() {
        @Override
        public Submission createFromParcel(Parcel in) {
            return new Submission(in);
        }

        @Override
        public Submission[] newArray(int size) {
            return new Submission[size];
        }
    };

    public boolean isAnonymousSubmission() {
        return anonymousSubmission;
    }
    public boolean isCanManagerSubmitForReportees() {
        return canManagerSubmitForReportees;
    }
    /**
     * Lets callers change the flag after parsing; writeToParcel sends whatever value is current.
     */
    public void setCanManagerSubmitForReportees(boolean canManagerSubmitForReportees) {
        this.canManagerSubmitForReportees = canManagerSubmitForReportees;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeByte((byte) (anonymousSubmission ? 1 : 0));
        parcel.writeByte((byte) (canManagerSubmitForReportees ? 1 : 0));
    }
}
