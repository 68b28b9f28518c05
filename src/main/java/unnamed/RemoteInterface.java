/*
 * Declares two binder calls a remote service answers, one returning an ObjectWrapper and one an
 * int; both may throw RemoteException.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * A remote service that hands out a wrapped object (call 1) and its version (call 2).
 */
public interface RemoteInterface extends IInterface {
    ObjectWrapper getWrapper() throws RemoteException;

    int getVersion() throws RemoteException;
}
