/*
 * Parcelable creator that rebuilds a zzg from a field-tagged parcel. Only field 1, a Status, is
 * read, and other fields are skipped. If field 1 is absent the zzg gets a null status; if field 1
 * is repeated, the last value wins.
 */
package app.location2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.location.zzg;

import parcel.ParcelReader;

public final class StatusCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        Status status = null;
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            if (ParcelReader.getFieldId(header) != 1) {
                ParcelReader.skipUnknownField(parcel, header);
            } else {
                status = ParcelReader.createParcelable(parcel, header, Status.CREATOR);
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new zzg(status);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzg[i];
    }
}
