/*
 * Pairs a nullable attachment id with a label for use in request bodies, and copies both across a
 * Parcel. writeToParcel writes the label and then the id, and the Parcel constructor that CREATOR
 * calls reads them in that same order.
 */
package com.cybenex.content.new_models.Request;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AttachmentRequest implements Parcelable {
    @SerializedName("attachmentId")
    private Integer attachmentId;

    @SerializedName("label")
    private String label;

    public static final Creator<AttachmentRequest> CREATOR = new Creator<AttachmentRequest>() {
        @Override
        public AttachmentRequest createFromParcel(Parcel in) {
            return new AttachmentRequest(in);
        }
        @Override
        public AttachmentRequest[] newArray(int size) {
            return new AttachmentRequest[size];
        }
    };

    
    public AttachmentRequest() {   }

    
    public void setLabel(String label) {
        this.label = label;
    }

    public void setAttachmentId(Integer attachmentId) {
        this.attachmentId = attachmentId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(label);
        // writeInt cannot take a null Integer, so a presence byte goes first. A null id writes
        // only 0, while an id of 7 writes 1 and then 7; the reader checks that byte before it
        // calls readInt.
        if (attachmentId == null) {
            parcel.writeByte((byte) (0));
        } else {
            parcel.writeByte((byte) (1));
            parcel.writeInt(attachmentId);
        }
    }

    public AttachmentRequest(Parcel in) {
        label = in.readString();
        if (in.readByte() == 0) {
            attachmentId = null;
        } else {
            attachmentId = in.readInt();
        }
    }
    
}
