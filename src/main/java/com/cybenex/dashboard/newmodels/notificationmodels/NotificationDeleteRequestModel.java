/*
 * Gson request model carrying a list of ids, a nullable action code and a nullable deleteAll flag,
 * with Parcel support that keeps a null distinct from a real value.
 */
package com.cybenex.dashboard.newmodels.notificationmodels;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class NotificationDeleteRequestModel implements Parcelable {
    public NotificationDeleteRequestModel() {
    }

    public void setIds(List<Integer> ids) {
        this.ids = ids;
    }

    @SerializedName("ids")
    private List<Integer> ids;
    @SerializedName("action")
    private Integer action;
    @SerializedName("deleteAll")
    private Boolean deleteAll;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A presence byte comes first so that a null action survives the round trip: 0 means null,
        // and 1 means an int follows.
        if (action == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeInt(this.action);
        }
        // deleteAll is stored as three states in one byte: 0 for null, 1 for true, 2 for false.
        // Example: Boolean.FALSE writes 2, and the reader turns 2 back into false because it is
        // nonzero and not 1.
        dest.writeByte((byte) (deleteAll == null ? 0x00 : deleteAll ? 0x01 : 0x02));
        dest.writeList(this.ids);
    }

    public NotificationDeleteRequestModel(Parcel in) {
        byte actionVal = in.readByte();
        action = actionVal == 0x00 ? null : in.readInt();
        byte deleteAllVal = in.readByte();
        deleteAll = deleteAllVal == 0x00 ? null : deleteAllVal == 0x01;
        ids = in.readArrayList(Integer.class.getClassLoader());
    }

    public static final Parcelable.Creator<NotificationDeleteRequestModel> CREATOR = new Parcelable.Creator<NotificationDeleteRequestModel>() {
        @Override
        public NotificationDeleteRequestModel createFromParcel(Parcel source) {
            return new NotificationDeleteRequestModel(source);
        }

        @Override
        public NotificationDeleteRequestModel[] newArray(int size) {
            return new NotificationDeleteRequestModel[size];
        }
    };
}
