/*
 * Client-side binder proxy for a location service: each method writes its arguments into a parcel
 * from obtainParcel and sends it under a fixed transaction code. The remote side reads fields in
 * the order they are written, so the write order in each method is part of the protocol. All
 * methods except getLastLocation send through transactWithoutResult and return nothing, and the
 * callback interfaces are written into the parcel. getLastLocation alone reads a reply parcel and
 * builds a Location from it.
 */
package unnamed;

import android.location.Location;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import apkmanager.stringen.v1.StringDecoder;

import com.google.android.gms.internal.location.zzee;
import com.google.android.gms.internal.location.zzei;
import com.google.android.gms.location.LastLocationRequest;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsRequest;

public final class LocationServiceProxy extends RemoteProxyBase implements LocationService {
    public LocationServiceProxy(IBinder binder) {
        // Passes the remote binder and a descriptor string to RemoteProxyBase, which every
        // transaction below goes through.
        super(binder, StringDecoder.decode("").intern());
    }

    @Override
    public final void requestLastLocation(LastLocationRequest request, LastLocationCallback callback) throws RemoteException {
        // The request goes in first and the callback binder second; code 82 identifies this call
        // to the remote side.
        Parcel parcel = obtainParcel();
        ParcelUtils.writeParcelable(parcel, request);
        ParcelUtils.writeInterface(parcel, callback);
        transactWithoutResult(82, parcel);
    }

    @Override
    public final void removeLocationUpdates(zzee request, StatusCallback callback) throws RemoteException {
        Parcel parcel = obtainParcel();
        // The same layout as requestLastLocation, a parcelable followed by a callback, but sent
        // under code 89.
        ParcelUtils.writeParcelable(parcel, request);
        ParcelUtils.writeInterface(parcel, callback);
        transactWithoutResult(89, parcel);
    }

    @Override
    public final void updateLocationRequest(zzei request) throws RemoteException {
        Parcel parcel = obtainParcel();
        ParcelUtils.writeParcelable(parcel, request);
        // Only one parcelable is written, and there is no callback to receive a result.
        transactWithoutResult(59, parcel);
    }

    @Override
    public final void checkLocationSettings(LocationSettingsRequest request, LocationSettingsCallback callback, String tag) throws RemoteException {
        Parcel parcel = obtainParcel();
        ParcelUtils.writeParcelable(parcel, request);
        ParcelUtils.writeInterface(parcel, callback);
        // A null string takes the third slot whatever tag holds, so the remote side still reads
        // three fields.
        parcel.writeString((String) null);
        transactWithoutResult(63, parcel);
    }

    @Override
    public final void requestLocationUpdates(zzee request, LocationRequest request1, StatusCallback callback) throws RemoteException {
        Parcel parcel = obtainParcel();
        // The zzee goes first and the LocationRequest second; swapping them would misalign what
        // the remote side reads.
        ParcelUtils.writeParcelable(parcel, request);
        ParcelUtils.writeParcelable(parcel, request1);
        ParcelUtils.writeInterface(parcel, callback);
        transactWithoutResult(88, parcel);
    }

    @Override
    public final void requestLastLocationForReceiver(LastLocationRequest request, zzee request1) throws RemoteException {
        Parcel parcel = obtainParcel();
        ParcelUtils.writeParcelable(parcel, request);
        // Two parcelables and no callback, sent under code 90.
        ParcelUtils.writeParcelable(parcel, request1);
        transactWithoutResult(90, parcel);
    }

    @Override
    public final Location getLastLocation() throws RemoteException {
        // Code 7 sends only what obtainParcel prepared and waits for a reply parcel.
        Parcel parcel = transactForResult(7, obtainParcel());
        Location location = (Location) ParcelUtils.readParcelable(parcel, Location.CREATOR);
        // The reply is recycled only after readParcelable has built a new Location from it, so the
        // returned object stays valid.
        parcel.recycle();
        return location;
    }
}
