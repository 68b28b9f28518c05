/*
 * Reordering these constants changes the what value of every message.
 */
package com.igexin.net.session;

// The messages of the socket session's handler; a message's what is the ordinal.
public enum MessageType {
    CONNECT,
    CONNECTED,
    CHECK_CLOSE,
    TASK_FINISHED,
    RECONNECT,
    ERROR
}
