/*
 * Holds a single acknowledgement flag, sent under the JSON key acknowledgement and copied across
 * an Android Parcel as one byte. writeToParcel writes that byte, and the Parcel constructor that
 * CREATOR calls reads it back.
 */
package com.cybenex.content.new_models.Request;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AcknowledgeRequest implements Parcelable {

    @SerializedName("acknowledgement")
    private boolean acknowledgement;

    public static final Creator<AcknowledgeRequest> CREATOR = new Creator<AcknowledgeRequest>() {
        @Override
        public AcknowledgeRequest createFromParcel(Parcel in) {
            return new AcknowledgeRequest(in);
        }

        @Override
        public AcknowledgeRequest[] newArray(int size) {
            return new AcknowledgeRequest[size];
        }
    };

    
    public AcknowledgeRequest() {
    }
    
    

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The boolean is stored as one byte, 1 for true and 0 for false, and the Parcel
        // constructor reads any nonzero byte as true.
        parcel.writeByte((byte) (acknowledgement ? 1 : 0));
    }
    
    public AcknowledgeRequest(Parcel in) {
        acknowledgement = in.readByte() != 0;
    }
}
