/*
 * Close helper for cleanup paths: a null stream is skipped, and an IOException from close is
 * swallowed, so callers never see it.
 */
package com.huawei.hms.utils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stream helpers of the base kit.
 */
public class IOUtils {

    public static void closeQuietly(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }
}
