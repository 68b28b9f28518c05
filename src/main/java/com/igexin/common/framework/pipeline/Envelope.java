package com.igexin.common.framework.pipeline;

// What travels through the client's pipeline towards an address.
public interface Envelope {
}
