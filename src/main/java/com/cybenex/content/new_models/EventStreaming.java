/*
 * Describes an event's live-streaming setup: whether streaming and recording are on, where
 * playback is served, the recording URLs and the hosts who broadcast. Gson fills it from JSON. As
 * a Parcelable, it is rebuilt by the Parcel constructor in the same field order that writeToParcel
 * uses, and the hosts list is parcelled element by element through Hosts.CREATOR. postProcess has
 * an empty body, so nothing is derived after parsing.
 */
package com.cybenex.content.new_models;

import android.os.Parcel;
import android.os.Parcelable;

import com.cybenex.network.processapi.PostProcessable;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EventStreaming implements Parcelable, PostProcessable {

    @Expose
    @SerializedName("isStreamingEnabled")
    private boolean streamingEnabled;
    @Expose
    @SerializedName("isRecordingEnabled")
    private boolean recordingEnabled;
    @Expose
    @SerializedName("streamPlaybackEndpoint")
    private String streamPlaybackEndpoint;
    @Expose
    @SerializedName("recordingURLs")
    private ArrayList<String> recordingUrls;
    @Expose
    @SerializedName("hosts")
    private ArrayList<Hosts> hosts;

    public ArrayList<Hosts> getHosts() {
        return hosts;
    }

    @Override
    public void postProcess() {

    }

    public ArrayList<String> getRecordingUrls() {
        return recordingUrls;
    }

    public String getStreamPlaybackEndpoint() {
        return streamPlaybackEndpoint;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EventStreaming> CREATOR = new Creator<EventStreaming>() {
        public EventStreaming createFromParcel(Parcel source) {
            return new EventStreaming(source);
        }

        public EventStreaming[] newArray(int size) {
            return new EventStreaming[size];
        }
    };

    public boolean isRecordingEnabled() {
        return recordingEnabled;
    }

    public boolean isStreamingEnabled() {
        return streamingEnabled;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (this.streamingEnabled ? 1 : 0));
        dest.writeByte((byte) (this.recordingEnabled ? 1 : 0));
        dest.writeString(this.streamPlaybackEndpoint);
        // writeStringList pairs with createStringArrayList: it writes a length and then each
        // string. A null list comes back as null.
        dest.writeStringList(this.recordingUrls);
        // Each host is written by its own writeToParcel, so any change to the parcel layout of
        // Hosts carries through here.
        dest.writeTypedList(this.hosts);
    }

    /**
     * No no-argument constructor is declared, so Gson allocates instances without calling a
     * constructor, and any field missing from the JSON keeps its Java default.
     */
    public EventStreaming(Parcel in) {
        this.streamingEnabled = in.readByte() != 0;
        this.recordingEnabled = in.readByte() != 0;
        this.streamPlaybackEndpoint = in.readString();
        this.recordingUrls = in.createStringArrayList();
        this.hosts = in.createTypedArrayList(Hosts.CREATOR);
    }
}
