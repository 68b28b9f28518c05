/*
 * Computes a request signature from the parameters and a secret.
 */
package com.meizu.cloud.pushsdk.platform;

import java.util.Map;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * Signs the parameters of a request: MD5 (hex) of each name and value in order, then the secret.
 */
public class SignUtils {
    public static String getSignature(Map<String, String> params, String secret) {
        StringBuilder text = new StringBuilder();
        // The order follows the map's iteration, so callers need an ordered map to get a stable
        // signature. Example: {a=1, b=2} with secret s hashes the text a1b2s, and an empty map
        // hashes only the secret.
        for (Map.Entry<String, String> param : params.entrySet()) {
            text.append(param.getKey()).append(param.getValue());
        }
        return DigestUtils.md5Hex(text.append(secret).toString());
    }
}
