/*
 * Routes each module message by type to the one handler registered for it. A later register for
 * the same type replaces the earlier handler, and messages of an unregistered type are dropped
 * silently. The concurrent map lets registration and delivery happen on different threads.
 */
package com.zx.sync;

import com.zx.module.base.Callback;
import com.zx.module.base.MessageListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands each message of the id module to the handler registered for its type.
 */
public class MessageBus implements MessageListener {
    private final Map<String, Callback> handlers = new ConcurrentHashMap<>();

    public void register(String type, Callback handler) {
        handlers.put(type, handler);
    }

    @Override
    public void onMessage(String type, String message) {
        Callback handler = handlers.get(type);
        if (handler != null) {
            handler.callback(message);
        }
    }
}
