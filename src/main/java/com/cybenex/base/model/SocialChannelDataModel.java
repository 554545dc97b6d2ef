/*
 * Wraps an id and a list of SocialChannelModel entries parsed from JSON, and is parcelable for
 * passing between components. Its postProcess does nothing. The list is written with
 * writeTypedList and rebuilt with SocialChannelModel.CREATOR, which reads each entry in that
 * class's own field order.
 */
package com.cybenex.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.cybenex.network.processapi.PostProcessable;

import java.util.ArrayList;

public class SocialChannelDataModel implements Parcelable, PostProcessable {

    @SerializedName(value = "id")
    private int id;

    @SerializedName(value = "socialChannels")
    private ArrayList<SocialChannelModel> socialChannels;

    public int getId() {
        return id;
    }


    @Override
    public void postProcess() {

    }

    public ArrayList<SocialChannelModel> getSocialChannels() {
        return socialChannels;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public static final Parcelable.Creator<SocialChannelDataModel> CREATOR = new Parcelable.Creator<SocialChannelDataModel>() {
        public SocialChannelDataModel createFromParcel(Parcel in) {
            return new SocialChannelDataModel(in);
        }
        public SocialChannelDataModel[] newArray (int size) {
            return new SocialChannelDataModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        // Each entry is written through SocialChannelModel.writeToParcel. A null list is written
        // as a marker that createTypedArrayList turns back into null.
        dest.writeTypedList(this.socialChannels);
    }

    public SocialChannelDataModel(Parcel in) {
        this.id = in.readInt();
        // The id must be read before the list, matching the write order above.
        this.socialChannels = in.createTypedArrayList(SocialChannelModel.CREATOR);
    }
}
