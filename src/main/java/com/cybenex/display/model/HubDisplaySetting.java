/*
 * A Gson-mapped display setting record: a name, an expiry number for social posts, four
 * show-or-hide switches, a constraint string and a selected flag. It is parceled on its own and
 * nested inside DisplayGroupModel and DisplayListModel through readParcelable. DisplayList
 * rebuilds lists of it through CREATOR, so its read and write order matters to all of them.
 */
package com.cybenex.display.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class HubDisplaySetting implements Parcelable {


    /**
     * Reads the nine values in write order. Each boolean was written as a 1 or 0 byte, and any
     * nonzero byte reads as true.
     */
    public HubDisplaySetting(Parcel in) {
        id = in.readInt();
        displayName = in.readString();
        socialPostExpiry = in.readInt();
        showComments = in.readByte() != 0;
        showSocialPosts = in.readByte() != 0;
        showWorkAnniversaries = in.readByte() != 0;
        showBirthdays = in.readByte() != 0;
        displayConstraint = in.readString();
        selected = in.readByte() != 0;
    }

    public static final Creator<HubDisplaySetting> CREATOR = new Creator<HubDisplaySetting>() {
        @Override
        public HubDisplaySetting createFromParcel(Parcel in) {
            return new HubDisplaySetting(in);
        }

        @Override
        public HubDisplaySetting[] newArray(int size) {
            return new HubDisplaySetting[size];
        }
    };

    public String getDisplayName() {
        return displayName;
    }

    public int getId() {
        return id;
    }

    /**
     * Leaves the strings null, the expiry 0 and every flag false.
     */
    public HubDisplaySetting() {
    }

    @SerializedName("id")
    private int id;
    @SerializedName("displayName")
    private String displayName;
    @SerializedName("socialPostExpiry")
    private int socialPostExpiry;
    @SerializedName("showComments")
    private boolean showComments;
    @SerializedName("showSocialPosts")
    private boolean showSocialPosts;
    @SerializedName("showWorkAnniversaries")
    private boolean showWorkAnniversaries;
    @SerializedName("showBirthdays")
    private boolean showBirthdays;
    @SerializedName("displayConstraint")
    private String displayConstraint;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Unlike in HubDisplayGroup, this flag is part of the parcel, so a copy passed through CREATOR
     * keeps its selection.
     */
    public boolean selected;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(displayName);
        dest.writeInt(socialPostExpiry);
        dest.writeByte((byte) (showComments ? 1 : 0));
        dest.writeByte((byte) (showSocialPosts ? 1 : 0));
        dest.writeByte((byte) (showWorkAnniversaries ? 1 : 0));
        dest.writeByte((byte) (showBirthdays ? 1 : 0));
        dest.writeString(displayConstraint);
        dest.writeByte((byte) (selected ? 1 : 0));
    }
}
