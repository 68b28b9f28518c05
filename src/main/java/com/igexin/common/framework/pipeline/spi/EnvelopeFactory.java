/*
 * address and codec are plain Objects, so each implementation, not this contract, fixes what types
 * they must have.
 */
package com.igexin.common.framework.pipeline.spi;

import com.igexin.common.framework.pipeline.Envelope;

// Makes the envelope for an address and its codec, and tells which envelopes it takes.
public interface EnvelopeFactory {
    byte getType(Envelope envelope);

    Envelope create(Object address, Object codec);

    boolean accepts(Envelope envelope);
}
