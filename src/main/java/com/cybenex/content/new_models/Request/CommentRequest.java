/*
 * Builds the body of a comment post from text, an optional GiphyMedia object, mentioned users,
 * media ids and an admin flag, each set through its own setter. Gson sends these fields under the
 * keys in their SerializedName annotations. writeToParcel and the Parcel constructor copy the same
 * state across a Parcel for CREATOR.
 */
package com.cybenex.content.new_models.Request;

import android.os.Parcel;
import android.os.Parcelable;

import com.cybenex.content.new_models.MentionedUser;
import com.cybenex.socialfeed.models.GiphyMedia;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

/**
 * Request body for posting a comment. The parcel stream order is comment, giphy, mentionUsers,
 * postedAsAdmin, mediaIds, and the constructor reads in that same order.
 */
public class CommentRequest implements Parcelable {


    @SerializedName("comment")
    private String comment;


    @SerializedName("giphy")
    private GiphyMedia giphy;

    @SerializedName("mediaIds")
    ArrayList<Integer> mediaIds;

    @SerializedName("mentionUsers")
    ArrayList<MentionedUser> mentionUsers;

    @SerializedName("postedAsAdmin")
    private boolean postedAsAdmin;


    public static final Creator<CommentRequest> CREATOR = new Creator<CommentRequest>() {
        @Override
        public CommentRequest createFromParcel(Parcel in) {
            return new CommentRequest(in);
        }

        @Override
        public CommentRequest[] newArray(int size) {
            return new CommentRequest[size];
        }
    };


    public CommentRequest() {
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setGiphy(GiphyMedia giphy) {
        this.giphy = giphy;
    }

    public void setMediaIds(ArrayList<Integer> mediaIds) {
        this.mediaIds = mediaIds;
    }

    public void setMentionUsers(ArrayList<MentionedUser> mentionUsers) {
        this.mentionUsers = mentionUsers;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setPostedAsAdmin(boolean postedAsAdmin) {
        this.postedAsAdmin = postedAsAdmin;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(comment);
        // GiphyMedia is written as a nested Parcelable with the same flags. A null giphy is
        // recorded as null, and readParcelable then returns null.
        parcel.writeParcelable(giphy, i);
        parcel.writeTypedList(mentionUsers);
        parcel.writeByte((byte) (postedAsAdmin ? 1 : 0));
        // mediaIds goes through the generic writeList, which tags each Integer with its type. For
        // that reason the constructor reads it with readArrayList and a class loader, not with a
        // typed creator.
        parcel.writeList(mediaIds);

    }

    public CommentRequest(Parcel in) {
        comment = in.readString();
        giphy = in.readParcelable(GiphyMedia.class.getClassLoader());
        // createTypedArrayList needs MentionedUser.CREATOR to rebuild each element, matching
        // writeTypedList above. A null list written there comes back as null here.
        mentionUsers = in.createTypedArrayList(MentionedUser.CREATOR);
        postedAsAdmin = in.readByte() != 0;
        mediaIds = in.readArrayList(Integer.class.getClassLoader());
    }
}
