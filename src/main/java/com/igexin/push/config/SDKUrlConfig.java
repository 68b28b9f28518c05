package com.igexin.push.config;

import apkmanager.stringen.v1.StringDecoder;

/**
 * Server addresses of the push client.
 */
public class SDKUrlConfig {
    public static String connectAddress = StringDecoder._se_v1("").intern();
    public static String biUploadServiceUrl = StringDecoder._se_v1("").intern();

    public static String getConnectAddress() {
        return connectAddress;
    }

    public static String getBiUploadServiceUrl() {
        return biUploadServiceUrl;
    }
}
