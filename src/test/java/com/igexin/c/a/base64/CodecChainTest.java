/*
 * Builds a chain of three Step codecs that each append their mark. Encoding, started from the
 * third codec, applies the codecs from first to last. Decoding, started from the same codec,
 * applies them in reverse. The first codec's decode wraps its text in a Result. A lone codec whose
 * decode returns null makes decodeChain return null.
 */
package com.igexin.c.a.base64;

import static org.junit.Assert.assertEquals;

import com.igexin.common.base.task.event.PushPacket;

import org.junit.Test;

public class CodecChainTest {

    /**
     * Wraps the final decoded text so that the end of decoding yields a packet.
     */
    static class Result extends PushPacket {
        final String text;

        Result(String text) {
            this.text = text;
        }

        @Override
        public int getType() {
            return 0;
        }
    }

    /**
     * A codec that appends mark in both directions. When last is true, decode returns a Result
     * instead of a String.
     */
    static class Step extends CodecChain {
        final String mark;
        final boolean last;

        Step(String mark, boolean last) {
            super(mark, (byte) 0);
            this.mark = mark;
            this.last = last;
        }

        @Override
        public Object encode(Object data) {
            return data + mark;
        }

        @Override
        public Object decode(Object data) {
            // Accepts either a String or a Result from the step before it.
            String text = (data instanceof Result ? ((Result) data).text : (String) data) + mark;
            return last ? new Result(text) : text;
        }
    }

    @Test
    public void encodeRunsTheEarlierCodecsFirstAndDecodeTheReverse() throws Exception {
        CodecChain first = new Step("1", true);
        CodecChain second = new Step("2", false);
        CodecChain third = new Step("3", false);
        // each codec links itself in before the next one, so the chain is built from its end
        second.linkBefore(third);
        first.linkBefore(second);
        // Starting at the third codec, "x" gains 1, then 2, then 3.
        assertEquals("x123", third.encodeChain(null, "x"));
        // In reverse, the third codec appends 3, the second 2, and the first 1 and wraps the text.
        assertEquals("x321", ((Result) third.decodeChain(null, "x")).text);
        // a codec that returns nothing ends the decoding there
        assertEquals(null, new Step("n", false) {
            @Override
            public Object decode(Object data) {
                return null;
            }
        }.decodeChain(null, "x"));
    }
}
