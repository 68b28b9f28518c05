/*
 * Checks how ReportSlotHolder keeps event processors in four slots and returns one by key: set
 * slots come back by identity, unknown keys give null, and slots with no setter stay null.
 */
package com.huawei.hms.hatool;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReportSlotHolderTest {

    @Test
    public void slotIsPickedByKeyAndUnknownKeysGetNone() {
        ReportSlotHolder holder = new ReportSlotHolder("");
        EventProcessor first = new EventProcessor() { };
        EventProcessor second = new EventProcessor() { };
        holder.setFirstSlot(first);
        holder.setSecondSlot(second);
        // all four slot keys are hidden (""): the first check, the second slot, answers ""
        assertSame(second, holder.getSlot(""));
        // A key that matches no slot gives null rather than an exception.
        assertNull(holder.getSlot("unknown"));
        // slots 3 and 4 have no setter and no caller sets them
        assertNull(holder.getThirdSlot());
        assertNull(holder.getFourthSlot());
    }
}
