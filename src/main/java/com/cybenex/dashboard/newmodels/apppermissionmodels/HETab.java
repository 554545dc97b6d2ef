/*
 * Holds four HETabItem entries under the JSON keys content, social, chat and recognition, exposed
 * through getters. It is parceled as four nested parcelables in that sequence.
 */
package com.cybenex.dashboard.newmodels.apppermissionmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class HETab implements Parcelable {

    @SerializedName("content")
    private HETabItem content;
    @SerializedName("social")
    private HETabItem social;
    @SerializedName("chat")
    private HETabItem chat;
    @SerializedName("recognition")
    private HETabItem recognition;

    public HETabItem getChat() {
        return chat;
    }

    public HETabItem getContent() {
        return content;
    }

    public HETabItem getRecognition() {
        return recognition;
    }

    public HETabItem getSocial() {
        return social;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Writes content, social, chat, recognition in that sequence, matching the constructor. All
     * four share one type, so mismatched sequences would not fail; they would silently swap tab
     * settings.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeParcelable(content,flags);
        dest.writeParcelable(social,flags);
        dest.writeParcelable(chat,flags);
        dest.writeParcelable(recognition,flags);
    }

    /**
     * This is the only constructor. Gson allocates instances without it, so a tab whose key is
     * absent from the JSON stays null, and a null tab also survives the parcel round trip as null.
     */
    public HETab(Parcel in)
    {
        content = in.readParcelable(HETabItem.class.getClassLoader());
        social = in.readParcelable(HETabItem.class.getClassLoader());
        chat = in.readParcelable(HETabItem.class.getClassLoader());
        recognition = in.readParcelable(HETabItem.class.getClassLoader());
    }

    public static final Parcelable.Creator<HETab> CREATOR = new Parcelable.Creator<HETab>() {
        @Override
        public HETab createFromParcel(Parcel source)
        {
            return new HETab(source);
        }

        @Override
        public HETab[] newArray(int size)
        {
            return new HETab[size];
        }
    };
}
