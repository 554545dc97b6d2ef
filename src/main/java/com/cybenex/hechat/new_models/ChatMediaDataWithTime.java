/*
 * Pairs a ChatMediaData with a time string and carries both through a Parcel; neither field has a
 * serialization annotation. The media data is written and read first, then the time.
 */
package com.cybenex.hechat.new_models;

import android.os.Parcel;
import android.os.Parcelable;

public class ChatMediaDataWithTime implements Parcelable {

    /**
     * Public and also reachable through getMediaData and setMediaData, so either path changes the
     * same reference.
     */
    public ChatMediaData mediaData;

    public String time;

    public ChatMediaDataWithTime(Parcel in) {
        // readParcelable gives null when null was written, so mediaData may be null after a round
        // trip.
        mediaData = (ChatMediaData) in.readParcelable(ChatMediaData.class.getClassLoader());
        time = in.readString();
    }

    public ChatMediaData getMediaData() {
        return mediaData;
    }

    public String getTime() {
        return time;
    }

    public void setMediaData(ChatMediaData mediaData) {
        this.mediaData = mediaData;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public static final Creator<ChatMediaDataWithTime> CREATOR = new Creator<ChatMediaDataWithTime>() {
        @Override
        public ChatMediaDataWithTime createFromParcel(Parcel in) {
            return new ChatMediaDataWithTime(in);
        }

        @Override
        public ChatMediaDataWithTime[] newArray(int size) {
            return new ChatMediaDataWithTime[size];
        }
    };

    public ChatMediaDataWithTime() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mediaData, flags);
        dest.writeString(time);
    }
}
