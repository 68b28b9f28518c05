/*
 * Chooses whether Request.execute returns the body as a string or the wrapped response.
 */
package com.meizu.cloud.pushsdk.net.common;

/**
 * What a request hands back: the body as text, or the open response.
 */
public enum ResponseType {
    STRING,
    RAW_RESPONSE
}
