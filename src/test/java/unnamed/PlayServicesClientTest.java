/*
 * Tests for the Play services client plumbing: blocking waits on tasks, a Messenger-based request
 * connection, binder proxies and stubs that exchange Parcels, a tracker that fails pending
 * results, sign-in connection handling and service binding. Much of the work lands on
 * Robolectric's paused main looper, so tests call idle to run it before checking state. All binder
 * traffic stays in process. The Recorder stub answers proxy calls directly, and a local Handler
 * plays the remote Messenger service.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.location.zzei;
import com.google.android.gms.signin.internal.zai;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class PlayServicesClientTest {
    final Context context = RuntimeEnvironment.getApplication();

    /**
     * Runs every message queued on the main looper, where replies and completions are delivered.
     */
    static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void taskHelperAwaitsResultsFailuresAndTimeouts() throws Exception {
        // await blocks its caller, so the waiting cases run on pool threads. Calling await on the
        // test's main thread, as in the forResult case below, must throw IllegalStateException
        // instead of waiting.
        ExecutorService pool = Executors.newFixedThreadPool(2);
        try {
            assertEquals("done", pool.submit(() -> TaskHelper.await(TaskHelper.submit(pool, () -> "done"))).get());
            // A failed task surfaces as ExecutionException, and its cause is the original
            // exception with its message intact.
            Exception failure = pool.submit(() -> {
                try {
                    TaskHelper.await(TaskHelper.forException(new IllegalStateException("no")));
                    return null;
                } catch (ExecutionException e) {
                    return (Exception) e.getCause();
                }
            }).get();
            assertEquals("no", failure.getMessage());
            assertTrue(pool.submit(() -> {
                try {
                    // A task source that is never completed must time out after 10 milliseconds.
                    TaskHelper.awaitWithTimeout(new TaskCompletionSource<>(), 10, TimeUnit.MILLISECONDS);
                    return false;
                } catch (TimeoutException e) {
                    return true;
                }
            }).get());
        } finally {
            pool.shutdown();
        }
        try {
            TaskHelper.await(TaskHelper.forResult(1));
            fail();
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void messengerConnectionSendsRequestsAndMatchesReplies() {
        List<Message> received = new ArrayList<>();
        // Stands in for the remote service. It copies each request because the looper recycles a
        // Message once handled. It answers on replyTo with what 0, the request's arg1 and an empty
        // Bundle.
        Messenger service = new Messenger(new Handler(Looper.getMainLooper(), message -> {
            received.add(Message.obtain(message));
            Message reply = Message.obtain(null, 0, message.arg1, 0);
            reply.setData(new Bundle());
            try {
                message.replyTo.send(reply);
            } catch (RemoteException e) {
                throw new AssertionError(e);
            }
            return true;
        }));
        Intent intent = new Intent("rpc").setPackage("host");
        // The shadow application binds this intent to the handler's binder, so bindService
        // succeeds without a real service.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("host", "Rpc"), service.getBinder());
        MessagingServiceConnection connection = new MessagingServiceConnection(context, intent);
        // The 7 and 3 come back as arg1 and what on the received message, as asserted after
        // idling.
        ReplyMessage request = new ReplyMessage(7, 3, new Bundle());
        assertTrue(connection.send(request));
        idle();
        assertEquals(1, received.size());
        assertEquals(3, received.get(0).what);
        assertEquals(7, received.get(0).arg1);
        // The reply reached its request, which reads its success flag under the hidden key "": it is not there.
        assertEquals(4, ((com.google.android.gms.cloudmessaging.zzt) request.task.getException()).errorCode);
        // Nothing is left waiting, so the connection unbinds and takes no more requests.
        assertEquals(3, connection.state);
        assertFalse(connection.send(new ReplyMessage(8, 3, new Bundle())));

        // Without idling, the request on this second connection stays pending. Running Notifier on
        // the connection then fails it with code 2.
        MessagingServiceConnection timedOut = new MessagingServiceConnection(context, intent);
        ReplyMessage late = new ReplyMessage(9, 3, new Bundle());
        timedOut.send(late);
        new Notifier(timedOut).run();
        assertEquals(2, ((com.google.android.gms.cloudmessaging.zzt) late.task.getException()).errorCode);
    }

    /** A binder that records the calls it gets and answers call 7 with a location. */
    static final class Recorder extends BinderStub {
        /**
         * Transaction codes in the order the proxies sent them.
         */
        final List<Integer> codes = new ArrayList<>();

        Recorder() {
            super("");
        }

        @Override
        public boolean handleTransaction(int code, Parcel data, Parcel reply, int flags) {
            codes.add(code);
            // Every call gets an exception-free reply header first, since binder proxies read that
            // before any result. Call 7 also carries a Location with latitude 52.5.
            reply.writeNoException();
            if (code == 7) {
                Location location = new Location("gps");
                location.setLatitude(52.5);
                ParcelUtils.writeParcelable(reply, location);
            }
            return true;
        }
    }

    @Test
    public void binderProxiesAndStubsSpeakTheSameParcels() throws Exception {
        Recorder recorder = new Recorder();
        LocationServiceProxy location = new LocationServiceProxy(recorder);
        // Each proxy call records its transaction code, so the expected 59, 7, 12 fixes both the
        // code each method uses and the order of the calls.
        location.updateLocationRequest(new zzei());
        assertEquals(52.5, location.getLastLocation().getLatitude(), 0);
        new SignInServiceProxy(recorder).sendRequest(new zai(), null);
        assertEquals(java.util.Arrays.asList(59, 7, 12), recorder.codes);

        List<Status> statuses = new ArrayList<>();
        StatusCallback.Stub callback = new StatusCallback.Stub() {
            @Override
            public void onResult(Status status) {
                statuses.add(status);
            }
        };
        // The Parcel is built by hand the way a caller would send it, with the interface token and
        // then the Status. It is rewound so the stub reads from the start.
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken("");
        ParcelUtils.writeParcelable(data, new Status(8, "busy"));
        data.setDataPosition(0);
        assertTrue(callback.transact(1, data, Parcel.obtain(), 0));
        assertEquals(8, statuses.get(0).getStatusCode());
        assertEquals("busy", statuses.get(0).statusMessage);

        ServiceStub stub = new ServiceStub() {
            @Override
            public ObjectWrapper getWrapper() {
                return () -> recorder;
            }

            @Override
            public int getVersion() {
                return 4;
            }
        };
        // asInterface returns a local stub itself. The proxy then reaches the stub through
        // transact and must give back the same version and binder.
        assertSame(stub, ServiceStub.asInterface(stub));
        RemoteInterface remote = new RemoteInterfaceProxy(stub);
        assertEquals(4, remote.getVersion());
        assertSame(recorder, remote.getWrapper().asBinder());
    }

    @Test
    public void pendingResultTrackerFailsTrackedClientsAndForgetsFinishedOnes() {
        PendingResultTracker tracker = new PendingResultTracker();
        ResultClient client = new ResultClient();
        // Failing the tracker completes the tracked client's task with an ApiException. The entry
        // is forgotten only after the looper runs, which is why hasPending is checked after idle.
        tracker.track(client, true);
        assertTrue(tracker.hasPending());
        tracker.failWithCode(1, "gone");
        assertEquals(20, ((ApiException) client.getTask().getException()).getStatusCode());
        idle();
        assertFalse(tracker.hasPending());

        ResultClient quiet = new ResultClient();
        // A client tracked with false is left alone by cancelAll, so its task stays incomplete.
        tracker.track(quiet, false);
        tracker.cancelAll();
        assertFalse(quiet.getTask().isComplete());
    }

    /**
     * A scripted ServiceProxy: ready and refuse steer the handler down each path, and disconnect
     * records the reason it was given.
     */
    static final class Proxy implements SignInClient.ServiceProxy {
        boolean ready;
        boolean refuse;
        String disconnected;

        public boolean isReady() {
            return ready;
        }

        public void connect(Object accountAccessor, Object callbacks) {
            if (refuse) {
                throw new SecurityException();
            }
        }

        public Object getCallbacks() {
            return this;
        }

        public void disconnect(String reason) {
            disconnected = reason;
        }
    }

    @Test
    public void connectionResultHandlerCompletesFailsOrDisconnectsTheClient() {
        List<Integer> results = new ArrayList<>();
        Map<Object, ClientCallbacks> callbacks = new HashMap<>();
        callbacks.put("key", (result, client) -> results.add(result.getErrorCode()));
        Proxy proxy = new Proxy();
        SignInClient client = new SignInClient(callbacks, "key", proxy);

        // Three runs. An error result of 7 goes straight to the callbacks. A success with a ready
        // proxy reports 0. A success with an unready proxy whose connect throws reports 10,
        // disconnects the proxy and leaves the client marked as connecting.
        new ConnectionResultHandler(client, new ConnectionResult(7)).run();
        proxy.ready = true;
        new ConnectionResultHandler(client, new ConnectionResult(0)).run();
        proxy.ready = false;
        proxy.refuse = true;
        new ConnectionResultHandler(client, new ConnectionResult(0)).run();
        assertEquals(java.util.Arrays.asList(7, 0, 10), results);
        assertEquals("", proxy.disconnected);
        assertTrue(client.connecting);
    }

    @Test
    public void serviceConnectorBindsTheRequestedService() {
        ServiceConnection connection = new ServiceConnection() {
            public void onServiceConnected(ComponentName name, IBinder service) {
            }

            public void onServiceDisconnected(ComponentName name) {
            }
        };
        // The shadow application records both the started-service intent and the bound connection,
        // so action, package and binding can all be checked.
        ServiceConnector.getInstance(context).bindService("action", "package", 0, connection, "", false);
        Intent bound = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("action", bound.getAction());
        assertEquals("package", bound.getPackage());
        assertTrue(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections()
                .contains(connection));
    }
}
