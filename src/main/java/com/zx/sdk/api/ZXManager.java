/*
 * The id client's entry point: getInstance keeps one manager per key in a static map guarded by
 * the class lock, init starts SdkCore, and getZXID hands this manager's key and the listener to
 * SdkCore's helper. The hand-over runs on the client's single-thread executor, so getZXID returns
 * before it happens. Any throwable raised there goes to the same listener as onFailed with code
 * 10000.
 */
package com.zx.sdk.api;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.zx.sync.LogHelper;
import com.zx.sync.SdkCore;
import com.zx.sync.ThreadPools;

import java.util.HashMap;
import java.util.Map;

/**
 * The id client's entry: one manager per caller key; it starts the client and hands the
 * caller's listener to it.
 */
public class ZXManager {
    public static final String TAG = StringDecoder._se_v1("").intern();

    /**
     * Keys are never removed, so each distinct key keeps its manager for the life of the process.
     */
    private static final Map<String, ZXManager> instances = new HashMap<>();

    private final String key;

    private ZXManager(String key) {
        this.key = key;
    }

    public static synchronized ZXManager getInstance(String key) {
        ZXManager manager = instances.get(key);
        if (manager == null) {
            manager = new ZXManager(key);
            instances.put(key, manager);
        }
        return manager;
    }

    public void init(Context context) {
        SdkCore.start(context);
    }

    public void setDebug(boolean debug) {
        // A process-wide switch: it turns verbose logging on or off for every manager, not just
        // this one.
        LogHelper.debug = debug;
    }

    public void getZXID(final ZXIDListener listener) {
        ThreadPools.Holder.INSTANCE.executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    SdkCore.getHelper().addIdListener(key, listener);
                } catch (Throwable error) {
                    // getMessage may be null, so onFailed can receive a null message.
                    listener.onFailed(10000, error.getMessage());
                }
            }
        });
    }
}
