/*
 * Base for binder client proxies. obtainParcel starts a request parcel with the interface token,
 * and transactForResult sends it and hands back the reply. The request parcel is always recycled
 * here; on success the reply belongs to the caller.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The client side of a remote interface: parcels that start with its descriptor, sent to its binder.
 */
public class RemoteProxyBase implements IInterface {
    public final IBinder remote;
    public final String descriptor;

    public RemoteProxyBase(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    public final Parcel obtainParcel() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(descriptor);
        return parcel;
    }

    // Sends the call; the reply, past its exception header, is the caller's to read and recycle.
    public final Parcel transactForResult(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(code, data, reply, 0);
            // readException rethrows any exception the remote side wrote into the reply, so a
            // returned reply always holds a result that can be read.
            reply.readException();
            return reply;
        } catch (RuntimeException e) {
            // The reply is recycled before the exception is rethrown, so a failed call hands no
            // parcel to the caller.
            reply.recycle();
            throw e;
        } finally {
            // The data parcel is recycled whether the call succeeds or fails, so callers must not
            // reuse it after the call.
            data.recycle();
        }
    }

    public final void transactWithoutResult(int code, Parcel data) throws RemoteException {
        // For calls with no result, the reply is recycled as soon as its exception header has been
        // checked.
        transactForResult(code, data).recycle();
    }
}
