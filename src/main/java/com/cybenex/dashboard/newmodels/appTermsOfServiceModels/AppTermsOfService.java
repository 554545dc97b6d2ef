/*
 * Holds one terms-of-service record that Gson fills from the JSON keys named in the annotations,
 * and lets it pass between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor handle the six fields in the same fixed order: id, description, active, accepted,
 * createdOn, version. A new field must take the same position in both methods.
 */
package com.cybenex.dashboard.newmodels.appTermsOfServiceModels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AppTermsOfService implements Parcelable {


    @SerializedName("id")
    private int id;
    @SerializedName("description")
    private String description;
    /**
     * The JSON keys carry an "is" prefix that the field names drop, so Gson matches on the
     * annotation string, not the field name.
     */
    @SerializedName("isActive")
    private boolean active;
    @SerializedName("isAccepted")
    private boolean accepted;
    @SerializedName("createdOn")
    private String createdOn;
    @SerializedName("version")
    private String version;


    public static final Creator<AppTermsOfService> CREATOR = new Creator<AppTermsOfService>() {
        @Override
        public AppTermsOfService createFromParcel(Parcel in) {
            return new AppTermsOfService(in);
        }

        @Override
        public AppTermsOfService[] newArray(int size) {
            return new AppTermsOfService[size];
        }
    };

    public String getCreatedOn() {
        return createdOn;
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public boolean isAccepted() {
        return accepted;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(description);
        // Each boolean travels as a single byte, 1 for true and 0 for false. The constructor reads
        // any nonzero byte back as true.
        dest.writeByte((byte) (active ? 1 : 0));
        dest.writeByte((byte) (accepted ? 1 : 0));
        dest.writeString(createdOn);
        dest.writeString(version);
    }

    public AppTermsOfService(Parcel in) {
        id = in.readInt();
        description = in.readString();
        active = in.readByte() != 0;
        accepted = in.readByte() != 0;
        createdOn = in.readString();
        version = in.readString();
    }

    /**
     * Gson can build an instance through this no-arg constructor and then set the fields from
     * JSON.
     */
    public AppTermsOfService(){

    }
}
