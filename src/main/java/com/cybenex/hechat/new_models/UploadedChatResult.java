/*
 * Holds the file and thumbnail strings from an upload payload, with value equality over both
 * fields and Parcel support.
 */
package com.cybenex.hechat.new_models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UploadedChatResult implements Parcelable {
    @SerializedName("file")
    private String file;

    @SerializedName("thumbnail")
    private String thumbnail;

    public UploadedChatResult() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof UploadedChatResult)) return false;
        UploadedChatResult that = (UploadedChatResult) o;
        // Null-safe per field: two nulls match, while a null and a value do not.
        return (file != null ? file.equals(that.file) : that.file == null) && (thumbnail != null ? thumbnail.equals(that.thumbnail) : that.thumbnail == null);
    }

    @Override
    public int hashCode() {
        // Combines the fields with a multiplier of 31, and null fields contribute 0. This keeps
        // hashCode consistent with equals over the same two fields.
        int result = file != null ? file.hashCode() : 0;
        result = 31 * result + (thumbnail != null ? thumbnail.hashCode() : 0);
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order file, thumbnail matches the Parcel constructor's read order.
        dest.writeString(file);
        dest.writeString(thumbnail);
    }

    public UploadedChatResult(Parcel in) {
        file = in.readString();
        thumbnail = in.readString();
    }

    public static final Creator<UploadedChatResult> CREATOR = new Creator<UploadedChatResult>() {
        @Override
        public UploadedChatResult createFromParcel(Parcel in) {
            return new UploadedChatResult(in);
        }

        @Override
        public UploadedChatResult[] newArray(int size) {
            return new UploadedChatResult[size];
        }
    };
}
