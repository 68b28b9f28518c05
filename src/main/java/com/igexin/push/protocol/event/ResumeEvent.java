package com.igexin.push.protocol.event;

// Marks an event that drops the events still waiting for handlers.
public interface ResumeEvent {
}
