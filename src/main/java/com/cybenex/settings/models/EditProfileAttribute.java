/*
 * One attribute entry in a profile edit, carrying an id, a name, skip and encryption flags and a
 * free-form value. Gson turns it into JSON, and it is sent across components as a Parcel.
 * writeToParcel and the Parcel constructor share a layout: the id behind a presence byte, then the
 * name, then one three-state byte for each Boolean flag. EditProfileRequestModel holds a list of
 * these and rebuilds them through the CREATOR defined here.
 */
package com.cybenex.settings.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class EditProfileAttribute implements Parcelable {
    @SerializedName(value = "attributeId")
    private Integer attributeId;

    @SerializedName(value = "attributeName")
    private String attributeName;

    /**
     * Starting at an explicit null keeps the flag out of Gson output until a caller sets it,
     * because Gson skips null fields by default.
     */
    @SerializedName(value = "isSkip")
    private Boolean isSkip = null;

    @SerializedName(value = "isEncrypted")
    private Boolean isEncrypted;

    /**
     * Declared as Object, so Gson serializes whatever value is set, such as a string or a number,
     * by its runtime type.
     */
    @SerializedName(value = "value")
    private Object value;

    public EditProfileAttribute() {
    }

    public String getAttributeName() {
        return attributeName;
    }

    public Object getValue() {
        return value;
    }

    public void setAttributeId(Integer attributeId) {
        this.attributeId = attributeId;
    }

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setIsEncrypted(Boolean isEncrypted) {
        this.isEncrypted = isEncrypted;
    }

    public void setIsSkip(Boolean isSkip) {
        this.isSkip = isSkip;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (attributeId == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(this.attributeId);
        }
        dest.writeString(this.attributeName);
        // Nullable Booleans: 0 = null, 1 = true, 2 = false
        dest.writeByte((byte) (isSkip == null ? 0 : isSkip ? 1 : 2));
        dest.writeByte((byte) (isEncrypted == null ? 0 : isEncrypted ? 1 : 2));
    }

    /**
     * Decodes each flag byte so that 0 gives null, 1 gives true and any other value gives false; a
     * false flag written as 2 therefore reads back as false.
     */
    public EditProfileAttribute(Parcel in) {
        if (in.readByte() == 0) {
            attributeId = null;
        } else {
            attributeId = in.readInt();
        }
        attributeName = in.readString();
        byte tmpIsSkip = in.readByte();
        isSkip = tmpIsSkip == 0 ? null : tmpIsSkip == 1;
        byte tmpIsEncrypted = in.readByte();
        isEncrypted = tmpIsEncrypted == 0 ? null : tmpIsEncrypted == 1;
    }

    public static final Creator<EditProfileAttribute> CREATOR = new Creator<EditProfileAttribute>() {
        @Override
        public EditProfileAttribute createFromParcel(Parcel in) {
            return new EditProfileAttribute(in);
        }

        @Override
        public EditProfileAttribute[] newArray(int size) {
            return new EditProfileAttribute[size];
        }
    };
}
