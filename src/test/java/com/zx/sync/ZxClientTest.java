/*
 * Robolectric tests for the client side of the id SDK. ZXManager starts SdkCore and SaidClient,
 * and adapters turn module replies into onSuccess or onFailed calls. Background tasks record
 * activity times and events in a preference store. ClientState and the singletons are static, so
 * setUp clears the loaded flag, keys, metadata and the SdkCore initialized flag, and tearDown
 * waits for both thread pools. Listeners and callbacks append short strings to calls, so each test
 * checks both order and content through one list.
 */
package com.zx.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.zx.sdk.api.Callback;
import com.zx.sdk.api.SAIDCallback;
import com.zx.sdk.api.ZXID;
import com.zx.sdk.api.ZXIDListener;
import com.zx.sdk.api.ZXManager;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ZxClientTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        // This state is static and carries over from test to test, so every test starts unloaded.
        ClientState.loaded = false;
        ClientState.appKey = null;
        ClientState.metaData = null;
        ClientState.deviceKey = null;
        SdkCore.initialized.set(false);
    }

    // Background writes must not outlive the test: Robolectric drops pending preference writes between tests.
    @After
    public void tearDown() throws Exception {
        drain(ThreadPools.Holder.INSTANCE.executor);
        drain(ThreadPools.Holder.INSTANCE.taskExecutor);
    }

    /**
     * Waits up to 30 seconds for an empty task to run on the pool. A timeout raises
     * TimeoutException and fails the test.
     */
    private static void drain(ExecutorService executor) throws Exception {
        executor.submit(() -> { }).get(30, TimeUnit.SECONDS);
    }

    /**
     * Records either the id or the failure code, so a whole sequence of replies can be compared as
     * one string.
     */
    private final ZXIDListener listener = new ZXIDListener() {
        public void onSuccess(ZXID zxid) { calls.add("id " + zxid); }
        public void onFailed(int code, String message) { calls.add("failed " + code); }
    };

    private Callback callback() {
        return new Callback() {
            public void onSuccess(String value) { calls.add("ok " + value); }
            public void onFailed(int code, String message) { calls.add("failed " + code + " " + message); }
        };
    }

    @Test
    public void managerStartsTheClientAndHandsModuleIdsToItsListeners() throws Exception {
        ZXManager manager = ZXManager.getInstance("caller");
        // The same caller name returns the same manager object.
        assertSame(manager, ZXManager.getInstance("caller"));
        manager.init(context);
        manager.setDebug(false);
        manager.getZXID(listener);
        // getZXID does its work on executor, so the test waits for it before checking the state
        // that work sets.
        drain(ThreadPools.Holder.INSTANCE.executor);

        assertTrue(ClientState.loaded);
        assertSame(SdkCore.Holder.INSTANCE, SdkCore.getInstance());
        SaidClient client = SaidClient.SingletonHolder.instance;
        // The listener is filed under the caller name passed to getInstance.
        assertTrue(client.listenerRegistry.listeners.get("caller").contains(listener));

        // The module sends its messages by type; the type names are hidden, so the last handler registered takes them.
        client.messageBus.onMessage("", "{\"oaid\":\"A1\"}");
        // A reply that is not JSON reaches the listener as onFailed with code 10000.
        client.messageBus.onMessage("", "not json");
        assertEquals("[id {\"oaid\":\"A1\"}, failed 10000]", calls.toString());
    }

    @Test
    public void switchedOffClientRefusesListenersAndTheNativeRequestsStopTheTasks() throws Exception {
        ClientState.loadFromStorage(context);
        // Running the toggle with false shuts down PermissionManager. A switched-off client then
        // answers getZXID with failure 10000.
        new ToggleTask(null, false).run();
        assertTrue(PermissionManager.Holder.INSTANCE.isShutdown());
        ZXManager.getInstance("off").getZXID(listener);
        drain(ThreadPools.Holder.INSTANCE.executor);
        assertEquals("[failed 10000]", calls.toString());

        // Toggling back on brings PermissionManager out of shutdown.
        new ToggleTask(null, true).run();
        assertFalse(PermissionManager.Holder.INSTANCE.isShutdown());
        // The SAID and key requests are native methods of the id module, whose library is not there.
        new CallbackTask(null, "key", callback()).run();
        new SaidTask(null, "k", "s", "c", "i", "o", "v", new SAIDCallback() {
            public void onSuccess(String said) { calls.add("said " + said); }
            public void onFailed(int code, String message) { calls.add("said failed " + code); }
        }).run();
        // Index 0 holds the earlier refusal, so the key request's failure is at index 1. Its
        // message names SaidClient.a, where the call fails.
        assertTrue(calls.get(1), calls.get(1).startsWith("failed 10000 ") && calls.get(1).contains("SaidClient.a"));
        assertEquals("said failed 10000", calls.get(2));

        // The task sets switchValue to 1 and also stores it. After the field is zeroed and loaded
        // is cleared, loadFromStorage reads the 1 back.
        new ToggleSwitchTask(null, true).run();
        assertEquals(1, ClientState.switchValue);
        ClientState.switchValue = 0;
        ClientState.loaded = false;
        ClientState.loadFromStorage(context);
        assertEquals(1, ClientState.switchValue);
    }

    @Test
    public void callbackAdaptersReadCodeAndValue() {
        // Code and value keys are both hidden (""), so the one field is both.
        com.zx.module.base.Callback[] adapters = {
                new CallbackWrapperOne(null, callback()),
                new CallbackWrapperTwo(null, callback()),
                new SaidCallbackAdapter(null, new SAIDCallback() {
                    public void onSuccess(String said) { calls.add("ok " + said); }
                    public void onFailed(int code, String message) { calls.add("failed " + code + " " + message); }
                })};
        // Each adapter gets three replies. Code 0 gives onSuccess with that value, 7 gives
        // onFailed with code and message 7, and a reply without the field gives 10000 with the
        // org.json "No value for" message.
        for (com.zx.module.base.Callback adapter : adapters) {
            adapter.callback("{\"\":0}");
            adapter.callback("{\"\":7}");
            adapter.callback("{}");
        }
        String expected = "ok 0, failed 7 7, failed 10000 No value for ";
        assertEquals("[" + expected + ", " + expected + ", " + expected + "]", calls.toString());
    }

    @Test
    public void activityTimesAndEventsAreKeptInTheStore() throws Throwable {
        ClientState.loadFromStorage(context);
        PreferenceStore store = StorageManager.Holder.instance.store;
        // register attaches the tracker to activity lifecycle events. One activity is set up and
        // another is paused, and the created one's class name must appear in the last entry of the
        // list stored under 62.
        ActivityTracker tracker = new ActivityTracker();
        tracker.register();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Robolectric.buildActivity(Activity.class).setup().pause();
        // The activity records are written on taskExecutor, so the test waits for it before
        // reading the store.
        drain(ThreadPools.Holder.INSTANCE.taskExecutor);
        JSONArray activities = new JSONArray(store.getValue(62));
        assertTrue(activities.getJSONObject(activities.length() - 1).has(activity.getClass().getName()));

        tracker.loadDurations(100);
        // After loadDurations, recordDuration with 100 appends an entry starting with "100" to the
        // list under 61.
        ActivityTracker.recordDuration(tracker, 100);
        JSONArray durations = new JSONArray(store.getValue(61));
        assertTrue(durations.getString(durations.length() - 1).startsWith("100"));

        LogBuffer buffer = new LogBuffer();
        // 101 events go into the buffer. Both its queue and the stored copy under 23 stop at 100,
        // so the buffer keeps at most 100.
        for (int i = 0; i < 101; i++) {
            buffer.recordEvent("a", "b", "c");
        }
        drain(ThreadPools.Holder.INSTANCE.taskExecutor);
        assertEquals(100, buffer.eventQueue.length());
        assertEquals(100, new JSONArray(store.getValue(23)).length());
        // Eleven writes leave 10 entries under 321, so that list holds at most ten.
        for (int i = 0; i < 11; i++) {
            new EventWriteTask(buffer, i, "p").run();
        }
        assertEquals(10, new JSONArray(store.getValue(321)).length());

        // mergeLimited appends the second array to the first and cuts the result at the limit.
        // [1,2] and [3,4] with limit 3 give [1,2,3], and limit 1 trims even the first array,
        // giving [1].
        JSONArray merged = buffer.mergeLimited(new JSONArray("[1,2]"), new JSONArray("[3,4]"), 3);
        assertEquals("[1,2,3]", merged.toString());
        assertEquals("[1]", buffer.mergeLimited(new JSONArray("[1,2]"), new JSONArray("[3]"), 1).toString());
    }

    @Test
    public void configFetchStopsAtTheNativeHeadersAndMetaDataGivesTheAppKey() throws Exception {
        try {
            // fetchConfig reaches a native method with no library loaded and ends in
            // UnsatisfiedLinkError. The AssertionError fires only if it returns.
            ConfigFetcher.fetchConfig();
            throw new AssertionError();
        } catch (UnsatisfiedLinkError expected) {
        }

        // The token field holds a validity of 60 seconds. A timestamp from now is valid, 61
        // seconds back is past it, and a token without the field is never valid.
        ClientState.tokenB = "{\"\":60}";
        ClientState.timestampMillis = System.currentTimeMillis();
        assertTrue(CacheValidity.isWithinValidity());
        ClientState.timestampMillis -= 61_000;
        assertFalse(CacheValidity.isWithinValidity());
        ClientState.tokenB = "{}";
        assertFalse(CacheValidity.isWithinValidity());

        ClientState.appContext = context;
        // A set appKey wins over metadata and comes back trimmed.
        ClientState.appKey = " set ";
        assertEquals("set", MetaDataUtil.getAppKey(context));
        ClientState.appKey = null;
        // With no appKey the key is read from metadata and trimmed, while collectMetaValues
        // returns the raw value with its spaces.
        Bundle metaData = new Bundle();
        metaData.putString("", " key ");
        ClientState.metaData = metaData;
        assertEquals("key", MetaDataUtil.getAppKey(context));
        assertEquals("[\" key \"]", MetaDataUtil.collectMetaValues().toString());
        // An empty metadata value makes getAppKey throw IllegalStateException, and the empty
        // string has already been stored as deviceKey.
        metaData.putString("", "");
        try {
            MetaDataUtil.getAppKey(context);
            throw new AssertionError();
        } catch (IllegalStateException expected) {
            assertEquals("", ClientState.deviceKey);
        }
        // The bundle has no entry x, so getString returns null.
        assertNull(MetaDataUtil.loadMetaData(context).getString("x"));
    }
}
