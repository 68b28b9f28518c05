/*
 * Holds a key string and four ParamBundle slots; getSlot resolves a slot name to one of them.
 * Setters exist for the first two slots only, so the third and fourth slots are filled through
 * their public fields.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.StringDecoder;

/*
 * Holds a key and four parameter slots that can be looked up by name.
 */
public class ScanSlots {
    public String key;

    public ParamBundle first;

    public ParamBundle second;

    public ParamBundle third;

    public ParamBundle fourth;

    public ScanSlots(String keyValue) {
        key = keyValue;
    }

    public ParamBundle getFirst() {
        return first;
    }

    /**
     * Compares the name with four strings in turn and returns the slot for the first match. A name
     * matching none logs a warning that includes the name and returns null. A matched slot is also
     * null if it was never set. A null name throws NullPointerException from equals.
     */
    public ParamBundle getSlot(String slot) {
        if (slot.equals(StringDecoder._se_v1("").intern())){
            return getSecond();
        }
        if (slot.equals(StringDecoder._se_v1("").intern())){
            return getFirst();
        }
        if (slot.equals(StringDecoder._se_v1("").intern())){
            return getThird();
        }
        if (slot.equals(StringDecoder._se_v1("").intern())){
            return getFourth();
        }
        Logger2.warn(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + slot);
        return null;
    }

    public void setFirst(ParamBundle first) {
        this.first = first;
    }

    public ParamBundle getSecond() {
        return second;
    }

    public void setSecond(ParamBundle second) {
        this.second = second;
    }

    public ParamBundle getFourth() {
        return fourth;
    }

    public ParamBundle getThird() {
        return third;
    }
}
