package com.heytap.mcssdk.model;

/**
 * The command result as PushCallbackDispatcher reads it; {@link CommandMode} is the one that carries it.
 */
public interface b {
    int getCommandType();

    String getContent();

    int getResultCode();

    default int e() {
        return getCommandType();
    }

    default String f() {
        return getContent();
    }

    default int g() {
        return getResultCode();
    }
}
