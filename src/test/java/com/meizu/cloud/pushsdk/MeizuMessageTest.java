/*
 * Tests the push SDK's receive path under Robolectric: MessageV3 parsing; the notification
 * handler's token check, style choice, display status and scheduling; the click, arrival, ad,
 * cancel and report handlers; the per-package intent queue; and the declared receiver and
 * notification service. Every handler reports to the shared HandlerCallback, which appends to
 * calls, so tests check which callbacks ran and in what order. The shadow NotificationManager and
 * application record what was posted, started or broadcast. Reported events are counted through
 * TrackedEvents, read before and after an action, with awaitGrowth waiting for the count to rise.
 * Tokens and use times saved through AppUsageUtil by one step are read by later steps.
 */
package com.meizu.cloud.pushsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.PowerManager;

import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.handler.intent.NotificationHandler;
import com.meizu.cloud.pushsdk.handler.intent.dispatch.AdHandler;
import com.meizu.cloud.pushsdk.handler.intent.dispatch.ClickHandler;
import com.meizu.cloud.pushsdk.handler.intent.dispatch.MessageV3Handler;
import com.meizu.cloud.pushsdk.handler.intent.dispatch.NotificationCancelHandler;
import com.meizu.cloud.pushsdk.handler.intent.dispatch.NotifyHandler;
import com.meizu.cloud.pushsdk.handler.intent.dispatch.ReportEventHandler;
import com.meizu.cloud.pushsdk.handler.report.IntentQueue;
import com.meizu.cloud.pushsdk.handler.report.ReportMessageHandler;
import com.meizu.cloud.pushsdk.handler.status.model.MessageEntry;
import com.meizu.cloud.pushsdk.handler.status.model.PushStatus;
import com.meizu.cloud.pushsdk.notification.DefaultNotification;
import com.meizu.cloud.pushsdk.notification.PictureNotification;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.notification.android.AndroidPictureNotification;
import com.meizu.cloud.pushsdk.notification.flyme.FlymeStandardNotification;
import com.meizu.cloud.pushsdk.util.AppUsageUtil;
import com.meizu.cloud.pushsdk.util.executor.PriorityThreadExecutor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MeizuMessageTest {
    // Every key is hidden (""), so a message's JSON holds one field; 2000000000 serves as tag,
    // rule expiry (2033), rule type, title, content, target package and task at once.
    // The token holds the rule under the push SDK id that the intent brings.
    private static final String TAG = "2000000000";
    private static final String PUSH_ID = "push";
    private static final String MESSAGE = "{\"\":\"" + TAG + "\"}";
    /**
     * The inner JSON is stored as a string value, so its quotes are backslash-escaped inside the
     * outer JSON and escaped again for Java.
     */
    private static final String TOKEN = "{\"" + PUSH_ID + "\":\"{\\\"\\\":" + TAG + "}\"}";

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> calls = new ArrayList<>();
    /**
     * Each callback appends a fixed word, except onPushMessage, which adds the message's
     * self-defined content, so calls shows both which handler ran and what it received.
     */
    private final HandlerCallback callback = new HandlerCallback() {
        public void handleMessage(Context c, MzPushMessage m) { calls.add("message"); }
        public void onPushMessage(Context c, MzPushMessage m) { calls.add("push " + m.getSelfDefineContentString()); }
        public void onNotificationClicked(Context c, MzPushMessage m) { calls.add("clicked"); }
        public void onNotificationArrived(Context c, MzPushMessage m) { calls.add("arrived"); }
        public void onAdNotification(Context c, MzPushMessage m) { calls.add("ad"); }
        public void configure(PushNotificationBuilder builder) { calls.add("configure"); }
    };
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        // Shadow of the notification service, counting what the handlers post and what remains
        // after cancels.
        notifications = Shadows.shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private MessageV3 message(String json) {
        // Every message is for this app and passes TAG in the same argument slot; only the JSON
        // changes between tests.
        return MessageV3.parse(context.getPackageName(), context.getPackageName(), "1", "dev", TAG, "seq", json, false, 0);
    }

    private NotificationHandler notificationHandler(final MessageV3 message) {
        // The handler's type and message extras share the hidden key, so the test hands it the parsed message.
        return new NotificationHandler(context, callback) {
            public boolean matches(Intent intent) { return true; }
            public MessageV3 parseMessage(Intent intent) { return message; }
        };
    }

    private void installPackage(String name) {
        // Registers a package so that lookups for an installed app can find it.
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        Shadows.shadowOf(context.getPackageManager()).installPackage(info);
    }

    @Test
    public void notificationIsCheckedAgainstTheTokenShownInItsStyleOrDropped() throws Exception {
        // From the push service's intent the handlers stop at the hidden type: the notification handler
        // takes an empty message, which has no tag, and shows nothing.
        new PushMessageReceiver().handle(context, new Intent("").putExtra("", ""));
        assertEquals(0, notifications.size());

        MessageV3 message = message(MESSAGE);
        Intent intent = new Intent().putExtra("", PUSH_ID);
        // No token saved yet, so the handler refuses.
        assertFalse("no token", notificationHandler(message).handleIntent(intent));
        AppUsageUtil.saveToken(context, context.getPackageName(), TOKEN);
        // Accepted once the token is saved for this package, yet nothing is posted.
        assertTrue(notificationHandler(message).handleIntent(intent));
        assertEquals("the target app is not installed", 0, notifications.size());

        // With the app named TAG installed, the same message is now shown.
        installPackage(TAG);
        // Event count taken just before, so the two events this display causes can be counted.
        int before = TrackedEvents.count();
        assertTrue(notificationHandler(message).handleIntent(intent));
        Notification shown = notifications.getAllNotifications().get(0);
        assertEquals(TAG, shown.extras.getString(Notification.EXTRA_TITLE));
        // The notification is posted with TAG.hashCode() as its id.
        assertEquals(shown, notifications.getNotification(TAG.hashCode()));
        // The app runs, so it is told of the message; arrival and display are reported.
        assertEquals(1, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
        assertEquals(2, TrackedEvents.awaitGrowth(before, 2));

        // A rule holding 1 instead of TAG replaces the token under the same push id.
        AppUsageUtil.saveToken(context, context.getPackageName(), "{\"" + PUSH_ID + "\":\"{\\\"\\\":1}\"}");
        assertFalse("expired rule, and the token service is out of reach", notificationHandler(message).handleIntent(intent));
        // Rejected, and only the notification posted earlier remains.
        assertEquals(1, notifications.size());
    }

    @Test
    public void notificationStyleAndDisplayStatusFollowTheMessage() {
        NotificationHandler handler = new NotificationHandler(context, callback);
        // The nested number picks the style. Any number other than 0, 1 or 2, and a message
        // without the nested object, fall back to the default style.
        assertTrue(handler.createNotification(message("{\"\":{\"\":0}}")) instanceof FlymeStandardNotification);
        assertTrue(handler.createNotification(message("{\"\":{\"\":1}}")) instanceof PictureNotification);
        assertTrue(handler.createNotification(message("{\"\":{\"\":2}}")) instanceof AndroidPictureNotification);
        assertTrue(handler.createNotification(message("{\"\":{\"\":9}}")) instanceof DefaultNotification);
        assertTrue(handler.createNotification(message(MESSAGE)) instanceof DefaultNotification);
        // configure runs once for each notification created, five in all.
        assertEquals("[configure, configure, configure, configure, configure]", calls.toString());

        // With the screen on, the display status is 0.
        assertEquals(0, handler.checkDisplayStatus(message("{\"\":{\"\":true}}")));
        Shadows.shadowOf((PowerManager) context.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        assertEquals("bright-screen reminder with the screen off", 4, handler.checkDisplayStatus(message("{\"\":{\"\":true}}")));
        // Records a use of ad.app at the current time, so the ad check finds it recently used.
        AppUsageUtil.saveTimestamp(context, "ad.app", System.currentTimeMillis());
        assertEquals("ad app used lately", 5, handler.checkDisplayStatus(message("{\"\":{\"\":\"ad.app\"}}")));

        // A put-off message waits for its alarm; the alarm service's name is hidden, so none is set.
        handler.scheduleDisplay(message("{\"\":{\"\":\"1\"}}"));
        assertNull(Shadows.shadowOf((android.app.AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
    }

    @Test
    public void clickOpensByClickTypeAndCallsBack() {
        ClickHandler handler = new ClickHandler(context, callback);
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        // The single value is both the click type and its target: 1 starts the activity class
        // named 1, and 2 opens the URI 2.
        handler.showMessage(message("{\"\":1}"), null);
        Intent activity = app.getNextStartedActivity();
        assertEquals("1", activity.getComponent().getClassName());
        handler.showMessage(message("{\"\":2}"), null);
        assertEquals("2", app.getNextStartedActivity().getData().toString());
        // App 0 is installed with an activity, yet type 0 starts nothing.
        installPackage("0");
        Shadows.shadowOf(context.getPackageManager()).addActivityIfNotPresent(new android.content.ComponentName("0", "0.Main"));
        handler.showMessage(message("{\"\":0}"), null);
        assertNull("no launcher activity of app 0", app.getNextStartedActivity());
        // Type 3 opens nothing either.
        handler.showMessage(message("{\"\":3}"), null);
        assertNull(app.getNextStartedActivity());
        // All four clicks call back, whether or not anything opened.
        assertEquals("[clicked, clicked, clicked, clicked]", calls.toString());
    }

    @Test
    public void passThroughArrivalAdAndCancelHandlers() throws Exception {
        MessageV3 message = message("{\"\":{\"k\":\"v\"}}");
        // The nested object is the self-defined content that onPushMessage receives, shown in
        // calls as its JSON text.
        new MessageV3Handler(context, callback).handleMessage(message, null);
        new NotifyHandler(context, callback).showMessage(message, null);
        new AdHandler(context, callback).showMessage(message("{\"\":{\"\":\"ad\"}}"), null);
        assertEquals("[push {\"k\":\"v\"}, arrived, ad]", calls.toString());
        // The ad handler saves a use time for the package named ad.
        assertTrue(AppUsageUtil.getLastUsedTime(context, "ad") > 0);

        // The cancel type is compared as text with a hidden name, so no intent matches; the
        // notification service's name is hidden too, so the cancel leaves the notification.
        NotificationCancelHandler cancel = new NotificationCancelHandler(context, callback);
        assertFalse(cancel.matches(new Intent("").putExtra("", "{}")));
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(5, new Notification());
        PushStatus status = new PushStatus("{\"\":5}", "task", null, null, null);
        cancel.cancelNotification(status, null);
        assertEquals(1, notifications.size());
    }

    @Test
    public void reportIntentsAndReportEvents() throws Exception {
        installPackage(TAG);
        MessageV3 message = message(MESSAGE);
        ReportMessageHandler reportMessage = new ReportMessageHandler(context, callback);
        // parseMessage returns a MessageV3 equal to the one put under the empty key.
        assertEquals(message, reportMessage.parseMessage(new Intent().putExtra("", message)));
        assertFalse("the report type is hidden", reportMessage.matches(new Intent("").putExtra("", message)));
        // This message gives result type 0; building and processing it then posts one
        // notification, since its target app was installed above.
        assertEquals(0, reportMessage.getResultType(message));
        reportMessage.processMessage(message, reportMessage.buildNotification(message));
        assertEquals(1, notifications.size());

        ReportEventHandler events = new ReportEventHandler(context, callback);
        // Both extras share the empty key, so the second put, -2, replaces the string and serves
        // as both flags and count.
        Intent intent = new Intent().putExtra("", "x").putExtra("", -2);
        MessageEntry entry = events.parseEvent(intent);
        assertEquals(-2, entry.getFlags());
        assertEquals(-2, entry.getCount());
        int before = TrackedEvents.count();
        entry.setFlags(7);
        // Flags 7 and -1 are each tried; the assertion shows only one of them counts as a
        // reportable code.
        events.reportByCode(entry);
        entry.setFlags(-1);
        events.reportByCode(entry);
        assertEquals("only the known codes are reported", 1, TrackedEvents.awaitGrowth(before, 1));
        // reportSent adds a second event.
        events.reportSent(entry, null);
        assertEquals(2, TrackedEvents.awaitGrowth(before, 2));
    }

    @Test
    public void intentQueueKeepsOneIntentPerPackageAndReplaysThemMutedButTheLast() throws Exception {
        IntentQueue queue = PushManager2.getInstance(context).getIntentQueue();
        MessageV3 first = message("{\"\":{\"\":true}}");
        MessageV3 replaced = MessageV3.parse("a", "a", "1", "d", "t", "s", "{}", false, 0);
        MessageV3 second = MessageV3.parse("b", "b", "1", "d", "t", "s", "{}", false, 0);
        // q0 and q1 are both for package a, so q1 replaces q0; the null intent for c adds nothing
        // that is started later.
        queue.addIntent(new Intent(context, NotificationService.class).setAction("q0").putExtra("", replaced), "a");
        queue.addIntent(new Intent(context, NotificationService.class).setAction("q1").putExtra("", first), "a");
        queue.addIntent(new Intent(context, NotificationService.class).setAction("q2").putExtra("", second), "b");
        queue.addIntent(null, "c");
        // A broadcast with an empty action triggers the replay, and idling the main looper
        // delivers it.
        context.sendBroadcast(new Intent(""));
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();

        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        long end = System.currentTimeMillis() + 5000;
        List<Intent> started = new ArrayList<>();
        // Services start from another thread, so the loop polls for up to five seconds until two
        // have started.
        while (started.size() < 2 && System.currentTimeMillis() < end) {
            Intent next = app.getNextStartedService();
            if (next != null) {
                started.add(next);
            } else {
                Thread.sleep(50);
            }
        }
        assertEquals("q1", started.get(0).getAction());
        assertEquals("q2", started.get(1).getAction());
        // Replayed intents are muted except the last: the first message's notify type loses its
        // sound, while the second, replayed last, keeps it.
        assertFalse(first.getAdvanceSetting().getNotifyType().isSound());
        assertTrue(second.getAdvanceSetting().getNotifyType().isSound());
        assertNull(app.getNextStartedService());
    }

    @Test
    public void receiverAndNotificationServiceAreDeclaredAndHandOnTheirIntents() throws Exception {
        Intent toReceiver = new Intent().setClassName(context, PushMessageReceiver.class.getName());
        // Each component must be declared in the manifest for the package manager to resolve it.
        assertEquals(1, context.getPackageManager().queryBroadcastReceivers(toReceiver, 0).size());
        Intent toService = new Intent(context, NotificationService.class);
        assertEquals(1, context.getPackageManager().queryIntentServices(toService, 0).size());

        // Starts the service with an empty extra and start id 7.
        NotificationService service = Robolectric.buildService(NotificationService.class, toService.putExtra("", "")).create().startCommand(0, 7).get();
        CountDownLatch drained = new CountDownLatch(1);
        // The countdown is queued on the same executor after the service's work; once it has run,
        // the test checks that the service has stopped itself.
        PriorityThreadExecutor.getInstance().execute(drained::countDown);
        assertTrue(drained.await(5, TimeUnit.SECONDS));
        assertTrue(Shadows.shadowOf(service).isStoppedBySelf());

        // The push client's stop (StopPushAction) clears the channel's notifications.
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(3, new Notification());
        // Clears the notification posted just before.
        PushManager.clearNotification(context);
        assertEquals(0, notifications.size());
    }
}
