// Stand-in for the push client's phone-maker channel manager (not in the tree): supported only
// when a maker's channel is loaded and the phone supports it.
package com.igexin.assist.sdk;

import com.igexin.assist.control.AbstractPushManager;

public class AssistManager {
    private static final AssistManager instance = new AssistManager();

    public static AssistManager getInstance() {
        return instance;
    }

    public boolean isSupported() {
        AbstractPushManager pushManager = AssistSdk.getInstance().pushManager;
        return pushManager != null && pushManager.isSupport();
    }
}
