/*
 * Holds a flag report, made of a comment, an int type and a flagged boolean, for a request body,
 * and copies these values across a Parcel for CREATOR.
 */
package com.cybenex.content.new_models.Request;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FlagRequest implements Parcelable {
    
    @SerializedName("comment")
    private String comment;

    @SerializedName("type")
    private int type;

    @SerializedName("flagged")
    private boolean flagged;


    public static final Creator<FlagRequest> CREATOR = new Creator<FlagRequest>() {
        @Override
        public FlagRequest createFromParcel(Parcel in) {
            return new FlagRequest(in);
        }

        @Override
        public FlagRequest[] newArray(int size) {
            return new FlagRequest[size];
        }
    };

    
    public FlagRequest() {
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The parcel order is comment, flagged, type, which differs from the order the fields are
        // declared in. The Parcel constructor reads this same sequence, so the two methods must
        // change together.
        parcel.writeString(comment);
        // flagged becomes one byte, 1 or 0, and any nonzero byte reads back as true.
        parcel.writeByte((byte) (flagged ? 1 : 0));
        parcel.writeInt(type);

    }
    
    public FlagRequest(Parcel in) {
        comment = in.readString();
        flagged = in.readByte() != 0;
        type = in.readInt();
    }
}
