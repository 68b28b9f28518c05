/*
 * Checks that PushConfig.parse turns a one-entry string map into a record, writes it back as the
 * same JSON, finds items by id, and returns null for input it cannot read.
 */
package com.getui.gtc.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.getui.gtc.GtcTestSupport;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushConfigTest {

    @Before
    public void setUp() {
        GtcTestSupport.start();
    }

    @Test
    public void configParsesToJsonAndFindsNoItemWhereOneKeyMustHoldEveryField() {
        // every field of the record and of its items is named "": the key reads the item list as text
        PushConfig config = PushConfig.parse(Collections.singletonMap("", "{\"\":[]}"));
        assertEquals(0, config.items.size());
        assertFalse(config.enabled);
        assertEquals("{\"\":[]}", config.toJson());
        // With an empty item list, a lookup for id 0 finds nothing.
        assertNull(config.findItem(0));

        // an item's id is an int and its visible flag a boolean under the same key: the record is dropped
        assertNull(PushConfig.parse(Collections.singletonMap("", "{\"\":[{\"\":1}]}")));
        // An empty value is not JSON, so parse returns null instead of throwing.
        assertNull(PushConfig.parse(Collections.singletonMap("", "")));
    }
}
