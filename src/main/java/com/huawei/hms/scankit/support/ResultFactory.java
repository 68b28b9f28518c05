/*
 * Assembles an upload report bundle from four parts: scan info carrying a timestamp and a hashed
 * signature, meta info with the config id, client id and upload counts, device and version info,
 * and the detail and payloads. Each build method first takes a base object from ResultBuilder and
 * then fills it from ReportConfigStore and ReportFacade, both looked up by the same configToken
 * and operation pair. buildHeaders is separate and merges per-config entries over the base request
 * headers.
 */
package com.huawei.hms.scankit.support;

import android.util.Pair;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.scankit.p.ConfigManager;

import java.util.List;
import java.util.Map;

public class ResultFactory extends ResultBuilder {

    /**
     * Returns null only when ResultBuilder cannot create a bundle; otherwise every part is set, in
     * order. The argument order differs between helpers: buildScanInfo takes the checksum first,
     * while buildDeviceInfo takes operation before configToken, so swapping arguments here
     * compiles but looks up the wrong config.
     */
    public static ReportBundle buildResult(List<ReportPayload> reports, String configToken, String operation, String operationType, String operationSubType) {
        Logger2.info(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        ReportBundle result = ResultBuilder.create();
        if (result == null) {
            return null;
        }
        ScanInfo scanInfo = buildScanInfo(ConfigManager.instance.getChecksum(), configToken, operation, operationType);
        result.setScanInfo(scanInfo);
        MetaInfo meta = buildMeta(configToken, operation);
        result.setMeta(meta);
        DeviceInfo deviceInfo = buildDeviceInfo(operation, configToken, operationSubType);
        result.setDeviceInfo(deviceInfo);
        result.setDetail(ReportFacade.getDetail(configToken, operation));
        result.setPayloads(reports);
        return result;
    }

    public static ScanInfo buildScanInfo(String hmsChecksum, String configToken, String operation, String operationType) {
        ScanInfo scanInfo = ResultBuilder.createScanInfo(hmsChecksum, configToken, operation, operationType);
        // The same formatted flag is also written to the meta open flag in buildMeta, so the
        // signature and the meta agree.
        String reportType = ReportConfigStore.getInstance().formatFlag(ReportFacade.isAllowed(configToken, operation));
        long timestamp = System.currentTimeMillis();
        // The signed string is app id + flag + millis, concatenated with no separator. One
        // timestamp value feeds both the signature and the timestamp field, so a receiver can
        // rebuild the same string from the report.
        String checkSum = AppContext.getAppId() + reportType + timestamp;
        String base64Sign = DigestUtil.hashString(checkSum);
        scanInfo.setTimestamp(String.valueOf(timestamp));
        scanInfo.setSign(base64Sign);
        return scanInfo;
    }

    public static DeviceInfo buildDeviceInfo(String operation, String configToken, String operationSubType) {
        DeviceInfo deviceInfo = ResultBuilder.createDeviceInfo(operation, configToken, operationSubType);
        // The pair holds version name first and version code second; both are cast to String.
        Pair appVersion = ReportConfigStore.getInstance().getVersionInfo(configToken, operation);
        deviceInfo.setVersionName((String) appVersion.first);
        deviceInfo.setVersionCode((String) appVersion.second);
        deviceInfo.setKitVersion(AppInfo.getDisplayVersion());
        deviceInfo.setGuideType(ReportConfigStore.getInstance().getGuideType(configToken, operation));
        return deviceInfo;
    }

    public static MetaInfo buildMeta(String configToken, String operation) {
        MetaInfo meta = ResultBuilder.createMeta(configToken, operation);
        UploadState uploadCount = ReportConfigStore.getInstance().getUploadState(configToken, operation);
        meta.setOpenFlag(ReportConfigStore.getInstance().formatFlag(ReportFacade.isAllowed(configToken, operation)));
        meta.setConfigId(ReportFacade.getId(configToken, operation));
        meta.setClientId(ReportConfigStore.getInstance().getClientId(configToken, operation));
        // Only one counter is set, chosen by the state type: for example UPLOADED with count 3
        // sets only the uploaded count. Any other type leaves all three counters as createMeta
        // left them.
        UploadStateType state = uploadCount.getType();
        switch (state) {
            case FILE_UPLOAD:
                meta.setFileUploadCount(uploadCount.getCount());
                break;
            case UPLOADED:
                meta.setUploadedCount(uploadCount.getCount());
                break;
            case DROPPED:
                meta.setDroppedCount(uploadCount.getCount());
                break;
        }
        return meta;
    }

    public static Map<String, String> buildHeaders(String configToken, String operation, String operationType) {
        // Base headers are keyed by configToken and operationType, not by operation.
        Map<String, String> headersMap = ResultBuilder.createHeaders(configToken, operationType);
        Map<String, String> configMap = ReportFacade.getConfigMap(configToken, operation);
        if (configMap == null) {
            return headersMap;
        }
        // On a duplicate key the config entry overwrites the base header.
        headersMap.putAll(configMap);
        return headersMap;
    }
}
