/*
 * Process-wide singleton holding the device id and a lazily loaded encryption key. deviceId is
 * volatile, so a value set by reportDevice on one thread is seen by getDeviceId on others.
 */
package com.huawei.hms.scankit.support;

/**
 * The device id that payloads are encrypted with, and the local key that tokens are encrypted with.
 */
public final class DeviceProfile {
    private static final DeviceProfile INSTANCE = new DeviceProfile();
    private volatile String deviceId = "";
    private String encryptKey;

    private DeviceProfile() {
    }

    public static DeviceProfile getInstance() {
        return INSTANCE;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void reportDevice(String id) {
        this.deviceId = id;
    }

    /**
     * Synchronized, so KeyCache runs at most once as long as it returns non-null; a null key is
     * fetched again on the next call.
     */
    public synchronized String getEncryptKey() {
        if (encryptKey == null) {
            encryptKey = new KeyCache().getKey();
        }
        return encryptKey;
    }
}
