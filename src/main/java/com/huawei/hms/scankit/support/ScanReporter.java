/*
 * Gathers scan statistics and passes them to DualSlotReporter as one event. The constructor stores
 * a formatted time, a random id and the given tag in infoMap. Callers store results with
 * recordScanResults or setScanCount, and getSdkTag marks a start time; report then sends the
 * count, the time since that mark, and the type and form. After a successful send it resets the
 * state.
 */
package com.huawei.hms.scankit.support;

import android.os.Bundle;

import apkmanager.stringen.v1.H299b8be0;

import com.huawei.hms.feature.DynamicModuleInitializer;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanBase;
import com.huawei.hms.scankit.util.LogUtil;

import java.util.UUID;

public final class ScanReporter extends AppInfoCollector {
    /**
     * Initial count, restored by resetState after each successful report.
     */
    private int scanCount = -1001;

    protected String scanType = emptyKey;

    protected String scanTypeForm = emptyValue;

    public ScanReporter(Bundle options, String sdkTag) {
        super(options, DynamicModuleInitializer.getContext().getApplicationContext());
        // formatted current time, a random id and the given tag
        this.infoMap.put(H299b8be0._se_v1("").intern(),
                new ZonedDateFormat(this, H299b8be0._se_v1("").intern())
                        .format(System.currentTimeMillis()));
        // Each reporter instance gets its own random id.
        String id = UUID.randomUUID().toString();
        this.infoMap.put(H299b8be0._se_v1("").intern(), id);
        this.infoMap.put(H299b8be0._se_v1("").intern(), sdkTag);
    }

    public void report() {
        try {
            // When the setting is off nothing is sent and the state is not reset.
            if (!this.isSecureSettingEnabled()) {
                return;
            }
            ReportMap dataMap = new ReportMap(this);
            dataMap.put(H299b8be0._se_v1("").intern(), String.valueOf(this.scanCount));
            // Milliseconds since lastUpdated, for example "1000" when getSdkTag ran one second
            // earlier.
            dataMap.put(H299b8be0._se_v1("").intern(), String.valueOf(System.currentTimeMillis() - super.lastUpdated));
            dataMap.put(H299b8be0._se_v1("").intern(), this.scanType);
            dataMap.put(H299b8be0._se_v1("").intern(), this.scanTypeForm);
            DualSlotReporter.getInstance().report(H299b8be0._se_v1("").intern(), dataMap);
            // Reached only after the hand-off succeeds; any exception is logged, skips this reset
            // and keeps the stored values.
            resetState();
        } catch (NullPointerException e) {
            LogUtil.error(H299b8be0._se_v1("").intern(),
                    H299b8be0._se_v1("").intern());
        } catch (Exception e) {
            LogUtil.error(H299b8be0._se_v1("").intern(),
                    H299b8be0._se_v1("").intern());
        }
    }

    /**
     * Despite its name, this records the current time as the start for the duration sent by
     * report.
     */
    public void getSdkTag() {
        super.lastUpdated = System.currentTimeMillis();
    }

    public void setScanCount(int scanCount) {
        this.scanCount = scanCount;
    }

    public void recordScanResults(HmsScan[] results) {
        // A null array changes nothing; an empty one sets the count to 0 and keeps the earlier
        // type and form.
        if (results != null) {
            this.scanCount = results.length;
            // Each pass overwrites the fields, so only the last result's type and form are kept.
            for (HmsScanBase res : results) {
                this.scanType = lookupKey(res.scanType);
                this.scanTypeForm = lookupValue(res.scanTypeForm);
            }
        }
    }

    private void resetState() {
        this.scanCount = -1001;
        this.scanType = emptyKey;
        this.scanTypeForm = emptyValue;
    }
}
