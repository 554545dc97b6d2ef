/*
 * Holds eleven feature switches parsed from JSON, covering interaction, rewards, actions, push,
 * content, social feed posts, reports, user management, social channels, chat and web. Each switch
 * is parcelled as one byte, and writeToParcel and the Parcel constructor walk the flags in the
 * same declaration order. The object exposes no getters, so its state is reached only through Gson
 * and parcelling.
 */
package com.cybenex.dashboard.newmodels.apphubmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AppFeatures implements Parcelable {

    @SerializedName("interactionEnabled")
    private boolean interactionEnabled;
    @SerializedName("rewardEnabled")
    private boolean rewardEnabled;
    @SerializedName("actionEnabled")
    private boolean actionEnabled;
    @SerializedName("pushEnabled")
    private boolean pushEnabled;
    @SerializedName("contentEnabled")
    private boolean contentEnabled;
    @SerializedName("socialFeedPostEnabled")
    private boolean socialFeedPostEnabled;
    @SerializedName("viewReportEnabled")
    private boolean viewReportEnabled;

    /**
     * The key is "usermanagementEnabled" with a lowercase m, and it must match the server's
     * spelling exactly for Gson to set this flag.
     */
    @SerializedName("usermanagementEnabled")
    private boolean usermanagementEnabled;
    @SerializedName("socialChannelEnabled")
    private boolean socialChannelEnabled;

    @SerializedName("chatEnabled")
    private boolean chatEnabled;

    @SerializedName("webEnabled")
    private boolean webEnabled;






    /**
     * Reads the eleven bytes in exactly the order writeToParcel writes them, treating any nonzero
     * byte as true. Inserting or dropping a read here without doing the same in writeToParcel
     * shifts every later flag by one.
     */
    public AppFeatures(Parcel in) {
        interactionEnabled = in.readByte() != 0;
        rewardEnabled = in.readByte() != 0;
        actionEnabled = in.readByte() != 0;
        pushEnabled = in.readByte() != 0;
        contentEnabled = in.readByte() != 0;
        socialFeedPostEnabled = in.readByte() != 0;
        viewReportEnabled = in.readByte() != 0;
        usermanagementEnabled = in.readByte() != 0;
        socialChannelEnabled = in.readByte() != 0;
        chatEnabled = in.readByte() != 0;
        webEnabled = in.readByte() != 0;
    }

    public static final Creator<AppFeatures> CREATOR = new Creator<AppFeatures>() {
        @Override
        public AppFeatures createFromParcel(Parcel in) {
            return new AppFeatures(in);
        }

        @Override
        public AppFeatures[] newArray(int size) {
            return new AppFeatures[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // For example, if only interactionEnabled and webEnabled are true, the parcel gets eleven
        // bytes: 1 first, 1 last, and 0 for the nine between.
        dest.writeByte((byte) (interactionEnabled ? 1 : 0));
        dest.writeByte((byte) (rewardEnabled ? 1 : 0));
        dest.writeByte((byte) (actionEnabled ? 1 : 0));
        dest.writeByte((byte) (pushEnabled ? 1 : 0));
        dest.writeByte((byte) (contentEnabled ? 1 : 0));
        dest.writeByte((byte) (socialFeedPostEnabled ? 1 : 0));
        dest.writeByte((byte) (viewReportEnabled ? 1 : 0));
        dest.writeByte((byte) (usermanagementEnabled ? 1 : 0));
        dest.writeByte((byte) (socialChannelEnabled ? 1 : 0));
        dest.writeByte((byte) (chatEnabled ? 1 : 0));
        dest.writeByte((byte) (webEnabled ? 1 : 0));
    }

    /**
     * Gson can use this no-arg constructor, so a flag missing from the JSON stays false.
     */
    public AppFeatures(){

    }
}
