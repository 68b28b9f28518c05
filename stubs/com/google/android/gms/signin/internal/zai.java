// Stand-in for Play services' the sign-in request (obfuscated name) (AAR only): parcelable, with no members called.
package com.google.android.gms.signin.internal;

import android.os.Parcel;
import android.os.Parcelable;

public class zai implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
    }
}
