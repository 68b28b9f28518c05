// Stand-in for the push client's phone-maker message handling (not in the tree): the brand code
// of the loaded maker's channel, if any.
package com.igexin.assist.action;

import com.igexin.assist.control.AbstractPushManager;
import com.igexin.assist.sdk.AssistSdk;

public class MessageManger {
    private static final MessageManger instance = new MessageManger();

    public static MessageManger getInstance() {
        return instance;
    }

    public String getBrandCode() {
        AbstractPushManager pushManager = AssistSdk.getInstance().pushManager;
        return pushManager != null ? pushManager.getBrandCode() : null;
    }
}
