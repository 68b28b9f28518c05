package com.igexin.push.config;

import apkmanager.stringen.v1.StringDecoder;

/**
 * Server addresses of the push client.
 */
public class SDKUrlConfig {
    public static String connectAddress = StringDecoder._se_v1("").intern();
    public static String biUploadServiceUrl = StringDecoder._se_v1("").intern();
    public static String configServiceUrl = StringDecoder._se_v1("").intern();
    // the config server of the client's data center, once known
    public static String idcConfigUrl;

    public static String getConnectAddress() {
        return connectAddress;
    }

    public static String getBiUploadServiceUrl() {
        return biUploadServiceUrl;
    }

    public static String getConfigServiceUrl() {
        return idcConfigUrl != null ? idcConfigUrl : configServiceUrl;
    }

    public static void setIdcConfigUrl(String url) {
        idcConfigUrl = url;
    }
}
