/*
 * Lazily created singleton for the whole process that holds one flag; getInstance synchronizes on
 * the class and the setter synchronizes on the instance.
 */
package com.huawei.hms.utils;

import android.content.Context;

/**
 * Per-app state of the base kit about the core service app: whether its old signing certificate is checked.
 */
public class HMSPackageManager {
    private static HMSPackageManager instance;
    private boolean useOldCertificate;

    /**
     * The context takes no part in creating or choosing the instance, so every caller gets the
     * same object whatever context it passes.
     */
    public static synchronized HMSPackageManager getInstance(Context context) {
        if (instance == null) {
            instance = new HMSPackageManager();
        }
        return instance;
    }

    public synchronized void setUseOldCertificate(boolean useOldCertificate) {
        this.useOldCertificate = useOldCertificate;
    }
}
