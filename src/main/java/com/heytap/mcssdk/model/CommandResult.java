/*
 * A read-only view of a command's type number, result code and content.
 */
package com.heytap.mcssdk.model;

/**
 * The command result as PushCallbackDispatcher reads it; {@link CommandMode} is the one that carries it.
 */
public interface CommandResult {
    int getCommandType();

    String getContent();

    int getResultCode();
}
