/*
 * Wraps a connected service's binder in a Messenger and forwards messages to it.
 */
package unnamed;

import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

/**
 * Sends messages to a connected service's messenger.
 */
public final class ServiceMessenger {
    public final Messenger messenger;

    public ServiceMessenger(IBinder binder) throws RemoteException {
        // A null binder is rejected with RemoteException here, so every ServiceMessenger holds a
        // Messenger.
        if (binder == null) {
            throw new RemoteException();
        }
        this.messenger = new Messenger(binder);
    }

    public void send(Message message) throws RemoteException {
        messenger.send(message);
    }
}
