/*
 * Carries one like flag, sent under the JSON key like and passed through a Parcel as a single
 * byte.
 */
package com.cybenex.content.new_models.Request;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LikeRequest implements Parcelable {

    @SerializedName("like")
    private boolean like;


    public static final Creator<LikeRequest> CREATOR = new Creator<LikeRequest>() {
        @Override
        public LikeRequest createFromParcel(Parcel in) {
            return new LikeRequest(in);
        }

        @Override
        public LikeRequest[] newArray(int size) {
            return new LikeRequest[size];
        }
    };

    
    /**
     * A request made with this constructor has like set to false until setLike is called.
     */
    public LikeRequest() {
    }

    public void setLike(boolean like) {
        this.like = like;
    }


    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // true is written as 1 and false as 0. The Parcel constructor reads any nonzero byte as
        // true.
        parcel.writeByte((byte) (like ? 1 : 0));
    }
  
    public LikeRequest(Parcel in) {
        like = in.readByte() != 0;
    }
}
