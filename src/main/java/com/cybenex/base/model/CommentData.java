/*
 * Comment record parsed by Gson from keys such as comment, commentedOn, commentedBy and
 * mentionedUsers, and parcelable for passing between components. It implements PostProcessable
 * with an empty postProcess, so after parsing the fields stay exactly as read. The parcel methods
 * write and read every field in one shared order, with a presence byte in front of the nullable
 * commentCount.
 */
package com.cybenex.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.cybenex.network.processapi.PostProcessable;

import java.util.ArrayList;

public class CommentData implements Parcelable, PostProcessable {
    @SerializedName(value = "commentCount")
    private Integer commentCount;
    @SerializedName(value = "comment")
    private String comment;
    @SerializedName(value = "commentedOn")
    private String commentedOn;
    @SerializedName(value = "commentedBy")
    private UserData commentedBy;
    @SerializedName(value = "flagged")
    private boolean flagged;
    @SerializedName(value = "id")
    private int id;
    @SerializedName(value = "mentionedUsers")
    private ArrayList<UserData> mentionedUsers;
    @SerializedName(value = "postedAsAdmin")
    private boolean postedAsAdmin;

    @Override
    public void postProcess() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<CommentData> CREATOR = new Parcelable.Creator<CommentData>() {
        public CommentData createFromParcel(Parcel in) {
            return new CommentData(in);
        }
        public CommentData[] newArray (int size) {
            return new CommentData[size];
        }
    };


    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Parcel has no null int, so a flag byte comes first: 0 means null and no int follows, 1
        // means an int follows. For example, a count of 5 writes 1 and then 5, while null writes
        // only 0.
        if (this.commentCount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.commentCount);
        }
        dest.writeString(this.comment);
        dest.writeString(this.commentedOn);
        dest.writeParcelable(this.commentedBy, flags);
        dest.writeByte(this.flagged ? (byte) 1 : (byte) 0);
        dest.writeInt(this.id);
        dest.writeTypedList(this.mentionedUsers);
        dest.writeByte(this.postedAsAdmin ? (byte) 1 : (byte) 0);
    }

    public CommentData(Parcel in) {
        // Must read the same flag byte first; reading an int unconditionally would shift comment
        // and every later field by the width of that byte.
        if (in.readByte() == 0) {
            this.commentCount = null;
        } else {
            this.commentCount = in.readInt();
        }
        this.comment = in.readString();
        this.commentedOn = in.readString();
        this.commentedBy = in.readParcelable(UserData.class.getClassLoader());
        this.flagged = in.readByte() != 0;
        this.id = in.readInt();
        // The mentioned users are rebuilt through UserData.CREATOR, matching the writeTypedList
        // call in writeToParcel.
        this.mentionedUsers = in.createTypedArrayList(UserData.CREATOR);
        this.postedAsAdmin = in.readByte() != 0;
    }
}
