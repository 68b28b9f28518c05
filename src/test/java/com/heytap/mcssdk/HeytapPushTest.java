/*
 * Tests the push SDK's message path. BaseParser turns a base64 intent extra into command or data
 * modes; PushMessageService hands data messages to the app; PushCallbackDispatcher routes command
 * results to the registered callbacks; init handles the default notification channel. setUp resets
 * the register id and installs callbacks that each record their call as a line in calls. Dispatch
 * runs on TaskExecutor, so tests call drain() before they read that list.
 */
package com.heytap.mcssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.heytap.mcssdk.dispatch.DataMessageDispatcher;
import com.heytap.mcssdk.dispatch.PushCallbackDispatcher;
import com.heytap.mcssdk.model.CommandMode;
import com.heytap.mcssdk.parser.BaseParser;
import com.heytap.mcssdk.utils.PushPreferences;
import com.heytap.mcssdk.utils.TaskExecutor;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.heytap.msp.push.mode.BaseMode;
import com.heytap.msp.push.mode.DataMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HeytapPushTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Each callback appends one line, such as "register 0 id0", in the order the calls arrive.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        PushService pushService = PushService.getInstance();
        // PushService is a shared singleton, so the id left by an earlier test is cleared.
        pushService.setRegisterID(null);
        pushService.setDataMessageCallBack((ctx, message) -> calls.add("message " + message.getNotifyID()));
        pushService.setPushCallback(new ICallBackResultService() {
            public void onRegister(int code, String id) { calls.add("register " + code + " " + id); }
            public void onUnRegister(int code) { calls.add("unregister " + code); }
            public void onSetPushTime(int code, String time) { calls.add("time " + code + " " + time); }
            public void onGetPushStatus(int code, int status) { calls.add("status " + code + " " + status); }
            public void onGetNotificationStatus(int code, int status) { calls.add("notification " + code + " " + status); }
            public void onError(int code, String message) { calls.add("error " + code + " " + message); }
        });
        pushService.setPushGetAppNotificationCallBack((code, appSwitch) -> calls.add("switch " + code + " " + appSwitch));
    }

    // Every extra key is hidden (""), so the one extra is the type and every field at once.
    private static Intent pushIntent(String value) {
        // The value is UTF-8 encoded, then base64 encoded without line breaks.
        return new Intent().putExtra("", Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
    }

    /**
     * Posts a latch countdown to TaskExecutor and waits up to five seconds. It relies on tasks
     * running in submission order, so earlier tasks are done once the latch fires.
     */
    private static void drain() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        TaskExecutor.execute(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void parsesCommandsAndDataMessagesByType() {
        // "4105" is read as command type 4105 and yields one CommandMode whose content is that
        // same text.
        List<BaseMode> modes = BaseParser.parseAll(context, pushIntent("4105"));
        assertEquals(1, modes.size());
        CommandMode command = (CommandMode) modes.get(0);
        assertEquals(4105, command.getCommandType());
        assertEquals("4105", command.getContent());

        // "4108" parses as a DataMessage with notify id 4108, task id "4108" and message command
        // 0.
        modes = BaseParser.parseAll(context, pushIntent("4108"));
        DataMessage message = (DataMessage) modes.get(0);
        assertEquals(4108, message.getNotifyID());
        assertEquals("4108", message.getTaskID());
        assertEquals(0, message.getMsgCommand());

        // no or a malformed type: type 4096, which no parser reads
        assertTrue(BaseParser.parseAll(context, new Intent()).isEmpty());
        assertTrue(BaseParser.parseAll(context, pushIntent("x")).isEmpty());
    }

    @Test
    public void receivingServiceHandsDataMessagesToTheApp() throws InterruptedException {
        // Starts the service with a 4103 intent; the data message reaches the app callback
        // carrying its notify id.
        Robolectric.buildService(PushMessageService.class, pushIntent("4103")).create().startCommand(0, 1);
        drain();
        assertEquals(List.of("message 4103"), calls);

    }

    @Test
    public void dispatchesCommandResultsByCommandType() throws InterruptedException {
        PushCallbackDispatcher dispatcher = new PushCallbackDispatcher();
        // Pairs of command type and result code. Register results (12289) carry "id" plus the code
        // as content; all others carry "7".
        int[][] results = {{12289, 0}, {12289, 5}, {12290, 0}, {12298, 0}, {12306, 0}, {12309, 1}, {12318, 0}, {12287, 9}, {4105, 0}};
        for (int[] result : results) {
            CommandMode command = new CommandMode();
            command.setCommandType(result[0]);
            command.setResultCode(result[1]);
            command.setContent(result[0] == 12289 ? "id" + result[1] : "7");
            dispatcher.dispatch(context, command, null);
        }
        drain();
        // Each type maps to one callback: 12287 goes to onError and 4105 to none, so nine results
        // produce eight lines.
        assertEquals(List.of("register 0 id0", "register 5 id5", "unregister 0", "time 0 7", "status 0 7",
                "notification 1 7", "switch 0 7", "error 9 7"), calls);
        // only a successful register keeps the id
        assertEquals("id0", PushService.getInstance().getRegisterID());
    }

    @Test
    public void cancelCommandDoesNotReachTheApp() throws InterruptedException {
        DataMessage message = new DataMessage();
        // Message command 1 marks a cancel, which the dispatcher does not pass to the data
        // callback.
        message.setMsgCommand(1);
        message.setNotifyID(3);
        new DataMessageDispatcher().dispatch(context, message, PushService.getInstance().getDataMessageCallBack());
        drain();
        // the cancel stops at the hidden notification service name
        assertTrue(calls.isEmpty());
    }

    @Test
    public void defaultChannelStopsAtHiddenServiceName() throws InterruptedException {
        // init queues work on TaskExecutor; after draining, no channel exists and the created flag
        // stays false.
        PushService.getInstance().init(context);
        drain();
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        assertTrue(manager.getNotificationChannels().isEmpty());
        assertFalse(PushPreferences.getInstance().isDefaultChannelCreated());
        // The channel name string resource itself still resolves.
        assertEquals("System Default Channel", context.getString(com.pushsdk.R.string.system_default_channel));
    }
}
