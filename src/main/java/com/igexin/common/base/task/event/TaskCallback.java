package com.igexin.common.base.task.event;

// What the sender of a task or packet hands along to be told of its outcome.
public interface TaskCallback {
}
