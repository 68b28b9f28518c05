/*
 * Records the outcome of a service connection while holding the holder's lock. A non-null binder
 * is wrapped in a ServiceMessenger, after which the holder's state is set to 2 and onConnected
 * runs. A null binder, or a RemoteException while wrapping, calls fail with code 0 instead.
 */
package unnamed;

import android.os.IBinder;
import android.os.RemoteException;

import apkmanager.stringen.v1.StringDecoder;

/**
 * Attaches a connected service binder to its holder, or reports the failure.
 */
public final class ServiceConnectTask implements Runnable {
  public final MessagingServiceConnection serviceHolder;
  public final IBinder binder;

  public ServiceConnectTask(MessagingServiceConnection serviceHolder, IBinder binder) {
    this.serviceHolder = serviceHolder;
    this.binder = binder;
  }

  @Override
  public final void run() {
    MessagingServiceConnection serviceHolder = this.serviceHolder;
    IBinder binder = this.binder;
    synchronized (serviceHolder) {
      if (binder != null) {
        try {
          serviceHolder.service = new ServiceMessenger(binder);
        } catch (RemoteException e) {
          // On this path state is left unchanged, and onConnected is not called.
          serviceHolder.fail(0, e.getMessage());
          return;
        }
        serviceHolder.state = 2;
        serviceHolder.onConnected();
        return;
      }
      serviceHolder.fail(0, StringDecoder._se_v1("")
          .intern());
    }
  }
}
