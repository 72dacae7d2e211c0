/*
 * Holds a list of two-int entries and moves them through a Parcel as a flat run of int pairs.
 * writeToParcel writes each entry's first two ints with no count in front. The Parcel constructor
 * reads pairs back until no data is left, so the parcel must hold nothing after this object's
 * data.
 */
package lib3c.services.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class lib3c_graphic_history implements Parcelable {
    /**
     * Only indexes 0 and 1 of each array are written, so every entry needs at least two ints.
     */
    public ArrayList<int[]> entries = new ArrayList<>();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        for (int[] entry : entries) {
            dest.writeInt(entry[0]);
            dest.writeInt(entry[1]);
        }
    }

    /**
     * Unparcelling goes through the Parcel constructor below.
     */
    public static final Parcelable.Creator<lib3c_graphic_history> CREATOR = new Parcelable.Creator<lib3c_graphic_history>() {
        @Override
        public lib3c_graphic_history createFromParcel(Parcel in) {
            return new lib3c_graphic_history(in);
        }

        @Override
        public lib3c_graphic_history[] newArray(int size) {
            return new lib3c_graphic_history[size];
        }
    };

    public lib3c_graphic_history() {
        super();
    }

    // Reads pairs of ints until the parcel has no data left
    public lib3c_graphic_history(Parcel in) {
        while (in.dataAvail() > 0) {
            int[] entry = new int[2];
            entry[0] = in.readInt();
            entry[1] = in.readInt();
            entries.add(entry);
        }
    }
}
