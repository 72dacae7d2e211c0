/*
 * Parcel creator that reads a zzq from a length-bounded list of fields and makes arrays of it.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.zzq;

public final class StatusCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelUtils.validateObjectHeader(parcel);
        boolean z = false;
        String str = null;
        int i = 0;
        // Each field starts with a header int whose low 16 bits, taken by the char cast, give the
        // field id: 1 is the boolean, 2 the string and 3 the int. Unknown ids are skipped, and
        // absent fields keep false, null and 0.
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            switch ((char) readInt) {
                case 1:
                    z = ParcelUtils.readBoolean(parcel, readInt);
                    break;
                case 2:
                    str = ParcelUtils.readString(parcel, readInt);
                    break;
                case 3:
                    i = ParcelUtils.readInt(parcel, readInt);
                    break;
                default:
                    ParcelUtils.skipField(parcel, readInt);
                    break;
            }
        }
        // Checks that reading stopped exactly at the object's end.
        ParcelUtils.ensureAtEnd(parcel, end);
        return new zzq(z, str, i);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzq[i];
    }
}
