/*
 * getType is final and returns getTaskType, so subclasses set their event type only there.
 */
package com.igexin.core.base.task;

import com.igexin.common.base.task.event.PushPacket;

// A request whose reply is handed to the scheduler's handlers as an event of its task type.
public abstract class BaseRequest extends PushPacket {
    public abstract int getTaskType();

    public abstract void onStart();

    @Override
    public final int getType() {
        return getTaskType();
    }
}
