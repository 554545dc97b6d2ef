package com.cybenex.publiccontent.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PublicLanguage implements Parcelable {
    @SerializedName("id")
    int id;
    @SerializedName("name")
    String name;
    @SerializedName("code")
    String code;
    @SerializedName("isDefault")
    boolean isDefault;

    // empty constructor
    public PublicLanguage() {

    }

    /**
     * Linear scan that returns the first element whose code equals the given one, or null if none
     * does. The array must not be null, and every element's code must be non-null, because equals
     * is called on it.
     */
    public static PublicLanguage findByCode(String code, PublicLanguage[] languages) {
        for (PublicLanguage language : languages) {
            if (language.code.equals(code)) {
                return language;
            }
        }
        return null;
    }

    public String getCode() {
        return code;
    }

    public boolean isDefault() {
        return isDefault;
    }

    /**
     * Returns the same value as getCode.
     */
    public String getLocaleCode() {
        return code;
    }

    public PublicLanguage(Parcel in) {
        id = in.readInt();
        name = in.readString();
        code = in.readString();
        // The boolean is stored as one byte: 1 for true, 0 for false, matching writeToParcel.
        isDefault = in.readByte() != 0;
    }

    public static final Creator<PublicLanguage> CREATOR = new Creator<PublicLanguage>() {
        @Override
        public PublicLanguage createFromParcel(Parcel in) {
            return new PublicLanguage(in);
        }

        @Override
        public PublicLanguage[] newArray(int size) {
            return new PublicLanguage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(code);
        dest.writeByte((byte) (isDefault ? 1 : 0));
    }

    /**
     * Returns the name, which is null when the JSON had no name.
     */
    @Override
    public String toString() {
        return name;
    }
}
