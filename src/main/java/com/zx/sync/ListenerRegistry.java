/*
 * Receives id messages as JSON text and fans each one out to every registered listener under every
 * key; the key does not filter who is told. The text is parsed once, and the same ZXID goes to all
 * listeners. A parse failure reaches all of them as onFailed with code 10000 and the parser's
 * message.
 */
package com.zx.sync;

import com.zx.module.base.Callback;
import com.zx.sdk.api.ZXID;
import com.zx.sdk.api.ZXIDListener;

import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * The id listeners by caller key; each id message of the module goes to all of them.
 */
public class ListenerRegistry implements Callback {
    /**
     * A concurrent map, so keys can be added from another thread while a message is being
     * delivered; iteration sees a weakly consistent view.
     */
    public final Map<String, LinkedList<ZXIDListener>> listeners = new ConcurrentHashMap<>();

    @Override
    public void callback(String json) {
        ZXID zxid = null;
        String error = null;
        try {
            zxid = new ZXID(new JSONObject(json));
        } catch (Exception e) {
            error = e.getMessage();
        }
        for (LinkedList<ZXIDListener> list : listeners.values()) {
            for (ZXIDListener listener : list) {
                if (zxid != null) {
                    listener.onSuccess(zxid);
                } else {
                    listener.onFailed(10000, error);
                }
            }
        }
    }
}
