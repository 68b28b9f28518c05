/*
 * Static server addresses: the connect address, which TransferMode.reset moves to the chosen host,
 * the upload and config service urls, and the push host array. The config service url switches to
 * the data center's url once setIdcConfigUrl is given a non-null value.
 */
package com.igexin.push.config;

import apkmanager.stringen.v1.StringDecoder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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

    // the push server's addresses the client chooses from
    public static String[] xfrAddresses = {connectAddress};

    public static boolean hasMultipleXfr() {
        return xfrAddresses.length > 1;
    }

    public static List<String> getDefaultXfrList() {
        return new ArrayList<>(Arrays.asList(xfrAddresses));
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
