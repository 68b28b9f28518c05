/*
 * Each parser gets the intent's message type number and returns one parsed message, or null when
 * the type is not one of its own.
 */
package com.heytap.mcssdk.parser;

import android.content.Context;
import android.content.Intent;

import com.heytap.msp.push.mode.BaseMode;

/**
 * Reads a message of its types from a push intent; null for other types.
 */
public interface PushParser {
    BaseMode parse(Context context, int msgWhat, Intent intent);
}
