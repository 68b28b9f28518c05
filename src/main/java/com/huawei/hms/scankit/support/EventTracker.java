/*
 * Reports scan statistics for one named module. The constructor creates a ScanSlots state and
 * registers it under the module name with ReporterRegistry, the record setters fill that state's
 * slots, and reportCode and reportEvent forward to ReportDispatcher. reportEvent dispatches only
 * when the value passes ParamValidator and the slot chosen for the event holds a record with a
 * non-empty value, so a setter must run before events 0, 1 or 3 can be sent.
 */
package com.huawei.hms.scankit.support;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.scankit.p.ParamValidator;

import java.util.LinkedHashMap;

public class EventTracker {
    public String moduleName;

    public ScanSlots state;

    public EventTracker(String moduleName) {
        this.moduleName = moduleName;
        this.state = new ScanSlots(moduleName);
        ReporterRegistry.getInstance().register(this.moduleName, this.state);
    }

    /**
     * Codes skip all validation and go straight to the dispatcher.
     */
    public void reportCode(int code) {
        Logger2.verboseFormat(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), new Object[]{moduleName, code});
        ReportDispatcher.getInstance().dispatchCode(moduleName, code);
    }

    /**
     * An event that fails the value or record check is dropped after a warning. An oversized map
     * is only replaced by null, and the event is still sent.
     */
    public void reportEvent(int event, String value, LinkedHashMap<String, String> linkedHashMap) {
        Logger2.verboseFormat(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), new Object[]{moduleName, event});
        if (ParamValidator.exceedsLimit(value) || !checkRecord(event)) {
            Logger2.warn(StringDecoder._se_v1("").intern(), LogMessageBuilder.of(StringDecoder._se_v1("").intern()).append(moduleName).append(StringDecoder._se_v1("").intern()).append(event).toString());
            return;
        }

        if (!ParamValidator.checkMapSize(linkedHashMap)) {
            Logger2.warn(StringDecoder._se_v1("").intern(), LogMessageBuilder.of(StringDecoder._se_v1("").intern()).append(moduleName).append(StringDecoder._se_v1("").intern()).append(event).toString());
            linkedHashMap = null;
        }
        ReportDispatcher.getInstance().dispatchEvent(moduleName, event, value, linkedHashMap);
    }

    public void setPrimaryRecord(ParamBundle record) {
        Logger2.verbose(StringDecoder._se_v1("").intern(), LogMessageBuilder.of(StringDecoder._se_v1("").intern()).append(moduleName).toString());
        // A null record is logged and still stored, which clears the first slot.
        if (record == null) {
            Logger2.warn(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            this.state.setFirst((ParamBundle) null);
            return;
        }
        this.state.setFirst(record);
    }

    public void setSecondaryRecord(ParamBundle record) {
        Logger2.verbose(StringDecoder._se_v1("").intern(), LogMessageBuilder.of(StringDecoder._se_v1("").intern()).append(moduleName).toString());
        if (record == null) {
            this.state.setSecond(null);
            Logger2.warn(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return;
        }
        this.state.setSecond(record);
    }

    private ParamBundle selectRecord(int event) {
        switch (event) {
            case 0:
                return state.getSecond();
            case 1:
                return state.getFirst();
            case 2:
                return state.getFourth();
            case 3:
                return state.getThird();
        }
        return null;
    }

    /**
     * Event 2 ignores the slots and passes only for one module name. Every other event, including
     * unknown ones whose slot lookup yields null, needs a record with a non-empty value.
     */
    private boolean checkRecord(int event) {
        String message;
        if (event != 2) {
            ParamBundle record = selectRecord(event);
            if (record != null && !TextUtils.isEmpty(record.getValue())) {
                return true;
            }

            message = StringDecoder._se_v1("").intern() + event;
        } else {
            if (StringDecoder._se_v1("").intern().equals(this.moduleName)) {
                return true;
            }

            message = StringDecoder._se_v1("").intern();
        }

        Logger2.warn(StringDecoder._se_v1("").intern(), message);
        return false;
    }
}
