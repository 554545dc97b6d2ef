/*
 * Holds the parent comment's count from the JSON key "commentCount" and carries it between
 * components as a Parcelable whose parcel holds that one int.
 */
package com.cybenex.content.new_models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The parent comment as a reply or a deleted comment carries it: its comment count after the change.
 */
public class Parent implements Parcelable {

    @Expose
    @SerializedName("commentCount")
    private int commentCount;

    public int getCommentCount() {
        return commentCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.commentCount);
    }

    /**
     * Reads back the one int that writeToParcel wrote; it is the only value, so there is no field
     * order to keep in step.
     */
    public Parent(Parcel in) {
        this.commentCount = in.readInt();
    }

    public static final Creator<Parent> CREATOR = new Creator<Parent>() {
        public Parent createFromParcel(Parcel source) {
            return new Parent(source);
        }

        public Parent[] newArray(int size) {
            return new Parent[size];
        }
    };
}
