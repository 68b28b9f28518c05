/*
 * Checks the push action handlers. Each handler parses its bean from JSON, prepares and executes
 * it against a PushTaskBean, and may move the task to a follow-up action taken from the task's
 * action chain. setUp puts the application and one task into the static PushConfig state, because
 * handlers look the task up there by its built key. Some tests also flip static PushConfig flags
 * and read them back. Results are seen through Robolectric's record of broadcasts and started
 * activities, and through the task's current action id.
 */
package com.igexin.push.core.action.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.igexin.HostedTest;
import com.igexin.push.core.MessageProcessor;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.PushMessageRunner;
import com.igexin.push.core.action.ActionUrl;
import com.igexin.push.core.action.ActivityActionBean;
import com.igexin.push.core.action.BroadcastActionBean;
import com.igexin.push.core.action.ConfigActionBean;
import com.igexin.push.core.action.DelayActionBean;
import com.igexin.push.core.action.MessageActionBean;
import com.igexin.push.core.action.PopupActionBean;
import com.igexin.push.core.dispatch.PushActionHandler;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface.ActionPrepareState;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

public class PushActionsTest extends HostedTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A fresh task for each test, also stored in PushConfig.pushTaskBeans under the key built from
     * task id t and message id m.
     */
    private PushTaskBean task;

    @Before
    public void setUp() {
        PushConfig.context = app;
        PushConfig.packageName = app.getPackageName();
        // The map is static and outlives a test, so it is cleared before the single task is
        // registered; the remove test relies on this being the only entry.
        PushConfig.pushTaskBeans.clear();
        task = new PushTaskBean();
        task.setTaskId("t");
        task.setMessageId("m");
        PushConfig.pushTaskBeans.put(PushActionHandler.buildTaskKey("t", "m"), task);
    }

    // every key is "": each action's fields all come from the one entry
    private static JSONObject action(Object value) throws Exception {
        return new JSONObject().put("", value);
    }

    // the action an action leads to, registered the way a parsed message holds it
    private ActionUrl nextViewUri(String id) throws Exception {
        // A view-URI action parsed from a mailto value becomes the follow-up. It gets the given id
        // and an empty next-action id, and is appended to the task's chain, where handlers look
        // ids up.
        ActionUrl next = (ActionUrl) new ViewUriAction().parseAction(action("mailto:a"));
        next.setActionId(id);
        next.setDoActionId("");
        task.getActionChains().add(next);
        return next;
    }

    private Intent nextActivity() {
        // Each call removes one entry from the record of started activities and returns it, or
        // null when none is left.
        return Shadows.shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aMessageWhoseHiddenKeysMakeACycleIsDropped() throws Exception {
        JSONObject message = new JSONObject().put("", new org.json.JSONArray().put(action("a")));
        assertFalse(PushMessageRunner.getInstance().parseMessage(message, null, false));
        assertFalse(MessageProcessor.getInstance().process(message, null, true));
    }

    @Test
    public void actionsRunInTheirChain() throws Exception {
        BroadcastActionBean broadcast = (BroadcastActionBean) new BroadcastAction().parseAction(action("go"));
        assertEquals("go", broadcast.actions);
        // Chains the broadcast to action id 2, which nextViewUri registers on the task.
        broadcast.setDoActionId("2");
        nextViewUri("2");
        assertEquals(ActionPrepareState.success, new BroadcastAction().prepareExecuteAction(task, broadcast));
        assertTrue(new BroadcastAction().executeAction(task, broadcast));
        // the hidden separator splits the actions into single letters: one broadcast each
        assertEquals(2, Shadows.shadowOf(app).getBroadcastIntents().size());
        // Index 1 is the second broadcast, the one for the letter o; it is limited to this app's
        // package.
        Intent sent = Shadows.shadowOf(app).getBroadcastIntents().get(1);
        assertEquals("o", sent.getAction());
        assertEquals(app.getPackageName(), sent.getPackage());
        // the next action is looked up by its hidden type: the view-URI handler, whose package
        // lookup then stops at its hidden parameter name
        assertNull(nextActivity());
        // Although no activity opened, the task has moved to action 2, the id chained from the
        // broadcast.
        assertEquals(2, task.getCurrentActionid());

        // The nested object supplies the package name, which no installed app has.
        MessageActionBean send = (MessageActionBean) new SendMessageAction().parseAction(action(action("no.such.app")));
        assertEquals("no.such.app", send.packageName);
        // Resetting to 0 first shows that the move back to 2 comes from this execution, which
        // follows fallbackPayload.
        task.setCurrentActionid(0);
        send.fallbackPayload = "2";
        assertTrue(new SendMessageAction().executeAction(task, send));
        assertEquals(2, task.getCurrentActionid());
    }

    @Test
    public void aUrlWhoseParameterNameStandsOutsideTheQueryIsKept() {
        ActionUrl url = new ActionUrl();
        url.baseUrl = "http://host/pkg/page";
        // pkg occurs only in the path and the URL has no query, so the URL is left as given and no
        // suffix is set.
        ViewUriAction.stripPackageParam(url, "pkg");
        assertEquals("http://host/pkg/page", url.baseUrl);
        assertNull(url.suffix);
    }

    @Test
    public void startActivityFailureRunsTheFailedActionOfTheTask() throws Exception {
        ActivityActionBean start = (ActivityActionBean) new StartActivityAction().parseAction(action("intent:#Intent;action=x.NONE;end"));
        // IntentBuilder parses the stored intent URI; its action shows the bean kept the URI
        // intact.
        assertEquals("x.NONE", com.igexin.push.util.IntentBuilder.parseIntent(start.intentUri).getAction());
        // No activity handles x.NONE, so starting it fails, and prepare returns stop after moving
        // the task to failedActionId.
        start.failedActionId = "3";
        nextViewUri("3");
        // Giving the task an id other than its task id t makes the two lookup keys differ.
        task.setId("other");
        assertEquals(ActionPrepareState.stop, new StartActivityAction().prepareExecuteAction(task, start));
        // the failed action is found under the task's id, as every other action is
        assertEquals(3, task.getCurrentActionid());
    }

    @Test
    public void configDelayStopAndRemoveActionsChangeTheClient() throws Exception {
        // A false value parses into a bean with pushEnabled false.
        ConfigActionBean config = (ConfigActionBean) new ConfigAction().parseAction(action(false));
        assertFalse(config.pushEnabled);
        PushConfig.pushEnabled = true;
        PushConfig.pushStatus = 1;
        // Executing turns push off in the shared config and drops the status from 1 to 0.
        new ConfigAction().executeAction(task, config);
        assertFalse(PushConfig.pushEnabled);
        assertEquals(0, PushConfig.pushStatus);

        DelayActionBean delay = (DelayActionBean) new SetDelayAction().parseAction(action("5"));
        assertEquals(5, delay.delaySeconds);
        long before = System.currentTimeMillis();
        new SetDelayAction().executeAction(task, delay);
        // A 5-second delay puts the deadline at least 5000 ms after the time taken before
        // executing. debugEnabled is true afterwards, and the stop-service action then turns it
        // off.
        assertTrue(PushConfig.delayDeadline >= before + 5000);
        assertTrue(PushConfig.debugEnabled);
        BaseActionBean stopService = new StopServiceAction().parseAction(action("s"));
        new StopServiceAction().executeAction(task, stopService);
        assertFalse(PushConfig.debugEnabled);

        // the notification service's name is hidden: stopping a push stops there, its chain goes on
        BaseActionBean stop = new StopPushAction().parseAction(action("t"));
        stop.setDoActionId("");
        // Execution still reports success.
        assertTrue(new StopPushAction().executeAction(task, stop));

        BaseActionBean remove = new RemoveTaskAction().parseAction(action("r"));
        new RemoveTaskAction().executeAction(task, remove);
        // Removal empties the static map, which held only the task registered in setUp.
        assertTrue(PushConfig.pushTaskBeans.isEmpty());
    }

    @Test
    public void popupsComeApartAndNeedTheirLayout() throws Exception {
        // the popup's layout is read from the config under a hidden key: none, no action
        assertNull(new PopupAction().parseAction(action("p")));
        // Built by hand because parsing gives no bean here; a body node is enough for prepare to
        // succeed.
        PopupActionBean popup = new PopupActionBean();
        popup.bodyNode = new PopupActionBean.MessageNode(new JSONObject(), "", "", 1, 1);
        PopupAction action = new PopupAction();
        assertEquals(ActionPrepareState.success, action.prepareExecuteAction(task, popup));
        // popups come at least a second apart
        assertEquals(ActionPrepareState.stop, action.prepareExecuteAction(task, popup));
        // A launch action parses from a nested object carrying a package name.
        assertNotNull(new LaunchAction().parseAction(action(action("pkg"))));
    }
}
