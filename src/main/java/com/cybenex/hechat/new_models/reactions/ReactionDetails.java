/*
 * Parcelable Gson model of one user's reaction: the reaction string, who reacted and when. It is
 * read from JSON or rebuilt from a Parcel.
 */
package com.cybenex.hechat.new_models.reactions;

import android.os.Parcel;
import android.os.Parcelable;

import com.cybenex.base.model.UserData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReactionDetails implements Parcelable {


    @Expose
    @SerializedName("reaction")
    private String reaction;

    @Expose
    @SerializedName("reactedBy")
    private UserData reactedBy;

    @Expose
    @SerializedName("reactedOn")
    private String reactedOn;

    public ReactionDetails() {
    }

    /**
     * Reads fields in the order writeToParcel writes them (reaction, reactedOn, then reactedBy).
     * Changing one side alone shifts every later field.
     */
    public ReactionDetails(Parcel in) {
        reaction = in.readString();
        reactedOn = in.readString();
        // The UserData class loader is passed so the nested parcelable's own creator can be found.
        reactedBy = in.readParcelable(UserData.class.getClassLoader());
    }

    /**
     * Parcel uses this to rebuild instances, and so does ReactionModel's createTypedArrayList.
     */
    public static final Creator<ReactionDetails> CREATOR = new Creator<ReactionDetails>() {
        @Override
        public ReactionDetails createFromParcel(Parcel in) {
            return new ReactionDetails(in);
        }

        @Override
        public ReactionDetails[] newArray(int size) {
            return new ReactionDetails[size];
        }
    };

    public UserData getReactedBy() {
        return reactedBy;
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
        dest.writeString(reactedOn);
        dest.writeParcelable(reactedBy, flags);
    }
}
