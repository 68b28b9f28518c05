/*
 * Reads one boolean from a private preferences file on each call. It gives false when the file or
 * flag is absent, so the switch starts off.
 */
package com.igexin.sdk.main;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

// Whether the app has switched the push client's start on.
public class SdkInitSwitch {
    private final Context context;

    public SdkInitSwitch(Context context) {
        this.context = context;
    }

    public boolean isSwitchOn() {
        return context.getSharedPreferences(StringDecoder._se_v1("").intern(), Context.MODE_PRIVATE)
                .getBoolean(StringDecoder._se_v1("").intern(), false);
    }
}
