/*
 * A request enters through send. On the first send it is queued, the service is bound and a
 * 30-second timeout is armed. Once connected, onConnected moves each request into pendingCallbacks
 * under its id and sends it with replyTo as the reply address. Every state change holds the
 * object's lock, so send, onConnected, fail and onRequestCompleted never interleave. States 3 and
 * 4 are final: send refuses and fail does nothing, so another connection object is needed
 * afterwards.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.SparseArray;

import com.google.android.gms.cloudmessaging.zzt;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * The connection to the messaging service: binds on the first request, sends queued requests once connected
 * (state 2), matches replies to them by id, and fails them all when binding, sending or the timeout fails.
 */
public class MessagingServiceConnection implements ServiceConnection {
    public final Context context;
    public final Intent intent;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Replies arrive on the main looper and are handled by a TaskResultHandler that is given this
     * connection.
     */
    public final Messenger replyTo = new Messenger(new Handler(Looper.getMainLooper(), new TaskResultHandler(this)));
    public final Queue<TaskCallback> queue = new ArrayDeque<>();
    /**
     * Holds requests already sent and waiting for a reply, keyed by id. fail answers these as well
     * as the queued ones.
     */
    public final SparseArray<TaskCallback> pendingCallbacks = new SparseArray<>();
    /**
     * Posted when binding starts and removed in onServiceConnected. If it runs first, the
     * connection fails.
     */
    public final Notifier timeout = new Notifier(this);
    /**
     * 0 before the first send, 1 once bindService is called, 3 after onRequestCompleted unbinds
     * and 4 after fail. send transmits at once only at 2.
     */
    public int state;
    public ServiceMessenger service;

    public MessagingServiceConnection(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    public synchronized boolean send(TaskCallback request) {
        // Requests are rejected in the final states 3 and 4, and the caller learns this from the
        // false result.
        if (state > 2) {
            return false;
        }
        queue.add(request);
        if (state == 0) {
            state = 1;
            // state is already 1 here, so when bindService returns false, fail with code 0 also
            // calls unbindService.
            if (!context.bindService(intent, this, Context.BIND_AUTO_CREATE)) {
                fail(0, null);
            } else {
                handler.postDelayed(timeout, 30000);
            }
        } else if (state == 2) {
            // In state 2 the new request is sent right away. In state 1 it waits in the queue
            // until the connection is made.
            onConnected();
        }
        return true;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // The timeout is cancelled before the binder goes to ServiceConnectTask, so it cannot fail
        // a connection that succeeded.
        handler.removeCallbacks(timeout);
        new ServiceConnectTask(this, binder).run();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        fail(2, null);
    }

    public synchronized void onConnected() {
        // Each request goes into pendingCallbacks before it is sent, so a fast reply can find it.
        // A RemoteException fails everything, including the request just moved and those still
        // queued, and ends the loop.
        while (!queue.isEmpty()) {
            TaskCallback request = queue.poll();
            pendingCallbacks.put(request.id, request);
            try {
                service.send(request.toMessage(replyTo));
            } catch (RemoteException e) {
                fail(2, e.getMessage());
                return;
            }
        }
    }

    public synchronized void fail(int errorCode, String message) {
        if (state >= 3) {
            return;
        }
        // Only a state past 0 has called bindService, so only then is unbindService needed.
        boolean bound = state != 0;
        // State 4 is set before any callback runs, so a send or fail triggered from a callback is
        // refused or does nothing.
        state = 4;
        if (bound) {
            context.unbindService(this);
        }
        // One error built from errorCode and message goes to every queued and pending request.
        zzt error = new zzt(errorCode, message, null);
        for (TaskCallback request : queue) {
            request.fail(error);
        }
        queue.clear();
        for (int i = 0; i < pendingCallbacks.size(); i++) {
            pendingCallbacks.valueAt(i).fail(error);
        }
        pendingCallbacks.clear();
    }

    public void onEvent(int errorCode, String message) {
        fail(errorCode, message);
    }

    // Unbinds once nothing is queued or waiting for its reply.
    public synchronized void onRequestCompleted() {
        // Only a usable connection with nothing queued and nothing awaiting a reply is closed.
        // State 3 then makes send refuse later requests.
        if (state == 2 && queue.isEmpty() && pendingCallbacks.size() == 0) {
            state = 3;
            context.unbindService(this);
        }
    }
}
