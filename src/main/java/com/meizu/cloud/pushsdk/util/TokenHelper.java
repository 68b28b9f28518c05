/*
 * Reads the token as a JSON object and returns one of its members as a string.
 */
package com.meizu.cloud.pushsdk.util;

import org.json.JSONObject;

/**
 * The token holds the message rules by tag; this gives the rule of one tag.
 */
public class TokenHelper {
    public static String createToken(String token, String tag) {
        try {
            // Returns null when the text is not a JSON object or has no such member; a non-string
            // member comes back in its string form.
            return new JSONObject(token).optString(tag, null);
        } catch (Exception e) {
            return null;
        }
    }
}
