/*
 * Analytics record that puts one fixed key/value pair into the base data map when it is created,
 * before callers add their own fields.
 */
package com.huawei.hms.framework.network.grs.report;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.hianalytics.HianalyticsBaseData;

/**
 * grs hianalytics data
 *
 */
public class GrsHianalyticsData extends HianalyticsBaseData {

    public GrsHianalyticsData() {
        put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    }
}
