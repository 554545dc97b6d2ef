/*
 * Holds one postal address and flattens it into an Android Parcel so it can travel between
 * components. Gson fills it from JSON keys that match its field names, and callers build or read
 * it through plain setters and getters. writeToParcel and the Parcel constructor share one binary
 * layout: the two nullable integer ids come first, each behind a presence byte, then ten strings
 * in a fixed order. The framework rebuilds instances through CREATOR, which passes the Parcel
 * straight to that constructor, so any field that is added or moved must change both methods
 * together.
 */
package com.cybenex.settings.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AddressModel implements Parcelable {

    /**
     * Integer rather than int, so a missing id stays null after JSON parsing and after a Parcel
     * round trip instead of becoming 0.
     */
    @SerializedName(value = "countryId")
    @Expose
    private Integer countryId;

    @SerializedName(value = "stateId")
    @Expose
    private Integer stateId;

    @SerializedName(value = "street")
    @Expose
    private String street;

    @SerializedName(value = "suite")
    @Expose
    private String suite;

    @SerializedName(value = "zipCode")
    @Expose
    private String zipCode;

    @SerializedName(value = "city")
    @Expose
    private String city;

    @SerializedName(value = "countryName")
    @Expose
    private String countryName;

    @SerializedName(value = "stateName")
    @Expose
    private String stateName;

    /**
     * Coordinates are kept as text exactly as received; nothing in this class parses them into
     * numbers.
     */
    @SerializedName(value = "longitude")
    @Expose
    private String longitude;

    @SerializedName(value = "latitude")
    @Expose
    private String latitude;

    @SerializedName(value = "stateCode")
    @Expose
    private String stateCode;

    @SerializedName(value = "countryCode")
    @Expose
    private String countryCode;

    /**
     * Lets callers build an address field by field; every field starts as null.
     */
    public AddressModel() {
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getCity() {
        return city;
    }

    public Integer getCountryId() {
        return countryId;
    }

    public String getCountryName() {
        return countryName;
    }

    public Integer getStateId() {
        return stateId;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getStateName() {
        return stateName;
    }

    public String getStreet() {
        return street;
    }

    public String getSuite() {
        return suite;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCountryId(Integer countryId) {
        this.countryId = countryId;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }

    public void setStateId(Integer stateId) {
        this.stateId = stateId;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setSuite(String suite) {
        this.suite = suite;
    }

    /**
     * Writes countryId and stateId each as a presence byte plus an int, then street, suite,
     * zipCode, city, countryName, stateName, longitude, latitude, stateCode and countryCode. For
     * example, countryId 5 with stateId null writes byte 1 and int 5, then byte 0 with no int, and
     * then the strings.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A leading byte marks whether the nullable Integer follows
        if (countryId == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(countryId);
        }
        if (stateId == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(stateId);
        }
        // Strings may be null; writeString records null distinctly, so readString returns null
        // rather than an empty string.
        dest.writeString(this.street);
        dest.writeString(this.suite);
        dest.writeString(this.zipCode);
        dest.writeString(this.city);
        dest.writeString(this.countryName);
        dest.writeString(this.stateName);
        dest.writeString(this.longitude);
        dest.writeString(this.latitude);
        dest.writeString(this.stateCode);
        dest.writeString(this.countryCode);
    }

    /**
     * Must read in exactly the order writeToParcel writes. The byte before each id tells whether
     * an int follows, so dropping or reordering a step would shift every later field.
     */
    public AddressModel(Parcel in) {
        if (in.readByte() == 0) {
            countryId = null;
        } else {
            countryId = in.readInt();
        }
        if (in.readByte() == 0) {
            stateId = null;
        } else {
            stateId = in.readInt();
        }
        street = in.readString();
        suite = in.readString();
        zipCode = in.readString();
        city = in.readString();
        countryName = in.readString();
        stateName = in.readString();
        longitude = in.readString();
        latitude = in.readString();
        stateCode = in.readString();
        countryCode = in.readString();
    }

    /**
     * The framework's entry point for unparceling; newArray supplies typed arrays of null slots
     * when these objects are parcelled as arrays.
     */
    public static final Creator<AddressModel> CREATOR = new Creator<AddressModel>() {
        @Override
        public AddressModel createFromParcel(Parcel in) {
            return new AddressModel(in);
        }

        @Override
        public AddressModel[] newArray(int size) {
            return new AddressModel[size];
        }
    };

}
