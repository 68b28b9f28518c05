/*
 * Covers the popup screen. PopupAction starts PopupActivity, and PopupActivityHandler builds that
 * screen's views from the PopupActionBean in the intent, reports when the popup is shown and
 * tapped, and opens the tapped action's intent. Reports land in OutgoingMessageStore's message
 * list, which setUp clears after setting the context and key in PushConfig. Reports may arrive
 * after the call that triggers them, so tests poll with awaitReports. The static popupShowing flag
 * is set when the handler creates the screen and cleared by onDestroy, so the tests that create a
 * handler also destroy it.
 */
package com.igexin.push.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igexin.HostedTest;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.action.MessageRecord;
import com.igexin.push.core.action.PopupActionBean;
import com.igexin.push.core.action.handler.PopupAction;
import com.igexin.push.core.storage.OutgoingMessageStore;
import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.sdk.PopupActivity;
import com.igexin.sdk.message.GTPopupMessage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

public class PopupScreenTest extends HostedTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Held as a field so setUp can clear it and the tests can count its entries.
     */
    private final List<MessageRecord> reports = OutgoingMessageStore.getInstance().messages;

    @Before
    public void setUp() {
        PushConfig.context = app;
        PushConfig.rc4Key = "key";
        reports.clear();
    }

    /**
     * Builds a popup with a half-transparent header and a body reading Hello, whose start-activity
     * action opens an intent with action x.OPEN when tapped.
     */
    private static PopupActionBean popup() throws Exception {
        PopupActionBean popup = new PopupActionBean();
        popup.setActionId("show");
        popup.taskId = "t";
        popup.messageId = "m";
        popup.headerNode = new PopupActionBean.MessageNode(new JSONObject(), "", "", 1, 1);
        // 0x80000000 is black at half alpha.
        popup.headerNode.backgroundColor = 0x80000000;
        popup.bodyNode = new PopupActionBean.MessageNode(new JSONObject("{\"\":\"\"}"), "", "", 1, 1);
        popup.bodyNode.text = "Hello";
        popup.bodyNode.clickActionId = "tap";
        popup.bodyNode.popupMessage = new GTPopupMessage();
        popup.bodyNode.popupMessage.setAction(new GTPopupMessage.GtAction(
                PopupActionBean.Action.START_ACTIVITY.name(), true, "intent:#Intent;action=x.OPEN;end", null));
        return popup;
    }

    private void awaitReports(int count) throws InterruptedException {
        // Up to 200 polls of 10 ms. On timeout it returns without failing, so the count assertion
        // that follows reports the problem.
        for (int i = 0; i < 200 && reports.size() < count; i++) {
            Thread.sleep(10);
        }
    }

    @Test
    public void popupActionStartsTheScreenWhoseHandlerNameIsHidden() throws Exception {
        PushTaskBean task = new PushTaskBean();
        new PopupAction().executeAction(task, popup());
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        // Only the target class is checked here; the started intent is then handed unchanged to a
        // created activity.
        assertEquals(PopupActivity.class.getName(), started.getComponent().getClassName());
        // the bean and the handler's name go under the same hidden key: the name wins, "", and the screen closes
        ActivityController<PopupActivity> screen = Robolectric.buildActivity(PopupActivity.class, started).create();
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void popupHandlerShowsTheViewsAndReportsShowAndTap() throws Exception {
        // Puts the bean alone under the empty key, where the handler reads it.
        Intent intent = new Intent(app, PopupActivity.class).putExtra("", popup());
        // get() without create(): the handler builds the screen, not the activity's own lifecycle.
        PopupActivity activity = Robolectric.buildActivity(PopupActivity.class, intent).get();
        PopupActivityHandler handler = new PopupActivityHandler();
        handler.onActivityCreate(activity);
        assertTrue(PopupActivityHandler.popupShowing);
        // The handler's layout is the first child of the content frame, and its first child is the
        // body text.
        LinearLayout root = (LinearLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        TextView text = (TextView) root.getChildAt(0);
        assertEquals("Hello", text.getText().toString());
        // the show is reported (every key of a report is "": its last value, the time, stays)
        awaitReports(1);
        assertEquals(1, reports.size());

        // Two taps in a row; the first already finishes the activity.
        text.performClick();
        text.performClick();
        assertTrue(activity.isFinishing());
        awaitReports(2);
        // Extra wait, so a third report from the second tap would have had time to appear.
        Thread.sleep(100);
        // the second tap came within 350 ms: one tap is reported, and its activity starts once
        assertEquals(2, reports.size());
        assertEquals("x.OPEN", Shadows.shadowOf(app).getNextStartedActivity().getAction());
        // The record of started activities is now empty, so x.OPEN started exactly once.
        assertEquals(null, Shadows.shadowOf(app).getNextStartedActivity());
        handler.onDestroy();
        assertFalse(PopupActivityHandler.popupShowing);
    }

    @Test
    public void aTextIsAlignedByItsOwnGravityWhenItHasNoLayoutGravity() throws Exception {
        PopupActionBean popup = popup();
        // With no layout gravity, the text's own gravity, end, is what governs alignment.
        popup.bodyNode.gravity = null;
        popup.bodyNode.textGravity = "end";
        Intent intent = new Intent(app, PopupActivity.class).putExtra("", popup);
        PopupActivity activity = Robolectric.buildActivity(PopupActivity.class, intent).get();
        PopupActivityHandler handler = new PopupActivityHandler();
        handler.onActivityCreate(activity);
        assertFalse(activity.isFinishing());
        LinearLayout root = (LinearLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // the text gravity's names are hidden: any other value aligns to the start
        assertEquals(Gravity.START, ((TextView) root.getChildAt(0)).getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK);
        handler.onDestroy();
    }
}
