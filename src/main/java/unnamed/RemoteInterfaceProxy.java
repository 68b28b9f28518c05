/*
 * Sends transaction codes 1 and 2 to a remote binder through RemoteProxyBase and reads one value
 * from each reply. Each method starts a parcel with the interface token, transacts, reads its
 * value, then recycles the reply.
 */
package unnamed;

import android.os.IBinder;
import android.os.RemoteException;

import apkmanager.stringen.v1.H299b8be0;

/**
 * The client side of RemoteInterface, for a binder in another process.
 */
public final class RemoteInterfaceProxy extends RemoteProxyBase implements RemoteInterface {
    public RemoteInterfaceProxy(IBinder remote) {
        super(remote, H299b8be0._se_v1("").intern());
    }

    @Override
    public ObjectWrapper getWrapper() throws RemoteException {
        android.os.Parcel reply = transactForResult(1, obtainParcel());
        IBinder binder = reply.readStrongBinder();
        reply.recycle();
        // The binder is read before the reply is recycled; a null binder gives null, otherwise a
        // lambda returning that binder serves as the ObjectWrapper.
        return binder == null ? null : () -> binder;
    }

    @Override
    public int getVersion() throws RemoteException {
        android.os.Parcel reply = transactForResult(2, obtainParcel());
        int version = reply.readInt();
        reply.recycle();
        return version;
    }
}
