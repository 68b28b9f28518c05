package unnamed;

import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import apkmanager.stringen.v1.StringDecoder;

import com.google.android.gms.common.api.Status;

public interface StatusCallback extends IInterface {

    /**
     * Called when a status update has been triggered.
     *
     * @param status Information about the current status.
     *
     * @throws RemoteException
     */
    void onResult(Status status) throws RemoteException;

    /**
     * Wraps a status callback into an interface binder.
     */
    public static abstract class Stub extends BinderStub implements StatusCallback {

        public Stub() {
            super(StringDecoder._se_v1("").intern());
        }

        @Override
        public final boolean handleTransaction(int id, Parcel request,
                                               Parcel target, int flags)
            throws RemoteException {
            if (id != 1)
                return false;

            Status status = (Status) ParcelUtils.readParcelable(request, Status.CREATOR);
            ParcelUtils.checkNoDataLeft(request);
            this.onResult(status);
            return true;
        }

    }

}
