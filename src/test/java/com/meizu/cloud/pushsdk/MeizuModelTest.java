/*
 * Tests the push SDK's message-filter rules and its status model classes under Robolectric, which
 * supplies Parcel and org.json. One helper builds a MessageV3 in which only the task id and the
 * JSON payload vary. Another writes a Parcelable into a fresh Parcel and reads it back through its
 * CREATOR. The filter test covers parameter extraction, rule matching and the action URL. The
 * model test checks that each model keeps its values through a parcel round trip or JSON parsing,
 * and what each one falls back to on malformed input.
 */
package com.meizu.cloud.pushsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.Parcelable;

import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.status.model.Counters;
import com.meizu.cloud.pushsdk.handler.status.model.MessageEntry;
import com.meizu.cloud.pushsdk.handler.status.model.MessageFilter;
import com.meizu.cloud.pushsdk.handler.status.model.MessageRecord;
import com.meizu.cloud.pushsdk.handler.status.model.PushStatus;
import com.meizu.cloud.pushsdk.handler.status.model.PushStrategy;
import com.meizu.cloud.pushsdk.handler.status.model.ReportInfo;
import com.meizu.cloud.pushsdk.handler.status.model.SwitchConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MeizuModelTest {
    /**
     * Every argument of MessageV3.parse is fixed except the task id and the JSON body, so two
     * messages in one test differ only in those two values.
     */
    private static MessageV3 message(String taskId, String json) {
        return MessageV3.parse("app", "app", "1", "dev", taskId, "seq", json, false, 0);
    }

    /**
     * Writes the value with flags 0, then rebuilds it through the given creator from the same
     * Parcel.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Parcelable> T roundTrip(T value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        // Writing leaves the read position at the end of the data, so the creator would read
        // nothing without this rewind to 0.
        parcel.setDataPosition(0);
        return creator.createFromParcel(parcel);
    }

    @Test
    public void filterRulesMatchMessagesByExpiryTextAndTask() {
        // All keys are hidden (""): a rule holds one number, which is its expiry, title, content, task and type.
        assertEquals("p", MessageFilter.extractParam(message("t", "{\"\":{\"\":{\"\":\"p\"}}}")));
        // A plain string at the top level is returned as the parameter too, just as the nested
        // object above yields "p".
        assertEquals("top", MessageFilter.extractParam(message("t", "{\"\":\"top\"}")));
        // An object with no key gives null, not an empty string.
        assertNull(MessageFilter.extractParam(message("t", "{}")));

        // The one number must pass as an unexpired expiry, appear in the title text and equal the
        // task id, so the matching message uses 2000000000 in all three places.
        String rule = "{\"\":2000000000}";
        MessageV3 matching = message("2000000000", "{\"\":\"x2000000000\"}");
        assertTrue(MessageFilter.matchesMessage(rule, matching));
        // Title "1" and task "1" line up with rule value 1, but the expiry check alone rejects it.
        assertFalse("expired", MessageFilter.matchesMessage("{\"\":1}", message("1", "{\"\":\"1\"}")));
        // The task matches, but title "x" does not contain the number.
        assertFalse("title", MessageFilter.matchesMessage(rule, message("2000000000", "{\"\":\"x\"}")));
        // The title contains the number, but task "other" differs from it.
        assertFalse("task", MessageFilter.matchesMessage(rule, message("other", "{\"\":\"2000000000\"}")));
        // An unparsable rule gives false rather than throwing.
        assertFalse("no rule", MessageFilter.matchesMessage("not json", matching));

        assertEquals("u", new MessageFilter.FilterAction("{\"\":\"u\"}").getUrl());
        // An action that cannot be parsed has a null URL.
        assertNull(new MessageFilter.FilterAction("not json").getUrl());
    }

    @Test
    public void statusModelsKeepTheirFieldsThroughParcelsAndJson() throws Exception {
        Counters counters = Counters.fromJson(new JSONObject("{\"\":3}"));
        assertEquals(3, counters.getFirst());
        // Comparing toString output of the original and the copy means every printed field must
        // survive the parcel.
        assertEquals(counters.toString(), roundTrip(counters, Counters.CREATOR).toString());

        // The first argument's nested value feeds both the counters and the payload's switch,
        // while "type" and "id" end up as the payload's type and description.
        MessageRecord record = new MessageRecord("{\"\":{\"\":0}}", "type", "id");
        assertEquals(0, record.getCounters().getFirst());
        SwitchConfig payload = record.getPayload();
        assertTrue("0 means on", payload.getEnabled());
        assertEquals("type", payload.getType());
        assertEquals("id", payload.getDesc());
        assertEquals(record.toString(), roundTrip(record, MessageRecord.CREATOR).toString());
        assertEquals(payload.toString(), roundTrip(payload, SwitchConfig.CREATOR).toString());
        // The record names its message in the statistics field; with one hidden key every field is that value.
        assertEquals("0", record.getStatistics().getTaskId());
        assertEquals(2, MessageRecord.fromJson("{\"\":{\"\":2}}").getCounters().getFirst());
        // Unparsable input still gives a record, with its first counter at 0.
        assertEquals(0, MessageRecord.fromJson("bad").getCounters().getFirst());

        PushStatus status = new PushStatus("{\"\":7}", "task", "{}", "a", "d");
        PushStatus copy = roundTrip(status, PushStatus.CREATOR);
        // The status code is parsed from the JSON, and both it and the task id survive the parcel.
        assertEquals(7, copy.getStatusCode());
        assertEquals("task", copy.getTaskId());

        // The one hidden field is read as the type first; as a number it is no switch, so reading stops there.
        PushStrategy strategy = new PushStrategy("{\"\":5}", "i", "l", "p");
        assertEquals(5, strategy.getType());
        assertNull(strategy.getTags());
        assertEquals(strategy.toString(), roundTrip(strategy, PushStrategy.CREATOR).toString());

        // The nested true in the payload turns on both the bright-remind setting and the sound
        // notify type checked below.
        MessageEntry entry = new MessageEntry(message("t", "{\"\":{\"\":true}}"));
        entry.setCount(2);
        // A negative flags value has to survive the parcel unchanged.
        entry.setFlags(-1);
        entry.setTag("v");
        MessageEntry entryCopy = roundTrip(entry, MessageEntry.CREATOR);
        assertEquals(-1, entryCopy.getFlags());
        assertEquals(2, entryCopy.getCount());
        MessageV3 messageCopy = entryCopy.getMessage();
        assertEquals("t", messageCopy.getTaskId());
        assertTrue(messageCopy.getBrightRemindSetting().getIsBrightRemind());
        assertTrue(messageCopy.getAdvanceSetting().getNotifyType().isSound());

        // Four values are set, but the JSON holds a single key, so only the last value written,
        // "d", remains.
        assertEquals("{\"\":\"d\"}", ReportInfo.newBuilder().setFirst("a").setSecond("b").setThird("c").setFourth("d").build().toJsonString());
        // A builder with nothing set still writes the key, with an empty string as its value.
        assertEquals("{\"\":\"\"}", new ReportInfo(ReportInfo.newBuilder()).toJsonString());
    }
}
