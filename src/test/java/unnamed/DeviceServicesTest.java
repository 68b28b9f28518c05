/*
 * Exercises several device helpers against the Robolectric application: a notification helper that
 * creates a channel and posts, a media permission request that sorts answers into denied and
 * granted lists, location, network and display helpers, and a camera manager that works on its own
 * thread. Each test builds the object under test directly and reads the outcome back through
 * shadows. waitFor syncs with a CameraThread by queuing a latch task on it and then idling the
 * main looper, so handler messages the camera thread posted are delivered before the test asserts.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.location.Location;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fluttercandies.photo_manager.core.entity.PermissionResult;
import com.google.zxing.client.android.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkCapabilities;

@RunWith(RobolectricTestRunner.class)
public class DeviceServicesTest {
    final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void notificationHelperBuildsCreatesTheChannelAndPosts() {
        // The fourth argument is true here and false in the refresh below, after which the posted
        // notification lacks FLAG_ONGOING_EVENT; the icon names a drawable that the test does not
        // provide.
        NotificationOptions options = new NotificationOptions("Running", "In the background",
                new NotificationOptions.Icon("missing", "drawable"), true, 0xFF00FF00);
        NotificationHelper helper = new NotificationHelper(context, "background", 7, options);
        helper.createChannel("Background");
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        NotificationChannel channel = manager.getNotificationChannel("background");
        assertEquals(NotificationManager.IMPORTANCE_NONE, channel.getImportance());
        assertEquals(Notification.VISIBILITY_PRIVATE, channel.getLockscreenVisibility());

        // Posting uses id 7, given to the constructor, and reuses the first icon.
        helper.refresh(new NotificationOptions("Done", "Finished", options.icon, false, null), true);
        Notification posted = Shadows.shadowOf(manager).getNotification(7);
        assertEquals("Done", Shadows.shadowOf(posted).getContentTitle());
        assertEquals("Finished", Shadows.shadowOf(posted).getContentText());
        assertEquals(0, posted.flags & Notification.FLAG_ONGOING_EVENT);
        // build() after the refresh also lacks the ongoing flag, so refresh replaces the options
        // used by later builds.
        assertTrue((helper.build().flags & Notification.FLAG_ONGOING_EVENT) == 0);
    }

    @Test
    public void permissionRequestAsksForMediaAndSortsTheAnswers() {
        // setup() drives the activity to the resumed state before permissions are requested from
        // it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> events = new ArrayList<>();
        PermissionRequest request = new PermissionRequest().attach(activity).withCallback(new PermissionCallback() {
            public void onGranted(List<String> needPermissions) {
                events.add("granted " + needPermissions.size());
            }

            public void onDenied(List<String> denied, List<String> granted, List<String> needed) {
                events.add("denied " + denied + " granted " + granted);
            }
        });
        request.requestWithRationale(activity, 0, false);
        assertTrue(request.pending);
        String[] asked = Shadows.shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Arrays.asList(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO),
                Arrays.asList(asked));
        // Request code 3001 with -1 (denied) and 0 (granted) sorts the first permission into the
        // denied list and the second into the granted list, and clears pending.
        request.onRequestPermissionsResult(3001, asked, new int[]{-1, 0});
        assertEquals("denied [" + asked[0] + "] granted [" + asked[1] + "]", events.get(0));
        assertFalse(request.pending);
        // a later round with a denial names only its own grants
        request.requestWithRationale(activity, 0, false);
        request.onRequestPermissionsResult(3001, asked, new int[]{-1, -1});
        assertEquals("denied [" + asked[0] + ", " + asked[1] + "] granted []", events.get(1));

        List<PermissionResult> results = new ArrayList<>();
        // This path answers through the result lambda, not PermissionCallback. After the 3002
        // reply, the second call adds a result without any further reply, because the shadow
        // application now holds both permissions.
        request.requestPermissionsFor(0, result -> results.add((PermissionResult) result));
        request.onRequestPermissionsResult(3002, asked, new int[]{0, 0});
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        request.requestPermissionsFor(0, result -> results.add((PermissionResult) result));
        assertEquals(Arrays.asList(PermissionResult.Authorized, PermissionResult.Authorized), results);
        assertTrue(request.isPermissionGranted(activity));
        assertEquals(PermissionResult.Authorized, request.getPermissionResult(0, false));
        // The PermissionResult calls never reach onGranted or onDenied, so only the two 3001
        // rounds are logged.
        assertEquals(2, events.size());
    }

    @Test
    public void locationNetworkAndDisplayHelpersWorkWithWhatTheSystemGives() {
        // The location service is looked up under the hidden name "", so there is none and nothing starts.
        NmeaLocationInjector injector = new NmeaLocationInjector(context, () -> true);
        // Without a location manager, start leaves started false and NMEA sentences are not
        // stored.
        assertNull(injector.locationManager);
        injector.start();
        assertFalse(injector.started);
        injector.onNmeaMessage("$GPGGA,1,2,3,4,5,6,7,8,9.5,M", 0);
        assertNull(injector.lastNmeaSentence);
        Location location = new Location("gps");
        // augmentLocation still gives the location an extras bundle, whose double under the key
        // reads 0.0.
        injector.augmentLocation(location);
        assertEquals(0.0, location.getExtras().getDouble(""), 0);

        NetworkTypeDetector detector = new NetworkTypeDetector(null);
        // A null capabilities object still yields a one-entry description; internet with Wi-Fi and
        // cellular transports yields two entries.
        assertEquals(1, detector.describeCapabilities(null).size());
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        Shadows.shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        Shadows.shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        Shadows.shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        assertEquals(2, detector.describeCapabilities(capabilities).size());

        android.graphics.Point size = new android.graphics.Point();
        // The default display in the sandbox has a nonzero real size, which readRealSize copies
        // into the point.
        DisplayHelper.instance.readRealSize(
                context.getSystemService(android.view.WindowManager.class).getDefaultDisplay(), size);
        assertTrue(size.x > 0 && size.y > 0);
    }

    /**
     * Queues a latch task on the camera thread and waits up to 5 seconds for it, then idles the
     * main looper so messages posted by the earlier camera work are handled.
     */
    static void waitFor(CameraThread thread) throws InterruptedException {
        CountDownLatch latch = new CountDownLatch(1);
        thread.execute(latch::countDown);
        assertTrue(latch.await(5, TimeUnit.SECONDS));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cameraManagerOpensOnItsThreadAndReportsThePreviewSize() throws Exception {
        List<Message> messages = new ArrayList<>();
        CameraManager manager = new CameraManager(context);
        // Each message is copied with Message.obtain because the looper recycles the original
        // after handling it, which would clear its what and obj.
        manager.setCallbackHandler(new Handler(Looper.getMainLooper(), message -> messages.add(Message.obtain(message))));
        manager.startPreviewInternal();
        manager.open();
        waitFor(manager.dispatcher);
        // The first message after opening reports the preview size, with a Size as its obj.
        assertEquals(R.id.zxing_prewiew_size_ready, messages.get(0).what);
        Size size = (Size) messages.get(0).obj;
        assertTrue(size.width > 0 && size.height > 0);
        assertTrue(new Size(4, 4).compareTo(new Size(2, 3)) > 0);
        // a portrait size fits inside a square by its height and covers it by its width
        assertEquals(new Size(2, 4), new Size(3, 6).fitInside(new Size(4, 4)));
        // 3×6 scaled by 4/6 is 2×4, inside the 4×4 square; scaled by 4/3 it is 4×8, covering the
        // square.
        assertEquals(new Size(4, 8), new Size(3, 6).coverWith(new Size(4, 4)));

        manager.setTorch(true);
        waitFor(manager.dispatcher);
        manager.close();
        CameraThread thread = manager.dispatcher;
        // Polls up to 100 times at 20 ms, about two seconds, for the camera thread to clear its
        // thread field after close, then idles so the closed message is handled last.
        for (int i = 0; i < 100 && thread.thread != null; i++) {
            Thread.sleep(20);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.zxing_camera_closed, messages.get(messages.size() - 1).what);
        assertTrue(manager.isClosed());
    }
}
