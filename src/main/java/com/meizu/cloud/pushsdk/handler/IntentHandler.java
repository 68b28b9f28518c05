/*
 * Contract for one link of the receiver's handler chain; handleIntent returns true to stop the
 * chain.
 */
package com.meizu.cloud.pushsdk.handler;

import android.content.Intent;

/**
 * Handles the push intents of one type (its flag).
 */
public interface IntentHandler {
    boolean handleIntent(Intent intent);

    boolean matches(Intent intent);

    int getFlag();
}
