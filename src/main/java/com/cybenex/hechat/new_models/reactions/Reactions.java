package com.cybenex.hechat.new_models.reactions;

import android.os.Parcel;
import android.os.Parcelable;

import oe.a_2;
import oe.c_2;

/**
 * Parcel order is reaction, then count. Reads and writes must stay aligned.
 */
public class Reactions implements Parcelable {
    @a_2
    @c_2("reaction")
    String reaction;

    @a_2
    @c_2("count")
    int count;

    /**
     * Mirrors writeToParcel: a string first, then an int.
     */
    public Reactions(Parcel in) {
        reaction = in.readString();
        count = in.readInt();
    }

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
