/*
 * Holds one state record that Gson fills from the JSON keys id, stateId, name, code and state, and
 * passes it between Android components as a Parcelable. The Parcel constructor reads the fields in
 * the same order that writeToParcel writes them, so the two methods must change together.
 */
package com.cybenex.settings.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StateModel implements Parcelable {

    /**
     * Starts at 0 for objects made with the String constructor, but a parcel written while it was
     * null restores it as null.
     */
    @Expose
    @SerializedName("id")
    private Integer recordId = 0;

    @Expose
    @SerializedName("stateId")
    private Integer stateId = 0;

    @Expose
    @SerializedName("name")
    private String stateName;
    @Expose
    @SerializedName("code")
    private String stateCode;
    @Expose
    @SerializedName("state")
    private String state;

    public StateModel(String state) {
        this.state = state;
    }

    /**
     * Each Integer comes after a presence byte: 0 restores null, and any other value means an int
     * follows. For example, stateId 7 arrives as byte 1 and then 7.
     */
    public StateModel(Parcel in) {
        if (in.readByte() == 0) {
            recordId = null;
        } else {
            recordId = in.readInt();
        }
        if (in.readByte() == 0) {
            stateId = null;
        } else {
            stateId = in.readInt();
        }
        stateName = in.readString();
        stateCode = in.readString();
        state = in.readString();
    }

    public static final Creator<StateModel> CREATOR = new Creator<StateModel>() {
        @Override
        public StateModel createFromParcel(Parcel in) {
            return new StateModel(in);
        }

        @Override
        public StateModel[] newArray(int size) {
            return new StateModel[size];
        }
    };

    public String getState() {
        return state;
    }

    public Integer getStateId() {
        return stateId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag byte keeps writeInt from auto-unboxing a null Integer, which would throw
        // NullPointerException.
        if (recordId == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(recordId);
        }
        if (stateId == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(stateId);
        }
        dest.writeString(stateName);
        dest.writeString(stateCode);
        dest.writeString(state);
    }
}
