package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.zzai;

public final class StatusParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelUtils.readObjectEnd(parcel);
        int statusCode = 0;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            if ((char) header != '\u0001') {
                ParcelUtils.skipField(parcel, header);
            } else {
                statusCode = ParcelUtils.readInt(parcel, header);
            }
        }
        ParcelUtils.ensureAtEnd(parcel, end);
        return new zzai(statusCode);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzai[i];
    }
}
