/*
 * Immutable pair of connect and read timeouts in seconds. The values are stored as given, with no
 * check for zero or negative numbers.
 */
package com.meizu.cloud.pushsdk.net.http;

/**
 * Timeouts of the emitter's connection, in seconds.
 */
public class HttpClientConfig {
    public final int connectTimeoutSeconds;
    public final int readTimeoutSeconds;

    public HttpClientConfig(int connectTimeoutSeconds, int readTimeoutSeconds) {
        this.connectTimeoutSeconds = connectTimeoutSeconds;
        this.readTimeoutSeconds = readTimeoutSeconds;
    }
}
