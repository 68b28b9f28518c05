/*
 * Wraps an Okio source in a buffered source by delegating to Okio.buffer.
 */
package com.meizu.cloud.pushsdk.net.util;

import okio.BufferedSource;
import okio.Okio;
import okio.Source;

public class Streams {
    public static BufferedSource buffer(Source source) {
        return Okio.buffer(source);
    }
}
