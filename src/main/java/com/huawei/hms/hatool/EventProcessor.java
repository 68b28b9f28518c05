package com.huawei.hms.hatool;

/**
 * A handler of report events, held in a ReportSlotHolder slot.
 */
public interface EventProcessor {
}
