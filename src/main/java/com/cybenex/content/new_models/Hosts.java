/*
 * Describes one streaming host: the stream's id, name, ingest endpoint and key, plus the host
 * user. Gson fills it from JSON. As a Parcelable, its fields are written and rebuilt in one order,
 * and EventStreaming parcels its host list through this class's CREATOR. postProcess does nothing.
 */
package com.cybenex.content.new_models;

import android.os.Parcel;
import android.os.Parcelable;

import com.cybenex.base.model.UserData;
import com.cybenex.network.processapi.PostProcessable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Hosts implements Parcelable, PostProcessable {

    @Expose
    @SerializedName("streamId")
    private String streamId;
    /**
     * streamName has no getter but is still parcelled, so it survives a round trip.
     */
    @Expose
    @SerializedName("streamName")
    private String streamName;
    @Expose
    @SerializedName("streamIngestEndpoint")
    private String streamIngestEndpoint;
    @Expose
    @SerializedName("streamKey")
    private String streamKey;
    @Expose
    @SerializedName("host")
    private UserData host;

    @Override
    public void postProcess() {

    }

    public String getStreamId() {
        return streamId;
    }

    public String getStreamIngestEndpoint() {
        return streamIngestEndpoint;
    }

    public String getStreamKey() {
        return streamKey;
    }

    public UserData getHost() {
        return host;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes four strings and then the user, in the order the Parcel constructor reads them.
        // writeString accepts null values.
        dest.writeString(this.streamId);
        dest.writeString(this.streamName);
        dest.writeString(this.streamIngestEndpoint);
        dest.writeString(this.streamKey);
        dest.writeParcelable(this.host, flags);
    }

    public static final Creator<Hosts> CREATOR = new Creator<Hosts>() {
        public Hosts createFromParcel(Parcel source) {
            return new Hosts(source);
        }

        public Hosts[] newArray(int size) {
            return new Hosts[size];
        }
    };

    public Hosts(Parcel in) {
        this.streamId = in.readString();
        this.streamName = in.readString();
        this.streamIngestEndpoint = in.readString();
        this.streamKey = in.readString();
        // UserData's class loader lets readParcelable resolve the user's creator. A null host
        // comes back as null.
        this.host = in.readParcelable(UserData.class.getClassLoader());
    }
}
