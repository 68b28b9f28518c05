/*
 * Drives the push client inside a Robolectric sandbox and checks what each incoming command does.
 * setUp makes AsyncTask work run inline and installs a callback that records each app-facing call
 * in `calls`. Each test builds a command, often by reading one serializable value into every field
 * through a single-key bundle, and hands it to PushCommandReceiver.dispatch. dispatch then drains
 * PushExecutor and the main looper, and the test checks notifications, started activities,
 * component states and the event codes sent to a fake push app. installPushApp and
 * givePushAppsPublicKey change the package-manager state the client reads, so where they come in a
 * test decides which branch later dispatches take.
 */
package com.vivo.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;

import com.vivo.push.cache.TagCache;
import com.vivo.push.command2.IntPairCommand;
import com.vivo.push.command2.LongValueCommand;
import com.vivo.push.command2.NotificationCommand;
import com.vivo.push.command2.NotificationItemCommand;
import com.vivo.push.command2.StringListCommand2;
import com.vivo.push.command2.TopicsCommand;
import com.vivo.push.command2.UnvarnishedMessageCommand;
import com.vivo.push.keystore.KeyStoreManager;
import com.vivo.push.keystore.Signer;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;
import com.vivo.push.sdk.PushMessageCallback;
import com.vivo.push.util.NotificationConverter;
import com.vivo.push.util.StatsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.Serializable;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VivoPushTest {
    /**
     * Package of the fake push app; reports() fails if any started service intent targets another
     * package.
     */
    private static final String PUSH_APP = "com.example.pushapp";
    /**
     * Robolectric application, used both as the client's context and as the place whose shadow
     * records started services, activities and notifications.
     */
    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * Callback invocations in arrival order; tests compare the whole list, so an unexpected extra
     * callback fails them.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Returned from onNotificationMessageArrived; the first test shows that false leads to a
     * posted notification and code 6, while true leads to code 2120.
     */
    private boolean appShowsNotification;

    @Before
    public void setUp() {
        // Without the inline executor, AsyncTask bodies would wait on a background executor that
        // dispatch's rounds do not drain.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        PushClientManager.getInstance().setContext(context);
        // The callback refuses network use and turns results into strings such as "clicked 1" or
        // "deleted [a, b][a, b]", the success list followed by the failure list.
        PushClientManager.getInstance().setCallback(new PushMessageCallback() {
            public boolean onNotificationMessageArrived(Context c, UPSNotificationMessage m) { return appShowsNotification; }
            public boolean isAllowNet(Context c) { return false; }
            public void onNotificationMessageClicked(Context c, UPSNotificationMessage m) { calls.add("clicked " + m.getSkipType()); }
            public void onTransmissionMessage(Context c, UnvarnishedMessage m) { calls.add("message " + m.getTragetContent()); }
            public void onSetTags(Context c, int code, List<String> ok, List<String> fail, String id) { calls.add("tags " + ok + fail); }
            public void onDelTags(Context c, int code, List<String> ok, List<String> fail, String id) { calls.add("deleted " + ok + fail); }
            public void onSetAlias(Context c, int code, List<String> ok, List<String> fail, String id) { calls.add("alias " + ok + fail); }
        });
    }

    @After
    public void tearDown() {
        // Restores the normal AsyncTask executor so the inline override does not leak into other
        // test classes.
        ShadowPausedAsyncTask.reset();
    }

    /**
     * Installs the push app at versionCode 1400 with one service whose intent filter has the
     * action "", so only intents with that action resolve to it. A second call with enabled false
     * replaces the package, which controlCommandsGoToThePushApp relies on to turn the app off
     * mid-test.
     */
    private void installPushApp(boolean enabled) {
        PackageInfo info = new PackageInfo();
        info.packageName = PUSH_APP;
        info.versionCode = 1400;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PUSH_APP;
        info.applicationInfo.enabled = enabled;
        shadowOf(context.getPackageManager()).installPackage(info);
        ComponentName service = new ComponentName(PUSH_APP, PUSH_APP + ".Service");
        shadowOf(context.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(context.getPackageManager()).addIntentFilterForService(service, new IntentFilter(""));
    }

    /**
     * Stores a freshly generated RSA public key, Base64 without line wraps, in this app's own
     * metadata rather than the push app's; the private half is thrown away, so nothing in the test
     * can produce a signature that verifies against it.
     */
    private void givePushAppsPublicKey() throws Exception {
        Bundle metaData = new Bundle();
        metaData.putString("", Base64.encodeToString(
                KeyPairGenerator.getInstance("RSA").generateKeyPair().getPublic().getEncoded(), Base64.NO_WRAP));
        // Writes into Robolectric's internal package info, so later metadata lookups for this
        // package see the bundle without reinstalling.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData = metaData;
    }

    // Every key is hidden (""), so a command read from a bundle gets this one value in each field.
    private static <T extends Command> T command(T command, Serializable value) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("", value);
        // The same instance is returned, so a command can be built and dispatched in one
        // expression.
        command.readIntent(new Intent().putExtras(bundle));
        return command;
    }

    /**
     * A null command only drains pending work. Each of the four rounds waits until PushExecutor
     * runs a marker task, failing after 5 seconds, and then idles the main looper. Work that
     * passes back and forth between the executor and the main thread therefore gets several
     * chances to finish before the test asserts.
     */
    private void dispatch(Command command) throws InterruptedException {
        if (command != null) {
            PushCommandReceiver.dispatch(context, command);
        }
        for (int i = 0; i < 4; i++) {
            CountDownLatch done = new CountDownLatch(1);
            PushExecutor.execute(done::countDown);
            assertTrue(done.await(5, TimeUnit.SECONDS));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    // The codes of the params commands sent to the push app: their last field, the event code, is what the hidden key keeps.
    private List<Long> reports() {
        List<Long> codes = new ArrayList<>();
        // Consumes every started service intent, so a second call returns only intents sent since
        // the first; this is why the repeated repeal below sees an empty list.
        for (Intent sent; (sent = shadowOf(context).getNextStartedService()) != null; ) {
            assertEquals(PUSH_APP, sent.getPackage());
            Object value = sent.getExtras().get("");
            // Intents whose value under the key is not a Long, such as the topics list, are still
            // consumed but not counted.
            if (value instanceof Long) {
                codes.add((Long) value);
            }
        }
        return codes;
    }

    /**
     * Builds a one-field object with an empty-string key: json("t") gives {"":"t"} and json(3)
     * gives {"":3}. Strings are quoted without escaping, so a value containing a quote would not
     * be valid JSON.
     */
    private static String json(Object value) {
        return "{\"\":" + (value instanceof String ? "\"" + value + "\"" : value) + "}";
    }

    @Test
    public void notificationIsShownOrRefusedWithItsReport() throws Exception {
        installPushApp(true);
        // With the callback returning false, the notification is posted with the message's title
        // and exactly one code, 6, is reported.
        dispatch(command(new NotificationItemCommand(), json("t")));
        Notification shown = shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("t", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(List.of(6L), reports());

        appShowsNotification = true;
        dispatch(command(new NotificationItemCommand(), json("t")));
        assertEquals(List.of(2120L), reports());

        // A false boolean stored in the default-named preferences switches the path to code 1020;
        // clearing the preferences afterwards keeps this step from affecting the key check below.
        context.getSharedPreferences("", 0).edit().putBoolean("", false).commit();
        dispatch(command(new NotificationItemCommand(), json("t")));
        assertEquals(List.of(1020L), reports());
        context.getSharedPreferences("", 0).edit().clear().commit();

        // with the push app's public key the message is checked; the check stops at the hidden charset
        givePushAppsPublicKey();
        dispatch(command(new NotificationItemCommand(), json("t")));
        assertEquals(List.of(1021L), reports());
    }

    @Test
    public void clickOpensBySkipType() throws Exception {
        installPushApp(true);
        // Each skip type from 1 to 4 is reported once with 1030 before the next click is sent, so
        // reports() drains one code per iteration.
        for (int skipType = 1; skipType <= 4; skipType++) {
            dispatch(new NotificationCommand(context.getPackageName(), 7, NotificationConverter.fromJson(json(skipType))));
            assertEquals(List.of(1030L), reports());
        }
        // Activities are polled for up to 5 seconds because they may be started from another
        // thread; the loop stops at three, so any fourth start would go unchecked.
        long deadline = System.currentTimeMillis() + 5000;
        Intent launched = null;
        List<Intent> started = new ArrayList<>();
        while (started.size() < 3 && System.currentTimeMillis() < deadline) {
            if ((launched = shadowOf(context).getNextStartedActivity()) != null) {
                started.add(launched);
            }
        }
        // 1: the app's launcher (no top task: its service name is hidden), 2: the URL, 4: the parsed intent
        assertEquals(3, started.size());
        assertTrue(started.stream().anyMatch(intent -> intent.hasCategory(Intent.CATEGORY_LAUNCHER)));
        assertTrue(started.stream().anyMatch(intent -> "2".equals(intent.getDataString())));
        assertTrue(started.stream().anyMatch(intent -> "4".equals(intent.getDataString())));
        assertEquals(List.of("clicked 1", "clicked 2", "clicked 3", "clicked 4"), calls);

        // a click of another task is not this client's
        dispatch(new NotificationCommand("task", 7, NotificationConverter.fromJson(json(3))));
        assertEquals(4, calls.size());
    }

    @Test
    public void passThroughMessageReachesTheApp() throws Exception {
        // No push app is installed yet, yet the message still reaches the callback.
        dispatch(command(new UnvarnishedMessageCommand(), json("5")));
        assertEquals(List.of("message 5"), calls);

        installPushApp(true);
        // With the preference set to false, the message is reported as 1020 and withheld from the
        // callback, so `calls` keeps only the first entry.
        context.getSharedPreferences("", 0).edit().putBoolean("", false).commit();
        dispatch(command(new UnvarnishedMessageCommand(), json("5")));
        assertEquals(List.of(1020L), reports());
        assertEquals(1, calls.size());
    }

    @Test
    public void repealCancelsTheNotification() throws Exception {
        // No callback: the repeal handler works without it.
        PushClientManager.getInstance().setCallback(null);
        installPushApp(true);
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        manager.notify(42, new Notification());
        // The Long value 42 is the id of the notification to cancel.
        dispatch(command(new LongValueCommand(), 42L));
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        assertEquals(List.of(1031L), reports());

        // Repealing the same id again sends no report.
        dispatch(command(new LongValueCommand(), 42L));
        assertTrue(reports().isEmpty());

        // with the push app's public key the repeal is checked, also while push is stopped; the check
        // stops at the hidden charset, so the notification stays and the failed check is reported
        givePushAppsPublicKey();
        // Stopping push comes before the re-post so the check is shown to run while push is
        // stopped.
        PushClientManager.getInstance().stopPush();
        manager.notify(42, new Notification());
        dispatch(command(new LongValueCommand(), 42L));
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        assertEquals(List.of(1021L), reports());
    }

    @Test
    public void componentSwitchTurnsThePushComponentsOnAndOff() throws Exception {
        PushClientManager.getInstance().setCallback(null);
        PackageManager pm = context.getPackageManager();
        // The service and receiver are registered with "" intent filters so the switch can find
        // them in the package manager.
        ComponentName service = new ComponentName(context.getPackageName(), "com.vivo.push.PushService");
        ComponentName receiver = new ComponentName(context, PushCommandReceiver.class);
        shadowOf(pm).addServiceIfNotPresent(service);
        shadowOf(pm).addIntentFilterForService(service, new IntentFilter(""));
        shadowOf(pm).addIntentFilterForReceiver(receiver, new IntentFilter(""));
        // Android's component states 2, 1 and 0 (disabled, enabled, default) are applied in turn;
        // the single value fills both ints of the command, and both components must end in that
        // state.
        for (int state : new int[]{2, 1, 0}) {
            dispatch(command(new IntPairCommand(), state));
            assertEquals(state, pm.getComponentEnabledSetting(service));
            assertEquals(state, pm.getComponentEnabledSetting(receiver));
        }
    }

    @Test
    public void controlCommandsGoToThePushApp() throws Exception {
        TopicsCommand topics = new TopicsCommand(true, context.getPackageName(), new ArrayList<>(List.of("a")));
        // The package is set explicitly so the code recorded for it can be read back with getCode.
        topics.setPackageName(context.getPackageName());
        PushClientManager.getInstance().sendCommand(topics);
        // No push app is installed, so the command ends with code 1005 for this package.
        dispatch(null);
        assertEquals(1005, (int) PushClientManager.getInstance().getCode(context.getPackageName()));

        installPushApp(true);
        PushClientManager.getInstance().sendCommand(topics);
        dispatch(null);
        Intent sent = shadowOf(context).getNextStartedService();
        // Once an enabled push app exists, the command is delivered to it as a service intent
        // carrying the topic list.
        assertEquals(PUSH_APP, sent.getPackage());
        assertEquals(List.of("a"), sent.getStringArrayListExtra(""));

        // a turned-off push app gets an ack instead
        installPushApp(false);
        PushClientManager.getInstance().sendCommand(topics);
        dispatch(null);
        // A disabled push app yields code 1004, and the intent still started carries no topic
        // list.
        assertEquals(1004, (int) PushClientManager.getInstance().getCode(context.getPackageName()));
        assertNull(shadowOf(context).getNextStartedService().getStringArrayListExtra(""));
    }

    @Test
    public void tagAndAliasResultsReachTheApp() throws Exception {
        // Cached tags a and c exist before the results arrive; only c remains afterwards, so the
        // deletion result removed the cached a.
        PushClientManager.getInstance().addTags(List.of("a", "c"));
        ArrayList<String> entries = new ArrayList<>(Arrays.asList("a", "b"));
        // the hidden prefixes match every entry: each is an alias, and each a deletion
        dispatch(command(new StringListCommand2(10), entries));
        // Command type 10 is reported through onSetAlias and 11 through onDelTags, in dispatch
        // order.
        dispatch(command(new StringListCommand2(11), entries));
        assertEquals(List.of("alias [a, b][a, b]", "deleted [a, b][a, b]"), calls);
        assertEquals(List.of("c"), TagCache.getInstance().copyTags());
    }

    // Without the app's callback, the commands whose handlers never call it back still run (repeal and
    // component switch above too); a message for the app is dropped.
    @Test
    public void receiverReportsCountsAndStopsPushWithoutTheAppsCallback() throws Exception {
        PushClientManager.getInstance().setCallback(null);
        // Type 3 comes first, then 2016, after which the stats value under the key is 2016; type 9
        // then turns push off.
        broadcast(3);
        broadcast(2016);
        assertEquals(2016, StatsManager.getInstance().getInt("", 0));

        broadcast(9);
        assertFalse(PushClientManager.getInstance().isPushEnabled());
        assertTrue(calls.isEmpty());
    }

    // to the manifest's receiver; every key is hidden, so the type is also each field's value
    private void broadcast(int type) throws InterruptedException {
        // The explicit package confines the broadcast to this app's manifest receiver. Idling
        // delivers it on the main looper, and dispatch(null) then drains the executor work it
        // started.
        context.sendBroadcast(new Intent("com.pushsdk.vivo.action.RECEIVE_COMMAND").setPackage(context.getPackageName()).putExtra("", type));
        shadowOf(Looper.getMainLooper()).idle();
        dispatch(null);
    }

    @Test
    public void signingStopsAtHiddenKeyStoreName() {
        // The signer built here returns null from sign and getPublicKey and false from verify, all
        // without throwing.
        Signer signer = KeyStoreManager.getInstance(context).getCryptor();
        assertNull(signer.sign("content"));
        assertNull(signer.getPublicKey());
        assertFalse(signer.verify(new byte[1], null, new byte[1]));
    }
}
