/*
 * Rebuilds a ConnectionTelemetryConfiguration from a Parcel in the tagged-field layout read
 * through ParcelUtils. The object header yields the end position; each field header is then read
 * and dispatched by its id to the matching reader, and the six collected values go to the
 * constructor in a fixed order. Fields absent from the parcel keep their defaults of null, false
 * or 0, and a field seen twice keeps its last value.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.ConnectionTelemetryConfiguration;
import com.google.android.gms.common.internal.RootTelemetryConfiguration;

public final class ConnectionTelemetryConfigCreator implements android.os.Parcelable.Creator {
    public ConnectionTelemetryConfigCreator() {
    }

    public final Object createFromParcel(Parcel parcel) {
        // Holds the end offset of this object's data, used as the loop bound and checked again
        // once the loop ends.
        int validateObjectHeader = ParcelUtils.validateObjectHeader(parcel);
        RootTelemetryConfiguration rootTelemetryConfiguration = null;
        int[] array4 = null;
        int[] array6 = null;
        boolean flag2 = false;
        boolean flag3 = false;
        int value5 = 0;
        while (parcel.dataPosition() < validateObjectHeader) {
            int readInt = parcel.readInt();
            // The low 16 bits of the header are the field id, while the full header is still
            // passed on to each reader.
            switch (65535 & readInt) {
                case 1:
                    rootTelemetryConfiguration = (RootTelemetryConfiguration) ParcelUtils.createParcelable(parcel, readInt, RootTelemetryConfiguration.CREATOR);
                    break;
                case 2:
                    flag2 = ParcelUtils.readBoolean(parcel, readInt);
                    break;
                case 3:
                    flag3 = ParcelUtils.readBoolean(parcel, readInt);
                    break;
                case 4:
                    array4 = ParcelUtils.createIntArray(parcel, readInt);
                    break;
                case 5:
                    value5 = ParcelUtils.readInt(parcel, readInt);
                    break;
                case 6:
                    array6 = ParcelUtils.createIntArray(parcel, readInt);
                    break;
                default:
                    // Unknown ids are skipped rather than failing, so parcels carrying extra
                    // fields still decode.
                    ParcelUtils.skipUnknownField(parcel, readInt);
                    break;
            }
        }
        // Confirms that reading stopped exactly at the object's end offset.
        ParcelUtils.ensureAtEnd(parcel, validateObjectHeader);
        return new ConnectionTelemetryConfiguration(rootTelemetryConfiguration, flag2, flag3, array4, value5, array6);
    }

    public final Object[] newArray(int size) {
        return new ConnectionTelemetryConfiguration[size];
    }
}
