/*
 * Writes fields into an Android Parcel as id-tagged blocks. For null, each write method emits
 * nothing unless writeNull is set. Otherwise beginHeader writes the id word and a zero size
 * placeholder, the payload follows, and endHeader goes back to patch the placeholder with the
 * payload's byte length. The two header calls must be paired, and endHeader must be given the
 * position that beginHeader returned.
 */
package app.core;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RecentlyNonNull;

import java.util.List;

public class ParcelWriter {
    /**
     * start is the position just after the size slot, so the slot sits at start - 4. For example,
     * a header at 0 returns 8, and a 12-byte payload ends at 20. So 12 is written at 4, and the
     * position is restored to 20 for the next write.
     */
    public static void endHeader(Parcel parcel, int start) {
        int dataPosition = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        parcel.writeInt(dataPosition - start);
        parcel.setDataPosition(dataPosition);
    }

    public static int beginHeader(Parcel parcel, int id) {
        // ORs the id with -65536, which sets all of the upper 16 bits, then reserves a four-byte
        // size slot that endHeader fills in.
        parcel.writeInt(id | -65536);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    public static void writeByteArray(@RecentlyNonNull Parcel parcel, int id, @RecentlyNonNull byte[] bytes, boolean writeNull) {
        if (bytes == null) {
            if (writeNull) {
                // With writeNull set, only the id itself is written (id | 0 is id), with no size
                // word and no payload.
                parcel.writeInt(id | 0);
            }
            return;
        }
        int beginHeader = beginHeader(parcel, id);
        parcel.writeByteArray(bytes);
        endHeader(parcel, beginHeader);
    }

    public static void writeStringList(@RecentlyNonNull Parcel parcel, int id, @RecentlyNonNull List<String> list, boolean writeNull) {
        if (list == null) {
            if (writeNull) {
                parcel.writeInt(id | 0);
            }
            return;
        }
        int beginHeader = beginHeader(parcel, id);
        parcel.writeStringList(list);
        endHeader(parcel, beginHeader);
    }

    public static void writeBinder(@RecentlyNonNull Parcel parcel, int id, @RecentlyNonNull IBinder iBinder, boolean writeNull) {
        if (iBinder == null) {
            if (writeNull) {
                parcel.writeInt(id | 0);
            }
            return;
        }
        int beginHeader = beginHeader(parcel, id);
        parcel.writeStrongBinder(iBinder);
        endHeader(parcel, beginHeader);
    }

    public static void writeStringArray(@RecentlyNonNull Parcel parcel, int id, @RecentlyNonNull String[] strings, boolean writeNull) {
        if (strings == null) {
            if (writeNull) {
                parcel.writeInt(id | 0);
            }
            return;
        }
        int beginHeader = beginHeader(parcel, id);
        parcel.writeStringArray(strings);
        endHeader(parcel, beginHeader);
    }

    public static void writeString(@RecentlyNonNull Parcel parcel, int id, @RecentlyNonNull String value, boolean writeNull) {
        if (value == null) {
            if (writeNull) {
                parcel.writeInt(id | 0);
            }
            return;
        }
        int beginHeader = beginHeader(parcel, id);
        parcel.writeString(value);
        endHeader(parcel, beginHeader);
    }

    public static <T extends Parcelable> void writeParcelableArray(@RecentlyNonNull Parcel parcel, int id, @RecentlyNonNull T[] parcelables, int flags, boolean writeNull) {
        if (parcelables == null) {
            if (writeNull) {
                parcel.writeInt(id | 0);
            }
            return;
        }
        int beginHeader = beginHeader(parcel, id);
        int length = parcelables.length;
        // The element count comes first. Each element then gets a 0 marker when it is null, or a
        // size word followed by its own bytes.
        parcel.writeInt(length);
        for (int index = 0; index < length; index++) {
            T item = parcelables[index];
            if (item == null) {
                parcel.writeInt(0);
            } else {
                // each element is prefixed with its own size
                int dataPosition = parcel.dataPosition();
                // The 1 is a placeholder that is overwritten below with the element's byte size.
                // For example, a slot at 40 and a payload from 44 to 60 writes 16 at 40, then
                // writing resumes at 60.
                parcel.writeInt(1);
                int dataPosition2 = parcel.dataPosition();
                item.writeToParcel(parcel, flags);
                int dataPosition3 = parcel.dataPosition();
                parcel.setDataPosition(dataPosition);
                parcel.writeInt(dataPosition3 - dataPosition2);
                parcel.setDataPosition(dataPosition3);
            }
        }
        endHeader(parcel, beginHeader);
    }

    public static void writeParcelable(@RecentlyNonNull Parcel parcel, int id, @RecentlyNonNull Parcelable parcelable, int flags, boolean writeNull) {
        if (parcelable == null) {
            if (writeNull) {
                parcel.writeInt(id | 0);
            }
            return;
        }
        int beginHeader = beginHeader(parcel, id);
        parcelable.writeToParcel(parcel, flags);
        endHeader(parcel, beginHeader);
    }

    public static void writeBundle(@RecentlyNonNull Parcel parcel, int id, @RecentlyNonNull Bundle bundle, boolean writeNull) {
        if (bundle == null) {
            if (writeNull) {
                parcel.writeInt(id | 0);
            }
            return;
        }
        int beginHeader = beginHeader(parcel, id);
        parcel.writeBundle(bundle);
        endHeader(parcel, beginHeader);
    }
}
