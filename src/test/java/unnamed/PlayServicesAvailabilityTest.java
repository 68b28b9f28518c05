/*
 * Robolectric tests for a Google Play services availability layer. They cover the helper's result
 * and error callbacks, the user-facing strings, the notification posted for a resolvable error,
 * and the dialog-then-retry flow when connecting. Play services start out absent.
 * installPlayServices registers an enabled package under AvailabilityManager.PACKAGE with the
 * shadow package manager, and the same checks then report success. Callbacks append to one shared
 * list, so each test checks the exact order of outcomes.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PlayServicesAvailabilityTest {
    final Context context = RuntimeEnvironment.getApplication();

    /**
     * Registers a minimal package with only its name and enabled flag set; no version information
     * is given.
     */
    void installPlayServices() {
        PackageInfo info = new PackageInfo();
        info.packageName = AvailabilityManager.PACKAGE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = AvailabilityManager.PACKAGE;
        info.applicationInfo.enabled = true;
        Shadows.shadowOf(context.getPackageManager()).installPackage(info);
    }

    @Test
    public void helperReportsMissingThenAvailablePlayServices() {
        List<Object> results = new ArrayList<>();
        PlayServicesHelper helper = new PlayServicesHelper();
        // Five calls, matched one to one by the expected list. The missing package gives 1, then
        // the message SERVICE_MISSING, then true for resolvable. The null context reaches the
        // error callback, and after installation the check gives 0.
        helper.checkAvailability(false, null, context, results::add, (tag, message) -> results.add("error"));
        helper.fetchStatusMessage(context, results::add, (tag, message) -> results.add("error"));
        helper.checkResolvable(context, results::add, (tag, message) -> results.add("error"));
        helper.checkAvailability(false, null, null, results::add, (tag, message) -> results.add("error"));
        installPlayServices();
        helper.checkAvailability(true, null, context, results::add, (tag, message) -> results.add("error"));
        assertEquals(java.util.Arrays.asList(1, "SERVICE_MISSING", true, "error", 0), results);
    }

    @Test
    public void errorStringsComeFromTheResourcesWithTheAppName() {
        // The application's name in these messages comes from the test application's resources.
        assertEquals("Push SDK needs Google Play services, which this device does not have.",
                PlayServicesErrorStrings.getErrorMessage(context, 1));
        // Messages looked up by a hidden resource name fall back to the unknown issue.
        assertEquals("Push SDK has a problem with Google Play services.", PlayServicesErrorStrings.getErrorMessage(context, 5));
        assertEquals("Update", PlayServicesErrorStrings.getErrorDialogButtonMessage(context, 2));
        assertEquals("Turn on Google Play services", PlayServicesErrorStrings.getNotificationTitle(context, 3));
        assertEquals("Google Play services problem", PlayServicesErrorStrings.getNotificationTickerText(context, 6));
    }

    @Test
    public void errorHandlerPostsANotificationForAResolvableError() {
        // A message whose what is 1 is handled directly, without going through a looper. It must
        // leave a notification under AvailabilityManager.NOTIFICATION_ID.
        new PlayServicesErrorHandler(AvailabilityManager.getInstance(), context).handleMessage(Message.obtain(null, 1));
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        assertNotNull(Shadows.shadowOf(manager).getNotification(AvailabilityManager.NOTIFICATION_ID));
    }

    @Test
    public void connectingShowsTheDialogAndSucceedsOnceThePlayServicesAreThere() {
        // setup drives the activity to resumed, so the dialog has a window to attach to.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        List<Object> results = new ArrayList<>();
        new PlayServicesHelper().connectClient(controller.get(), results::add, (tag, message) -> results.add("error"));
        // While the services are missing, the helper shows a dialog and reports nothing, even
        // after queued work has run.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(results.isEmpty());

        installPlayServices();
        // Pausing and resuming after installation lets the helper check again. Once the looper
        // runs, exactly one success with a null result is reported.
        controller.pause().resume();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        assertEquals(null, results.get(0));
    }
}
