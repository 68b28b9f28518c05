/*
 * A single shared instance answers with fixed values; AppInfoStore reads both when it chooses its
 * configuration parser.
 */
package com.huawei.hms.framework.network.grs;

/**
 * App-wide settings of the route lookup. This app keeps its GRS configuration at the asset root
 * (no brand folder) under the default names (no app configuration name).
 */
public class GrsApp {
    private static final GrsApp INSTANCE = new GrsApp();

    public static GrsApp getInstance() {
        return INSTANCE;
    }

    /**
     * The brand's asset folder followed by the separator, or "" without a brand folder.
     */
    public String getBrand(String separator) {
        // The separator is ignored; returning "" makes AppInfoStore list the asset root.
        return "";
    }

    public String getAppConfigName() {
        // With null, AppInfoStore's choice of parser rests on the listed files alone.
        return null;
    }
}
