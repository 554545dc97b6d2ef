package com.cybenex.dashboard.newmodels.unifiedfeed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Paging block of a list response: the offset of the returned page, the total number of items
 * and whether a further page can be requested.
 */
public class Pagination implements Parcelable {

    @SerializedName("offset")
    private int offset;

    @SerializedName("total")
    private int total;

    @SerializedName("hasMore")
    private boolean hasMore;

    public Pagination() {

    }

    /**
     * Read order must match writeToParcel.
     */
    protected Pagination(Parcel in) {
        offset = in.readInt();
        total = in.readInt();
        hasMore = in.readByte() != 0;
    }

    public static final Creator<Pagination> CREATOR = new Creator<Pagination>() {
        @Override
        public Pagination createFromParcel(Parcel in) {
            return new Pagination(in);
        }

        @Override
        public Pagination[] newArray(int size) {
            return new Pagination[size];
        }
    };

    public int getOffset() {
        return offset;
    }

    public int getTotal() {
        return total;
    }

    /**
     * True while the server has items after this page.
     */
    public boolean hasMore() {
        return hasMore;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(offset);
        dest.writeInt(total);
        dest.writeByte((byte) (hasMore ? 1 : 0));
    }
}
