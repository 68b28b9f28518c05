/*
 * Immutable record of a stored message's payload, JSON text and time.
 */
package com.igexin.push.core.action;

import org.json.JSONException;
import org.json.JSONObject;

// A stored push message that is due to run again; the earliest comes first.
public class PendingMessage implements Comparable<PendingMessage> {
    public final byte[] payload;
    public final String message;
    public final long time;

    public PendingMessage(byte[] payload, String message, long time) {
        this.payload = payload;
        this.message = message;
        this.time = time;
    }

    /**
     * Parses the text anew on every call and throws JSONException when it is not a JSON object.
     */
    public final JSONObject toJson() throws JSONException {
        return new JSONObject(message);
    }

    @Override
    public int compareTo(PendingMessage other) {
        // Long.compare orders by time without the overflow a subtraction could give; equal times
        // compare as 0.
        return Long.compare(time, other.time);
    }
}
