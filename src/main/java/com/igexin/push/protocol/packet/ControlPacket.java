package com.igexin.push.protocol.packet;

// Marks a packet that goes ahead of every other queued task.
public interface ControlPacket {
}
