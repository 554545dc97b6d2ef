/*
 * Describes one app hub parsed from JSON: identity and text fields, activation state, banner and
 * logo media, and nested AppHubFeatures toggles and AppConfiguration limits. Flags for terms of
 * service, referrals and account termination sit alongside these. Parcelling hands the two
 * MediaData objects and the two nested models to their own Parcelable code. The constructor reads
 * all eighteen values in exactly the order writeToParcel writes them.
 */
package com.cybenex.dashboard.newmodels.apphubmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.cybenex.socialfeed.models.MediaData;

public class AppHub implements Parcelable {

    /**
     * When Gson builds the object through the no-arg constructor and the JSON has no "signupType",
     * this -1 remains. The parcel writes and reads whatever value is held, so -1 survives a round
     * trip.
     */
    @SerializedName("signupType")
    private int signupType = -1;
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("domain")
    private String domain;
    @SerializedName("description")
    private String description;
    @SerializedName("active")
    private boolean active;
    @SerializedName("activatedDate")
    private String activatedDate;
    @SerializedName("appKey")
    private String appKey;
    @SerializedName("bannerImage")
    private MediaData bannerImage;
    @SerializedName("baseUrl")
    private String baseUrl;
    /**
     * The field name drops the JSON key's "is" prefix, and the key is spelled "isTosEnable"
     * without a trailing d.
     */
    @SerializedName("isTosEnable")
    private boolean tosEnabled;
    @SerializedName("logoImage")
    private MediaData logoImage;
    @SerializedName("features")
    private AppHubFeatures features;
    @SerializedName("isAppReferralEnabled")
    private boolean appReferralEnabled;

    @SerializedName("website")
    private String website;

    @SerializedName("supportEmail")
    private String supportEmail;


    @SerializedName("appConfiguration")
    private AppConfiguration appConfiguration;

    @SerializedName("showAccountTermination")
    private boolean showAccountTermination;




    public static final Creator<AppHub> CREATOR = new Creator<AppHub>() {
        @Override
        public AppHub createFromParcel(Parcel in) {
            return new AppHub(in);
        }

        @Override
        public AppHub[] newArray(int size) {
            return new AppHub[size];
        }
    };

    public AppConfiguration getAppConfiguration() {
        return appConfiguration;
    }

    public String getDescription() {
        return description;
    }

    public AppHubFeatures getFeatures() {
        return features;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns -1 when the hub JSON supplied no signup type.
     */
    public int getSignupType() {
        return signupType;
    }

    public String getSupportEmail() {
        return supportEmail;
    }

    public String getWebsite() {
        return website;
    }

    public boolean isAppReferralEnabled() {
        return appReferralEnabled;
    }

    public boolean isShowAccountTermination() {
        return showAccountTermination;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(domain);
        dest.writeString(description);
        dest.writeByte((byte) (active ? 1 : 0));
        dest.writeString(activatedDate);
        dest.writeString(appKey);
        // writeParcelable writes a null marker for a missing object, and readParcelable then
        // returns null. A hub without a banner, logo, features or configuration therefore
        // round-trips with that field null.
        dest.writeParcelable(bannerImage, flags);
        dest.writeString(baseUrl);
        dest.writeByte((byte) (tosEnabled ? 1 : 0));
        dest.writeParcelable(logoImage, flags);
        dest.writeParcelable(features, flags);
        dest.writeByte((byte) (appReferralEnabled ? 1 : 0));
        // signupType is written after the referral flag, not first as it is declared. The
        // constructor reads it at the same point, and both sides must move together.
        dest.writeInt(signupType);
        dest.writeString(website);
        dest.writeString(supportEmail);
        dest.writeParcelable(appConfiguration,flags);
        dest.writeByte((byte) (showAccountTermination ? 1 : 0));

    }

    public AppHub(Parcel in) {
        id = in.readInt();
        name = in.readString();
        domain = in.readString();
        description = in.readString();
        active = in.readByte() != 0;
        activatedDate = in.readString();
        appKey = in.readString();
        // Each nested read passes that class's loader so the Parcel can instantiate the class
        // whose name writeParcelable recorded.
        bannerImage = in.readParcelable(MediaData.class.getClassLoader());
        baseUrl = in.readString();
        tosEnabled = in.readByte() != 0;
        logoImage = in.readParcelable(MediaData.class.getClassLoader());
        features = in.readParcelable(AppHubFeatures.class.getClassLoader());
        appReferralEnabled = in.readByte() != 0;
        signupType = in.readInt();
        website = in.readString();
        supportEmail = in.readString();
        appConfiguration = in.readParcelable(AppConfiguration.class.getClassLoader());
        showAccountTermination = in.readByte() != 0;
    }

    public AppHub(){

    }
}
