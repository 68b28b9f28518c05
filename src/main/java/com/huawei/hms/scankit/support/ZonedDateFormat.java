/*
 * A SimpleDateFormat that keeps a reference to its owning collector and fixes its time zone when
 * built, so formatted times don't follow the device's default zone.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.H299b8be0;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

class ZonedDateFormat extends SimpleDateFormat {
    final AppInfoCollector owner;

    public ZonedDateFormat(AppInfoCollector owner, String pattern) {
        super(pattern);
        this.owner = owner;
        this.setTimeZone(TimeZone.getTimeZone(H299b8be0._se_v1("").intern()));
    }
}
