/*
 * One selectable language with a name, a code, two ids and default and activation flags. Gson
 * reads it from JSON, and it is passed between components as a Parcel. Equality depends only on
 * the code, compared without regard to case, and hashCode keeps that contract by returning the
 * same constant for every instance. The parcel layout is the name, the id behind a presence byte,
 * the code, the second id behind its own presence byte, and then one byte for each of the two
 * booleans.
 */
package com.cybenex.settings.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Language implements Parcelable {

    @SerializedName(value = "name")
    @Expose
    private String name;

    @SerializedName(value = "id")
    @Expose
    private Integer id;

    @SerializedName(value = "code")
    @Expose
    private String code;

    @SerializedName(value = "hubsLanguageId")
    @Expose
    private Integer hubsLanguageId;

    @SerializedName(value = "isDefault")
    @Expose
    private boolean isDefault;

    @SerializedName(value = "isActivate")
    @Expose
    private boolean isActivate;

    public Language() {
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    /**
     * Name, ids and flags play no part in the comparison, so entries with codes "EN" and "en"
     * compare equal even when their names differ.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Language other = (Language) obj;
        // A null code equals only another null code; a null code on other otherwise yields
        // false.
        if (this.code == null)
            return other.getCode() == null;
        if (!this.code.equalsIgnoreCase(other.getCode()))
            return false;
        return true;
    }

    /**
     * Every instance hashes to 1, so any two objects that equals accepts, such as codes "EN" and
     * "en", share a hash. Hash-based collections then fall back to equals for every element.
     */
    @Override
    public int hashCode() {
        return 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        if (id == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(id);
        }
        dest.writeString(this.code);
        if (hubsLanguageId == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(hubsLanguageId);
        }
        dest.writeByte(this.isDefault ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isActivate ? (byte) 1 : (byte) 0);
    }

    /**
     * Must mirror the order of writeToParcel; each boolean byte decodes as true for any nonzero
     * value.
     */
    public Language(Parcel in) {
        this.name = in.readString();
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readInt();
        }
        this.code = in.readString();
        if (in.readByte() == 0) {
            hubsLanguageId = null;
        } else {
            hubsLanguageId = in.readInt();
        }
        this.isDefault = in.readByte() != 0;
        this.isActivate = in.readByte() != 0;
    }

    public static final Creator<Language> CREATOR = new Creator<Language>() {
        @Override
        public Language createFromParcel(Parcel in) {
            return new Language(in);
        }

        @Override
        public Language[] newArray(int size) {
            return new Language[size];
        }
    };
}
