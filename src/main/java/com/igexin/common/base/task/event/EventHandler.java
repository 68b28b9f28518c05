/*
 * A handler with an id that PushPacket.getTargetId can name as an event's target.
 */
package com.igexin.common.base.task.event;

public interface EventHandler {
    long getId();

    boolean handle(PushPacket event);
}
