/*
 * A SimpleDateFormat that keeps a reference to its owning batch reporter and fixes its time zone
 * when built, so output doesn't follow the device's default zone.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.H299b8be0;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

class ZonedDateFormatter extends SimpleDateFormat {
    final BatchScanReporter owner;

    public ZonedDateFormatter(BatchScanReporter owner, String str) {
        super(str);
        this.owner = owner;
        this.setTimeZone(TimeZone.getTimeZone(H299b8be0._se_v1("").intern()));
    }
}
