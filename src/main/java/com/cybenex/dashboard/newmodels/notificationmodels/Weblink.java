/*
 * Gson model of a web link with its URL, title, enabled value and external-browser flag, plus two
 * visibility values derived from the link and the title. postProcess runs the title step and then
 * the link step. Each step replaces a null or empty string with "" and records View.GONE, or
 * records View.VISIBLE otherwise. The derived visibilities travel through the Parcel along with
 * the parsed fields.
 */
package com.cybenex.dashboard.newmodels.notificationmodels;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import com.cybenex.network.processapi.PostProcessable;

import com.google.gson.annotations.SerializedName;

public class Weblink implements Parcelable, PostProcessable {

    public Weblink() {
    }


    @SerializedName("link")
    private String link;

    @SerializedName("title")
    private String title;

    /**
     * Held as a String rather than a boolean, and passed through the parcel as text.
     */
    @SerializedName("enabled")
    private String enabled;

    @SerializedName("openInExternalBrowser")
    private boolean openInExternalBrowser;

    public void setTitleVisibility(int titleVisibility) {
        this.titleVisibility = titleVisibility;
    }

    public int titleVisibility;

    public void setLinkVisibility(int linkVisibility) {
        this.linkVisibility = linkVisibility;
    }

    public int linkVisibility;
    public String getLink() {
        return link;
    }

    @Override
    public void postProcess() {
        applyTitleVisibility();
        applyLinkVisibility();
    }

    public String getTitle() {
        return title;
    }

    public boolean isOpenInExternalBrowser() {
        return openInExternalBrowser;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Example: a null link becomes "" with linkVisibility View.GONE, while any non-empty link is
     * left unchanged and gives View.VISIBLE. Being public, it can be run on its own as well as
     * from postProcess.
     */
    public final void applyLinkVisibility()
    {
        if (!TextUtils.isEmpty(link))
        {
            setLinkVisibility(View.VISIBLE);
        }
        else
        {
            link = "";
            setLinkVisibility(View.GONE);
        }
    }

    private void applyTitleVisibility()
    {
        if (!TextUtils.isEmpty(title))
        {
            setTitleVisibility(View.VISIBLE);
        }
        else
        {
            title = "";
            setTitleVisibility(View.GONE);
        }
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Wire order: link, title, enabled, openInExternalBrowser as a byte, titleVisibility,
        // linkVisibility. The Parcel constructor reads the same sequence.
        dest.writeString(this.link);
        dest.writeString(this.title);
        dest.writeString(this.enabled);
        dest.writeByte(this.openInExternalBrowser ? (byte) 1 : (byte) 0);
        dest.writeInt(this.titleVisibility);
        dest.writeInt(this.linkVisibility);
    }

    public Weblink(Parcel in) {
        this.link = in.readString();
        this.title = in.readString();
        this.enabled = in.readString();
        this.openInExternalBrowser = in.readByte() != 0;
        this.titleVisibility = in.readInt();
        this.linkVisibility = in.readInt();
    }

    public static final Parcelable.Creator<Weblink> CREATOR = new Parcelable.Creator<Weblink>() {
        @Override
        public Weblink createFromParcel(Parcel source) {
            return new Weblink(source);
        }

        @Override
        public Weblink[] newArray(int size) {
            return new Weblink[size];
        }
    };
}
