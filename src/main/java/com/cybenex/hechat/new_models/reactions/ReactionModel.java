/*
 * Parcelable Gson model of the reactions on one message: per-reaction counts (Reactions) and
 * per-user entries (ReactionDetails), keyed by message id. It is built from JSON or rebuilt from a
 * Parcel, and each nested list is read back through its own element creator.
 */
package com.cybenex.hechat.new_models.reactions;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReactionModel implements Parcelable {

    @Expose
    @SerializedName("messageId")
    private String messageId;

    @Expose
    @SerializedName("reactionDetails")
    private ArrayList<ReactionDetails> reactionDetails;

    @Expose
    @SerializedName("reactions")
    private ArrayList<Reactions> reactions;

    /**
     * Reads in the order writeToParcel writes: messageId, reactionDetails, then reactions. A null
     * list written by writeTypedList comes back as null.
     */
    public ReactionModel(Parcel in) {
        messageId = in.readString();
        reactionDetails = in.createTypedArrayList(ReactionDetails.CREATOR);
        reactions = in.createTypedArrayList(Reactions.CREATOR);
    }

    public static final Creator<ReactionModel> CREATOR = new Creator<ReactionModel>() {
        @Override
        public ReactionModel createFromParcel(Parcel in) {
            return new ReactionModel(in);
        }

        @Override
        public ReactionModel[] newArray(int size) {
            return new ReactionModel[size];
        }
    };

    public String getMessageId() {
        return messageId;
    }

    public ArrayList<ReactionDetails> getReactionDetails() {
        return reactionDetails;
    }

    public ArrayList<Reactions> getReactions() {
        return reactions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(messageId);
        // Typed lists are written without class names, which is why the constructor must pass the
        // matching CREATOR for each list.
        dest.writeTypedList(reactionDetails);
        dest.writeTypedList(reactions);
    }
}
