/*
 * Binder proxy for a remote sign-in service: sendRequest writes the request parcelable and then
 * the callbacks interface into a parcel from the base class, and sends it as transaction 12
 * without reading a reply.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import apkmanager.stringen.v1.StringDecoder;

import com.google.android.gms.signin.internal.zai;

public final class SignInServiceProxy extends RemoteProxyBase
        implements IInterface {
    public SignInServiceProxy(IBinder binder) {
        super(binder, StringDecoder._se_v1("").intern());
    }

    public final void sendRequest(zai request, SignInCallbacks callbacks) throws RemoteException {
        Parcel parcel = this.obtainParcel();
        ParcelUtils.writeParcelable(parcel, request);
        ParcelUtils.writeInterface(parcel, callbacks);
        transactWithoutResult(12, parcel);
    }
}
