/*
 * Reads and writes must be paired. The flag int from writeParcelable is what readParcelable reads
 * to decide whether to call the creator, so both sides must use these helpers in the same order.
 */
package unnamed;

import android.os.BadParcelableException;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Writes and reads the parts of Play services' binder calls: nullable parcelables (a 0/1 flag first) and interfaces.
 */
public final class ParcelUtils {
    private ParcelUtils() {
    }

    public static void writeParcelable(Parcel parcel, Parcelable value) {
        if (value == null) {
            // Writing 0 marks null, so the reader returns null without calling the creator.
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            value.writeToParcel(parcel, 0);
        }
    }

    public static <T extends Parcelable> T readParcelable(Parcel parcel, Parcelable.Creator<T> creator) {
        return parcel.readInt() == 0 ? null : creator.createFromParcel(parcel);
    }

    public static void writeInterface(Parcel parcel, IInterface value) {
        // A null interface is written as a null binder.
        parcel.writeStrongBinder(value == null ? null : value.asBinder());
    }

    /**
     * Bytes left after reading mean more was written than was read. The exception message gives
     * how many bytes are left.
     */
    public static void checkNoDataLeft(Parcel parcel) {
        int left = parcel.dataAvail();
        if (left > 0) {
            throw new BadParcelableException(String.valueOf(left));
        }
    }
}
