/*
 * Holds one app's version details as Gson fills them from JSON, plus two Double fields that the
 * JSON does not fill. postProcess turns the androidMinVersion text into minVersion. The caller
 * supplies currentVersion through setCurrentVersion, and isUpdateAvailable then compares current,
 * minimum and build. In parcel form the five strings come first, then each Double as a presence
 * byte followed by its value when present.
 */
package com.cybenex.users.newmodels;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.cybenex.network.processapi.PostProcessable;

public class AppDetails implements Parcelable, PostProcessable {

    @Expose
    @SerializedName("appTitle")
    private String appTitle;

    @Expose
    @SerializedName("appDescription")
    private String appDescription;

    @Expose
    @SerializedName("androidAppVersion")
    private String androidAppVersion;

    @Expose
    @SerializedName("androidAppBuild")
    private String androidAppBuild;

    @Expose
    @SerializedName("androidMinVersion")
    private String androidMinVersion;

    /**
     * Starts null and is filled by parseMinVersion, by setMinVersion or from a parcel; while it is
     * null isUpdateAvailable returns false.
     */
    public Double minVersion;


    /**
     * Only setCurrentVersion or the parcel constructor assigns this; a null value makes
     * isUpdateAvailable false.
     */
    public Double currentVersion;

    public AppDetails(Parcel in) {
        appTitle = in.readString();
        appDescription = in.readString();
        androidAppVersion = in.readString();
        androidAppBuild = in.readString();
        androidMinVersion = in.readString();
        // A presence byte of 0 means the writer had null and no double follows; this must mirror
        // writeToParcel or every later read shifts.
        if (in.readByte() == 0) {
            minVersion = null;
        } else {
            minVersion = in.readDouble();
        }
        if (in.readByte() == 0) {
            currentVersion = null;
        } else {
            currentVersion = in.readDouble();
        }
    }

    public static final Creator<AppDetails> CREATOR = new Creator<AppDetails>() {
        @Override
        public AppDetails createFromParcel(Parcel in) {
            return new AppDetails(in);
        }

        @Override
        public AppDetails[] newArray(int size) {
            return new AppDetails[size];
        }
    };

    public String getAndroidAppBuild() {
        return androidAppBuild;
    }

    public final void parseMinVersion() {
        // A null or empty string leaves minVersion untouched, while text that is not a number
        // makes Double.valueOf throw NumberFormatException out of this method.
        if (!TextUtils.isEmpty(androidMinVersion)) {
            setMinVersion(Double.valueOf(androidMinVersion));
        }
    }

    @Override
    public void postProcess() {
        parseMinVersion();
    }

    public String getAndroidAppVersion() {
        return androidAppVersion;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * All four values must be present, the current version must be below the minimum, and the
     * minimum must not exceed the parsed build; for example current 1.0, min 1.2 and build "1.5"
     * gives true, but build "1.1" gives false. androidAppBuild is parsed on every call.
     */
    public boolean isUpdateAvailable() {
        return currentVersion != null && androidMinVersion != null && androidAppBuild != null && minVersion != null &&
                currentVersion < minVersion && minVersion <= Double.valueOf(androidAppBuild);
    }

    public void setCurrentVersion(Double currentVersion) {
        this.currentVersion = currentVersion;
    }

    public void setMinVersion(Double minVersion) {
        this.minVersion = minVersion;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appTitle);
        dest.writeString(appDescription);
        dest.writeString(androidAppVersion);
        dest.writeString(androidAppBuild);
        dest.writeString(androidMinVersion);
        // Writes 0 for null, or 1 followed by the double, matching the two presence checks in the
        // parcel constructor.
        if (minVersion == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(minVersion);
        }
        if (currentVersion == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(currentVersion);
        }
    }
}
