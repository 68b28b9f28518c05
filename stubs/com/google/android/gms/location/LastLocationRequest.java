// Stand-in for Play services' a last-location request (AAR only): parcelable, with no members called.
package com.google.android.gms.location;

import android.os.Parcel;
import android.os.Parcelable;

public class LastLocationRequest implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing in this stub, whereas Play services' LastLocationRequest writes its fields.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
    }
}
