/*
 * Holds a live-stream viewer count that Gson fills from the "viewerCount" JSON field, and carries
 * it between Android components as a Parcelable.
 */
package com.cybenex.ivs.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LiveStreamViewerCountModel implements Parcelable {

    @SerializedName("viewerCount")
    private int viewerCount=0;

    public LiveStreamViewerCountModel (){

    }

    public int getViewerCount() {
        return viewerCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.viewerCount);
    }

    /**
     * Reads the single int written by writeToParcel. Any field added later must be written and
     * read in the same order.
     */
    public LiveStreamViewerCountModel (Parcel in) {
        this.viewerCount = in.readInt();
    }

    public static final Creator<LiveStreamViewerCountModel > CREATOR = new Creator<LiveStreamViewerCountModel >() {
        @Override
        public LiveStreamViewerCountModel createFromParcel(Parcel in) {
            return new LiveStreamViewerCountModel (in);
        }

        @Override
        public LiveStreamViewerCountModel [] newArray(int size) {
            return new LiveStreamViewerCountModel [size];
        }
    };

}
