/*
 * Covers notification feedback. FeedbackIntentHandler handles a tap intent by emptying the task
 * group named in its extra, and NotificationCheckTask reports a notification that is no longer
 * shown. The shadowed NotificationManager shows which notifications remain, and
 * OutgoingMessageStore's messages show what was reported; setUp clears those messages.
 */
package com.igexin.push.core.action.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.igexin.HostedTest;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.feedback.FeedbackIntentHandler;
import com.igexin.push.core.storage.OutgoingMessageStore;
import com.igexin.push.extension.mod.PushTaskBean;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.HashSet;

public class NotificationFeedbackTest extends HostedTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void setUp() {
        PushConfig.context = app;
        PushConfig.rc4Key = "key";
        OutgoingMessageStore.getInstance().messages.clear();
    }

    @Test
    public void aTapEmptiesItsGroupThenStopsAtTheHiddenServiceName() {
        // Notification 9 stands for the group's posted notification, which is registered below
        // under group "g".
        manager.notify(9, new Notification());
        HashSet<String> group = new HashSet<>();
        group.add("g");
        PushConfig.groupTaskIds.put("g", group);
        PushConfig.groupNotificationIds.put("g", 9);
        // task id and group are both read under "": the tap empties its group, whose notification
        // goes through a service whose name is hidden: none
        assertThrows(NullPointerException.class,
                () -> FeedbackIntentHandler.handleFeedbackIntent(new Intent().putExtra("", "g")));
        assertTrue(group.isEmpty());
        // One notification is still posted and nothing was reported, so handling stopped before
        // either of those steps.
        assertEquals(1, Shadows.shadowOf(manager).size());
        assertTrue(OutgoingMessageStore.getInstance().messages.isEmpty());
    }

    @Test
    public void aNotificationThatIsGoneIsReported() {
        PushTaskBean bean = new PushTaskBean();
        manager.notify(4, new Notification());
        // checking starts true; it stays true while the notification is shown and turns false once
        // the notification is gone.
        NotificationHelper.checking = true;
        // Notification 4 is still posted, so this check reports nothing.
        new NotificationCheckTask(new NotificationHelper(), manager, 4, bean).run();
        assertTrue(NotificationHelper.checking);
        assertTrue(OutgoingMessageStore.getInstance().messages.isEmpty());
        // Cancelling it makes the next check find it gone and add one report.
        manager.cancel(4);
        new NotificationCheckTask(new NotificationHelper(), manager, 4, bean).run();
        assertFalse(NotificationHelper.checking);
        assertEquals(1, OutgoingMessageStore.getInstance().messages.size());
    }
}
