/*
 * Holds a scan entry read by Gson, with a title, an enabled flag and a visibility value derived
 * from the title. postProcess sets that visibility, and CREATOR rebuilds the object from a Parcel.
 */
package com.cybenex.dashboard.newmodels.notificationmodels;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import com.cybenex.network.processapi.PostProcessable;

import com.google.gson.annotations.SerializedName;

public class ARScan implements Parcelable, PostProcessable {

    public ARScan() {
    }


    @SerializedName("title")
    private String title;

    @SerializedName("enabled")
    private boolean enabled;

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    /**
     * Holds a View visibility constant, set by postProcess and carried through the parcel.
     */
    public int visibility;

    public String getTitle() {
        return title;
    }

    @Override
    public void postProcess() {
        applyTitleVisibility();
    }

    /**
     * A non-empty title gives View.VISIBLE; a null or empty title is replaced with "" and gives
     * View.GONE, so getTitle returns "" rather than null afterwards.
     */
    private void applyTitleVisibility()
    {
        if (!TextUtils.isEmpty(title))
        {
            setVisibility(View.VISIBLE);
        }
        else
        {
            title = "";
            setVisibility(View.GONE);
        }
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes title, then enabled as one byte, then visibility; the Parcel constructor reads
        // them back in this same order.
        dest.writeString(this.title);
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
        dest.writeInt(this.visibility);
    }

    public ARScan(Parcel in) {
        this.title = in.readString();
        this.enabled = in.readByte() != 0;
        this.visibility = in.readInt();
    }

    public static final Parcelable.Creator<ARScan> CREATOR = new Parcelable.Creator<ARScan>() {
        @Override
        public ARScan createFromParcel(Parcel source) {
            return new ARScan(source);
        }

        @Override
        public ARScan[] newArray(int size) {
            return new ARScan[size];
        }
    };
}
