/*
 * Pairs a position with a Throwable; position can be read back through getPosition, while
 * throwable is only set. Only position goes through the parcel, as the single int that
 * writeToParcel writes and the Parcel constructor reads.
 */
package com.cybenex.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PositionedErrorModel implements Parcelable {


    @SerializedName(value = "position")
    private int position;

    @SerializedName(value = "throwable")
    private Throwable throwable;

    /**
     * Leaves position at 0 and throwable null until the setters run.
     */
    public PositionedErrorModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PositionedErrorModel> CREATOR = new Parcelable.Creator<PositionedErrorModel>() {
        public PositionedErrorModel createFromParcel(Parcel in) {
            return new PositionedErrorModel(in);
        }
        public PositionedErrorModel[] newArray (int size) {
            return new PositionedErrorModel[size];
        }
    };

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.position);
    }

    public PositionedErrorModel(Parcel in) {
        this.position = in.readInt();
    }
}
