// Stand-in for the vivo push SDK's manager of its link to the phone's push app (not in the tree):
// release() drops the link, which this stand-in never opens.
package com.vivo.push.sdk;

public final class PushSdkManager {
    private static final PushSdkManager INSTANCE = new PushSdkManager();

    private PushSdkManager() {
    }

    public static PushSdkManager getInstance() {
        return INSTANCE;
    }

    public void release() {
    }
}
