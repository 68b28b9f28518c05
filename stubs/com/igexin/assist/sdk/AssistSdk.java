// Stand-in for the push client's phone-maker channel loader (not in the tree): no maker's channel
// is bundled, so it holds none.
package com.igexin.assist.sdk;

import com.igexin.assist.control.AbstractPushManager;

public class AssistSdk {
    private static final AssistSdk instance = new AssistSdk();
    public AbstractPushManager pushManager;

    public static AssistSdk getInstance() {
        return instance;
    }
}
