/*
 * Describes one country entry with an id, dialing code, name, code and flag URL. Gson reads it
 * from JSON, and it is passed between Android components as a Parcel. Only getters are exposed, so
 * nothing here changes a value once it is set. Parceling writes the nullable id behind a presence
 * byte and then four strings in a fixed order, and the Parcel constructor reads them back in that
 * same order.
 */
package com.cybenex.settings.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CountryCode implements Parcelable {

    @SerializedName(value = "id")
    @Expose
    private Integer id;

    @SerializedName(value = "phoneCode")
    @Expose
    private String phoneCode;

    @SerializedName(value = "name")
    @Expose
    private String name;

    @SerializedName(value = "code")
    @Expose
    private String code;

    @SerializedName(value = "flagUrl")
    @Expose
    private String flagUrl;

    /**
     * A presence byte of 0 means the id was null and no int follows; any other value means the
     * next value read is the id.
     */
    public CountryCode(Parcel in) {
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readInt();
        }
        phoneCode = in.readString();
        name = in.readString();
        code = in.readString();
        flagUrl = in.readString();
    }

    public String getCode() {
        return code;
    }

    public String getFlagUrl() {
        return flagUrl;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getPhoneCode() {
        return phoneCode;
    }

    /**
     * Field order must match the Parcel constructor: id, phoneCode, name, code, flagUrl.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (id == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(id);
        }
        dest.writeString(this.phoneCode);
        dest.writeString(this.name);
        dest.writeString(this.code);
        dest.writeString(this.flagUrl);
    }

    public static final Creator<CountryCode> CREATOR = new Creator<CountryCode>() {
        @Override
        public CountryCode createFromParcel(Parcel in) {
            return new CountryCode(in);
        }

        @Override
        public CountryCode[] newArray(int size) {
            return new CountryCode[size];
        }
    };


}
