/*
 * Server side of a binder interface registered under a fixed descriptor string. asInterface
 * returns the in-process implementation when the binder has one, and otherwise wraps the binder in
 * a RemoteInterfaceProxy. handleTransaction answers two transaction codes from getWrapper and
 * getVersion.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import apkmanager.stringen.v1.H299b8be0;

public abstract class ServiceStub extends BinderStub implements RemoteInterface {
    public ServiceStub() {
        super(H299b8be0._se_v1("").intern());
    }

    public static RemoteInterface asInterface(IBinder binder) {
        IInterface localInterface = binder.queryLocalInterface(H299b8be0._se_v1("").intern());
        if(localInterface instanceof RemoteInterface) {
            return ((RemoteInterface)localInterface);
        }
        return new RemoteInterfaceProxy(binder);
    }

    @Override
    public final boolean handleTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Code 1 writes the wrapper as an interface and code 2 writes an int, each after
        // writeNoException. Any other code returns false, meaning it was not handled here.
        switch(code) {
            case 1:
                ObjectWrapper value1 = this.getWrapper();
                reply.writeNoException();
                ParcelUtils.writeInterface(reply, value1);
                return true;
            case 2:
                int value = this.getVersion();
                reply.writeNoException();
                reply.writeInt(value);
                return true;
        }
        return false;
    }
}
