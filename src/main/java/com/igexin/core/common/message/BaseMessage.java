/*
 * Protocol message with an untyped data field; clear does nothing unless a subclass overrides it.
 */
package com.igexin.core.common.message;

import com.igexin.common.base.task.event.PushPacket;

// A message of the push protocol, handed to the scheduler's handlers as an event.
public abstract class BaseMessage extends PushPacket {
    public Object data;

    public void clear() {
    }
}
