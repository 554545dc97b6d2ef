/*
 * Holds one activity-tracking record with Gson JSON names and a Parcelable form for passing
 * between Android components. It covers the activity type, related id, time, two session ids,
 * notes, an optional duration and two origin fields. The record is built with the no-argument
 * constructor and the setters. origin and originTermId have no setters, so they are filled only
 * from a Parcel or by Gson's reflective field assignment.
 */
package com.cybenex.appactivitytrackor.models.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Every field is marked Expose, so whatever JSON handling honors that marker skips all of
 * them. The parcel still carries every field.
 */
public class ActivityTrackerRequest implements Parcelable {

    @Expose
    @SerializedName("activityType")
    private String activityType = null;

    @Expose
    @SerializedName("relatedId")
    private String relatedId = null;

    @Expose
    @SerializedName("activityTime")
    private String activityTime = null;

    @Expose
    @SerializedName("sessionId")
    private String sessionId = null;

    @Expose
    @SerializedName("appExitSessionId")
    private String appExitSessionId = null;

    @Expose
    @SerializedName("notes")
    private String notes = null;

    /**
     * Kept as an Integer so that "no duration" is distinct from a duration of zero.
     */
    @Expose
    @SerializedName("duration")
    private Integer duration = null;

    @Expose
    @SerializedName("origin")
    private String origin;

    @Expose
    @SerializedName("originTermId")
    private String originTermId;

    /**
     * Constructor
     */
    public ActivityTrackerRequest() {

    }

    /**
     * The reads follow writeToParcel's order exactly. Reordering either side shifts every later
     * field into the wrong slot.
     */
    public ActivityTrackerRequest(Parcel in) {
        activityType = in.readString();
        relatedId = in.readString();
        activityTime = in.readString();
        sessionId = in.readString();
        appExitSessionId = in.readString();
        notes = in.readString();
        // A presence byte comes before the duration. For example, a duration of 30 is written as
        // byte 1 followed by 30, while null is written as byte 0 with no int, so the next read is
        // origin.
        if (in.readByte() == 0) {
            duration = null;
        } else {
            duration = in.readInt();
        }
        origin = in.readString();
        originTermId = in.readString();
    }

    public static final Creator<ActivityTrackerRequest> CREATOR = new Creator<ActivityTrackerRequest>() {
        @Override
        public ActivityTrackerRequest createFromParcel(Parcel in) {
            return new ActivityTrackerRequest(in);
        }

        @Override
        public ActivityTrackerRequest[] newArray(int size) {
            return new ActivityTrackerRequest[size];
        }
    };

    public void setActivityTime(String activityTime) {
        this.activityTime = activityTime;
    }

    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }

    public void setAppExitSessionId(String appExitSessionId) {
        this.appExitSessionId = appExitSessionId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setRelatedId(String relatedId) {
        this.relatedId = relatedId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Each string is written with writeString, which can record null, so unset fields survive the
     * round trip as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(activityType);
        dest.writeString(relatedId);
        dest.writeString(activityTime);
        dest.writeString(sessionId);
        dest.writeString(appExitSessionId);
        dest.writeString(notes);
        if (duration == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(duration);
        }
        dest.writeString(origin);
        dest.writeString(originTermId);
    }
}
