// Stand-in for Play services' a location request update (obfuscated name) (AAR only): parcelable, with no members called.
package com.google.android.gms.internal.location;

import android.os.Parcel;
import android.os.Parcelable;

public class zzei implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
    }
}
