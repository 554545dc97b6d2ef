/*
 * Groups three HESearchItem entries under the JSON keys content, user and document. Gson fills
 * them, and callers read them through getters.
 */
package com.cybenex.dashboard.newmodels.apppermissionmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class HESearch implements Parcelable
{
    @SerializedName("content")
    private HESearchItem content;
    @SerializedName("user")
    private HESearchItem user;
    @SerializedName("document")
    private HESearchItem document;

    public HESearchItem getContent()
    {
        return content;
    }

    public HESearchItem getDocument()
    {
        return document;
    }

    public HESearchItem getUser()
    {
        return user;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {

    }

    /**
     * Fields start null. Gson fills only the keys present in the JSON, so an absent section stays
     * null for callers to check.
     */
    public HESearch()
    {
    }
}
