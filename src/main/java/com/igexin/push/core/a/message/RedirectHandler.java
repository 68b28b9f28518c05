/*
 * Stores the access points named in the payload through PushDbStore.
 */
package com.igexin.push.core.a.message;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.storage.PushDbStore;

import org.json.JSONObject;

// The server names other access points; the client keeps them and uses them from its next connect.
public final class RedirectHandler extends MessageAction {
    @Override
    public final boolean handle(Object obj, JSONObject payloadJson) {
        String accessPoints = payloadJson.optString(StringDecoder._se_v1("").intern(), null);
        // A payload without them returns false and leaves the stored access points as they were;
        // otherwise setApConfig's result is returned.
        return accessPoints != null && PushDbStore.getInstance().setApConfig(accessPoints, true);
    }
}
