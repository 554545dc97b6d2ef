/*
 * A Parcelable with no fields: writeToParcel writes nothing and the Parcel constructor reads
 * nothing, so a round trip yields a fresh empty instance.
 */
package com.cybenex.hechat.new_models;

import android.os.Parcel;
import android.os.Parcelable;

public class PairModel implements Parcelable {
    public PairModel() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public PairModel(Parcel in) {

    }

    /**
     * Both CREATOR methods only construct; no state is restored.
     */
    public static final Creator<PairModel> CREATOR = new Creator<PairModel>() {
        @Override
        public PairModel createFromParcel(Parcel in) {
            return new PairModel(in);
        }

        @Override
        public PairModel[] newArray(int size) {
            return new PairModel[size];
        }
    };
}
