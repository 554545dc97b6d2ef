/*
 * Describes one message recipient: the target in "to", the isGroup and isSearch flags, and a local
 * database id, mapped to JSON and passable through a Parcel. The four boxed fields are read back
 * in the order they are written: group, search, to, localDbId.
 */
package com.cybenex.hechat.models.Input;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InputTo implements Parcelable {

    /**
     * Boxed Boolean rather than boolean, so an unset flag stays null, and readValue and writeValue
     * carry that null through a Parcel.
     */
    @Expose
    @SerializedName("isGroup")
    private Boolean group;
    @Expose
    @SerializedName("isSearch")
    private Boolean search;
    @Expose
    @SerializedName("to")
    private String to;
    @Expose
    @SerializedName("localDBId")
    private String localDbId;

    public InputTo(Parcel in) {
        group = (Boolean) in.readValue(Boolean.class.getClassLoader());
        search = (Boolean) in.readValue(Boolean.class.getClassLoader());
        to = (String) in.readValue(String.class.getClassLoader());
        localDbId = (String) in.readValue(String.class.getClassLoader());
    }

    public static final Creator<InputTo> CREATOR = new Creator<InputTo>() {
        @Override
        public InputTo createFromParcel(Parcel in) {
            return new InputTo(in);
        }

        @Override
        public InputTo[] newArray(int size) {
            return new InputTo[size];
        }
    };

    public InputTo() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(group);
        dest.writeValue(search);
        dest.writeValue(to);
        dest.writeValue(localDbId);
    }
}
