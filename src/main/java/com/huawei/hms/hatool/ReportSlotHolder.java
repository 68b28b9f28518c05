/*
 * Holds up to four EventProcessor slots and returns one of them for a string key.
 */
package com.huawei.hms.hatool;

import apkmanager.stringen.v1.StringDecoder;

public class ReportSlotHolder {
    private EventProcessor firstSlot;
    private EventProcessor fourthSlot;
    private EventProcessor secondSlot;
    private EventProcessor thirdSlot;

    public EventProcessor getThirdSlot() {
        return this.thirdSlot;
    }

    public ReportSlotHolder(String name) {
    }

    /**
     * Compares the key against four decoded constants in turn and returns the matching slot, which
     * may still be null if it was never set. An unmatched key is logged and yields null, and a
     * null key throws NullPointerException from equals.
     */
    public EventProcessor getSlot(String key) {
        if (key.equals(StringDecoder._se_v1("").intern())) {
            return getSecondSlot();
        }
        if (key.equals(StringDecoder._se_v1("").intern())) {
            return getFirstSlot();
        }
        if (key.equals(StringDecoder._se_v1("").intern())) {
            return getThirdSlot();
        }
        if (key.equals(StringDecoder._se_v1("").intern())) {
            return getFourthSlot();
        }
        String message = StringDecoder._se_v1("").intern() + key;
        LogUtil.log(StringDecoder._se_v1("").intern(), message);
        return null;
    }

    public void setFirstSlot(EventProcessor eventProcessor) {
        this.firstSlot = eventProcessor;
    }

    public EventProcessor getFirstSlot() {
        return this.firstSlot;
    }

    public void setSecondSlot(EventProcessor eventProcessor) {
        this.secondSlot = eventProcessor;
    }

    public EventProcessor getSecondSlot() {
        return this.secondSlot;
    }

    public EventProcessor getFourthSlot() {
        return this.fourthSlot;
    }
}
