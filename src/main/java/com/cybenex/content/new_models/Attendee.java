package com.cybenex.content.new_models;

import com.cybenex.base.model.UserData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One RSVP of an event: the attending user, the status chosen, the event's RSVP count after the
 * answer and the number of extra guests the user brings.
 */
public class Attendee {

    @Expose
    @SerializedName("attendee")
    private UserData attendee;
    @Expose
    @SerializedName("rsvpStatus")
    private int rsvpStatus;
    @Expose
    @SerializedName("rsvpCount")
    private int rsvpCount;
    @Expose
    @SerializedName("additionalGuestsCount")
    private int additionalGuestsCount;

    public UserData getAttendee() {
        return attendee;
    }

    public int getRsvpStatus() {
        return rsvpStatus;
    }

    public int getRsvpCount() {
        return rsvpCount;
    }

    public int getAdditionalGuestsCount() {
        return additionalGuestsCount;
    }
}
