/*
 * Declares the remote calls a client makes to a location service, and each one may throw
 * RemoteException when the binder call fails. Most calls pass a request object, and many also pass
 * a callback that gets the answer later. getLastLocation is the exception: it returns its Location
 * directly.
 */
package unnamed;

import android.location.Location;
import android.os.RemoteException;

import com.google.android.gms.internal.location.zzee;
import com.google.android.gms.internal.location.zzei;
import com.google.android.gms.location.LastLocationRequest;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsRequest;

/**
 * The calls of the location service.
 */
public interface LocationService {
    void requestLastLocation(LastLocationRequest request, LastLocationCallback callback) throws RemoteException;

    void removeLocationUpdates(zzee request, StatusCallback callback) throws RemoteException;

    void updateLocationRequest(zzei request) throws RemoteException;

    void checkLocationSettings(LocationSettingsRequest request, LocationSettingsCallback callback, String tag)
            throws RemoteException;

    void requestLocationUpdates(zzee request, LocationRequest request1, StatusCallback callback) throws RemoteException;

    void requestLastLocationForReceiver(LastLocationRequest request, zzee request1) throws RemoteException;

    /**
     * This call is synchronous, unlike requestLastLocation, which answers through a
     * LastLocationCallback.
     */
    Location getLastLocation() throws RemoteException;
}
