/*
 * Carries one bookmark flag, sent under the JSON key isBookmark rather than the field name, and
 * copies it across a Parcel as a single byte.
 */
package com.cybenex.content.new_models.Request;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BookmarkRequest implements Parcelable {

    @SerializedName("isBookmark")
     private boolean bookmark;
    
    public static final Creator<BookmarkRequest> CREATOR = new Creator<BookmarkRequest>() {
        @Override
        public BookmarkRequest createFromParcel(Parcel in) {
            return new BookmarkRequest(in);
        }

        @Override
        public BookmarkRequest[] newArray(int size) {
            return new BookmarkRequest[size];
        }
    };

    public BookmarkRequest() {
    }

    public void setBookmark(boolean bookmark) {
        this.bookmark = bookmark;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes 1 for true and 0 for false. The Parcel constructor reads any nonzero byte back as
        // true, so both methods must keep this one-byte layout.
        parcel.writeByte((byte) (bookmark ? 1 : 0));
    }

    public BookmarkRequest(Parcel in) {
        bookmark = in.readByte() != 0;
    }
}
