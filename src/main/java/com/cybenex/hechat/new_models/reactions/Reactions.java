/*
 * Parcelable Gson model that pairs one reaction string with how many users gave it.
 */
package com.cybenex.hechat.new_models.reactions;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Reactions implements Parcelable {
    @Expose
    @SerializedName("reaction")
    String reaction;

    /**
     * Package-private, like reaction, so classes in this package can read it directly.
     */
    @Expose
    @SerializedName("count")
    int count;

    /**
     * Reads reaction and then count, the order writeToParcel writes them; both sides treat count
     * as an int.
     */
    public Reactions(Parcel in) {
        reaction = in.readString();
        count = in.readInt();
    }

    /**
     * Gson builds instances through this no-argument constructor, so count stays 0 when the key is
     * absent.
     */
    public Reactions() {
    }

    public static final Creator<Reactions> CREATOR = new Creator<Reactions>() {
        @Override
        public Reactions createFromParcel(Parcel in) {
            return new Reactions(in);
        }

        @Override
        public Reactions[] newArray(int size) {
            return new Reactions[size];
        }
    };

    public int getCount() {
        return count;
    }

    public String getReaction() {
        return reaction;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(reaction);
        dest.writeInt(count);

    }
}
