/*
 * Parcelable creator that rebuilds a zzd from a field-tagged parcel. It reads field headers until
 * the object's end position, storing fields 1 to 8 into locals and skipping any other id. It then
 * checks that the read position lands exactly on the end before constructing the object.
 */
package app.location2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.Feature;
import com.google.android.gms.internal.location.zzd;

import java.util.List;

import parcel.ParcelReader;

public final class LocationAvailabilityCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        // Defaults stand in for absent fields: an empty feature list, zeros and nulls. So a parcel
        // carrying only field 1 still builds a zzd.
        List features = ImmutableList.of();
        int value1 = 0;
        int value2 = 0;
        int value5 = 0;
        String text3 = null;
        String text4 = null;
        String text6 = null;
        zzd parent = null;
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            switch (ParcelReader.getFieldId(header)) {
                case 1:
                    value1 = ParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    value2 = ParcelReader.readInt(parcel, header);
                    break;
                case 3:
                    text3 = ParcelReader.createString(parcel, header);
                    break;
                case 4:
                    text4 = ParcelReader.createString(parcel, header);
                    break;
                case 5:
                    value5 = ParcelReader.readInt(parcel, header);
                    break;
                case 6:
                    text6 = ParcelReader.createString(parcel, header);
                    break;
                case 7:
                    parent = (zzd) ParcelReader.createParcelable(parcel, header, zzd.CREATOR);
                    break;
                case 8:
                    features = ParcelReader.createTypedList(parcel, header, Feature.CREATOR);
                    break;
                default:
                    // Unknown field ids are skipped, so parcels that carry extra fields still
                    // read.
                    ParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        // The constructor order differs from the field ids: text6 is passed before value5.
        return new zzd(value1, value2, text3, text4, text6, value5, features, parent);
    }

    @Override
    public final Object[] newArray(int i) {
        // Typed array of the requested length, as Parcelable.Creator requires.
        return new zzd[i];
    }
}
