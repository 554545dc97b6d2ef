/*
 * Carries two per-post limits for content posts, parsed from JSON: how many additional media items
 * and how many additional attachments are allowed. The object passes between components as a
 * Parcelable, with both ints written and read media-limit first.
 */
package com.cybenex.dashboard.newmodels.apphubmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AppConfiguration implements Parcelable {

    @SerializedName("contentPostAdditionalMediaLimit")
    private int contentPostAdditionalMediaLimit;
    @SerializedName("contentPostAdditionalAttachmentLimit")
    private int contentPostAdditionalAttachmentLimit;

    /**
     * The read order must mirror writeToParcel exactly. If one side were swapped, the media and
     * attachment limits would silently trade values, because both are plain ints.
     */
    public AppConfiguration(Parcel in) {

        contentPostAdditionalMediaLimit = in.readInt();
        contentPostAdditionalAttachmentLimit = in.readInt();
    }

    public static final Creator<AppConfiguration> CREATOR = new Creator<AppConfiguration>() {
        @Override
        public AppConfiguration createFromParcel(Parcel in) {
            return new AppConfiguration(in);
        }

        @Override
        public AppConfiguration[] newArray(int size) {
            return new AppConfiguration[size];
        }
    };

    public int getContentPostAdditionalAttachmentLimit() {
        return contentPostAdditionalAttachmentLimit;
    }

    public int getContentPostAdditionalMediaLimit() {
        return contentPostAdditionalMediaLimit;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // A key absent from the JSON leaves its limit at the int default of 0, and that 0 is
        // parcelled like any other value.
        dest.writeInt(contentPostAdditionalMediaLimit);
        dest.writeInt(contentPostAdditionalAttachmentLimit);
    }


}
