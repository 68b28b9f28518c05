/*
 * Factory methods for the parts of one upload, which are then placed in a ReportBundle and
 * serialized by its toJson. Each call returns a new object, and nothing is cached.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.StringDecoder;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parts of an upload: its body, the body's scan, meta and app parts, and the request headers.
 */
public class ResultBuilder {
    public static ReportBundle create() {
        return new ReportBundle();
    }

    /**
     * The argument order carries over into ScanInfo, which writes its values in that order.
     */
    public static ScanInfo createScanInfo(String checksum, String configToken, String operation, String operationType) {
        return new ScanInfo(checksum, configToken, operation, operationType);
    }

    public static MetaInfo createMeta(String configToken, String operation) {
        return new MetaInfo(configToken, operation);
    }

    /**
     * Takes operation before configToken, unlike the other factories, so callers must match this
     * order.
     */
    public static DeviceInfo createDeviceInfo(String operation, String configToken, String operationSubType) {
        return new DeviceInfo(operation, configToken, operationSubType);
    }

    public static Map<String, String> createHeaders(String configToken, String operationType) {
        // A LinkedHashMap keeps the three headers in the order they are put: token, operation
        // type, then the app id read from AppContext at call time.
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put(StringDecoder._se_v1("").intern(), configToken);
        headers.put(StringDecoder._se_v1("").intern(), operationType);
        headers.put(StringDecoder._se_v1("").intern(), AppContext.getAppId());
        return headers;
    }
}
