/*
 * Carries public app details that Gson fills from JSON keys such as appUi, id, name and
 * hubLanguages, and moves them between Android components as a Parcelable. The Parcel constructor
 * and writeToParcel must handle the fields in exactly the same order, because a Parcel holds
 * values by position, not by name. The nested AppStyle travels as its own Parcelable, and the
 * languages travel as a typed list through PublicLanguage.CREATOR. Only the style, description,
 * website, support email and languages have getters; id, name, company name and domain are only
 * read and written during parcelling.
 */
package com.cybenex.publiccontent.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.cybenex.dashboard.newmodels.appstylemodels.AppStyle;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class PublicAppStyle implements Parcelable {

    @SerializedName("appUi")
    private AppStyle appStyle;
    @SerializedName("id")
    private int appId;
    @SerializedName("name")
    private String appName;
    @SerializedName("companyName")
    private String companyName;
    @SerializedName("domain")
    private String domain;
    @SerializedName("description")
    private String description;
    @SerializedName("website")
    private String website;
    @SerializedName("supportEmail")
    private String supportEmail;
    @SerializedName("hubLanguages")
    private List<PublicLanguage> languages;

    /*
     * Getters
     */

    public AppStyle getAppStyle() {
        return appStyle;
    }

    public String getDescription() {
        return description;
    }

    public String getWebsite() {
        return website;
    }

    public List<PublicLanguage> getLanguages() {
        return languages;
    }

    public String getSupportEmail() {
        return supportEmail;
    }

    /*
     * Parcelable methods
     */

    public PublicAppStyle(Parcel in) {
        // Reads fields in the order writeToParcel writes them; swapping any two reads shifts every
        // later value, and mixing an int and a string read this way would corrupt the object.
        appStyle = in.readParcelable(AppStyle.class.getClassLoader());
        appId = in.readInt();
        appName = in.readString();
        companyName = in.readString();
        domain = in.readString();
        description = in.readString();
        website = in.readString();
        supportEmail = in.readString();
        // writeTypedList writes a null list as a -1 length, and createTypedArrayList turns that
        // back into null, so a missing languages list stays null after the round trip.
        languages = in.createTypedArrayList(PublicLanguage.CREATOR);
    }

    public static final Creator<PublicAppStyle> CREATOR = new Creator<PublicAppStyle>() {
        @Override
        public PublicAppStyle createFromParcel(Parcel in) {
            return new PublicAppStyle(in);
        }

        @Override
        public PublicAppStyle[] newArray(int size) {
            return new PublicAppStyle[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The AppStyle is written first and must also be read first, using its own class loader.
        dest.writeParcelable(appStyle, flags);
        dest.writeInt(appId);
        dest.writeString(appName);
        dest.writeString(companyName);
        dest.writeString(domain);
        dest.writeString(description);
        dest.writeString(website);
        dest.writeString(supportEmail);
        dest.writeTypedList(languages);
    }
}
