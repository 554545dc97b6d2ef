/*
 * Holds one media item from the server, its url, file and thumbnail strings, and moves it through
 * a Parcel; only url and thumbnail have getters.
 */
package com.cybenex.hechat.new_models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ChatMedia implements Parcelable {

    @SerializedName("file")
    private String file;

    @SerializedName("thumbnail")
    private String thumbnail;

    @SerializedName("url")
    private String url;

    /**
     * Reads url, file and thumbnail in the same order writeToParcel writes them; the order of the
     * JSON fields has no effect here.
     */
    public ChatMedia(Parcel in) {
        url = in.readString();
        file = in.readString();
        thumbnail = in.readString();
    }

    public static final Creator<ChatMedia> CREATOR = new Creator<ChatMedia>() {
        @Override
        public ChatMedia createFromParcel(Parcel in) {
            return new ChatMedia(in);
        }

        @Override
        public ChatMedia[] newArray(int size) {
            return new ChatMedia[size];
        }
    };

    public String getUrl() {
        return url;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(file);
        dest.writeString(thumbnail);
    }
}
