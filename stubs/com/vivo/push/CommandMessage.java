// Stand-in for the vivo push SDK's message to the phone's push app over its binder link (not in the tree):
// a Bundle that carries the sending and the target package, and the command written into it.
package com.vivo.push;

import android.os.Bundle;

import apkmanager.stringen.v1.StringDecoder;

public final class CommandMessage {
    private final Bundle payload;

    public CommandMessage(String packageName, String targetPackage, Bundle bundle) {
        this.payload = bundle;
        bundle.putString(StringDecoder._se_v1("").intern(), packageName);
        bundle.putString(StringDecoder._se_v1("").intern(), targetPackage);
    }

    public Bundle getPayload() {
        return this.payload;
    }
}
