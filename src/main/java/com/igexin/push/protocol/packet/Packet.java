package com.igexin.push.protocol.packet;

// One frame of the push protocol: its command type and payload.
public class Packet {
    public int type;
    public int length;
    public byte[] payload;
}
