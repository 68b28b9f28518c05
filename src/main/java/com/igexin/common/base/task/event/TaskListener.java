package com.igexin.common.base.task.event;

// The listener a task is given together with the id of the handler it reports to.
public interface TaskListener {
}
