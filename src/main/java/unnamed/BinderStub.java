/*
 * A base for local Binder services: it registers itself under the given descriptor and sends each
 * incoming transaction through onTransact, then into handleTransaction.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BinderStub extends Binder implements IInterface {
    public BinderStub(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    public boolean handleTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException{
        throw null;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes above 16777215 (IBinder.LAST_CALL_TRANSACTION) are system codes. Binder's own
        // handling tries them first, and only codes it does not handle fall through.
        if (code > 16777215) {
            if (super.onTransact(code, data, reply, flags)) {
                return true;
            }
        } else {
            // User codes must carry the matching interface token. enforceInterface throws a
            // SecurityException on a mismatch, so handleTransaction only sees data that has passed
            // the token check.
            data.enforceInterface(getInterfaceDescriptor());
        }
        return handleTransaction(code, data, reply, flags);
    }
}
