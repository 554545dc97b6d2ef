/*
 * Holds a logo URL read from JSON and derives a view visibility from it after parsing, so a layout
 * can hide the logo when none is given. postProcess must run after deserialization for visibility
 * to reflect the URL; until then visibility stays at 0, which is View.VISIBLE. Both fields pass
 * through a Parcel in the order URL, then visibility.
 */
package com.cybenex.dashboard.newmodels.appstylemodels;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import com.cybenex.network.processapi.PostProcessable;

import com.google.gson.annotations.SerializedName;

public class Logo implements Parcelable, PostProcessable {
    @SerializedName("android")
    private String logoUrl;

    public int visibility;

    public Logo(){}

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    @Override
    public void postProcess() {
        updateVisibility();
    }

    public final void updateVisibility(){
        // TextUtils.isEmpty is true for null and for "", so a missing or blank URL gives View.GONE
        // and any other string gives View.VISIBLE.
        if (!TextUtils.isEmpty(logoUrl)) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.logoUrl);
        dest.writeInt(this.visibility);
    }

    public Logo(Parcel in) {
        this.logoUrl = in.readString();
        this.visibility = in.readInt();

    }

    public static final Creator<Logo> CREATOR = new Creator<Logo>() {
        public Logo createFromParcel(Parcel source) {
            return new Logo(source);
        }

        public Logo[] newArray(int size) {
            return new Logo[size];
        }
    };
}
