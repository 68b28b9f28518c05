/*
 * Sends a wake notice carrying a Bundle to a remote binder. It writes the interface token, a
 * presence flag and the bundle, then reads the reply so that any exception thrown on the remote
 * side is raised here.
 */
package com.igexin.guard;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import apkmanager.stringen.v1.StringDecoder;

public final class WakeCallbackProxy {
    private static final String DESCRIPTOR = "com.igexin.push.extension.distribution.gws.action.guard.WakeCallback";
    private static final int TRANSACTION_CODE = 1;
    private IBinder remote;

    public WakeCallbackProxy(IBinder iBinder) {
        this.remote = iBinder;
    }

    private IBinder getRemote() {
        return this.remote;
    }

    /**
     * Does nothing when no binder is held. The bundle must be non-null because its writeToParcel
     * is called directly. Both parcels are recycled even when transact or readException throws.
     */
    public final void notifyWake(Bundle bundle) throws RemoteException {
        if (getRemote() != null) {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
                _data.writeInterfaceToken(StringDecoder._se_v1("").intern());
                _data.writeInt(1);
                bundle.writeToParcel(_data, 0);
                this.remote.transact(1, _data, _reply, 0);
                _reply.readException();
            } finally {
                _reply.recycle();
                _data.recycle();
            }
        }
    }
}
