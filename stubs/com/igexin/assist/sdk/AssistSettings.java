// Stand-in for the push client's phone-maker channel settings (not in the tree): on when a
// maker's channel is loaded.
package com.igexin.assist.sdk;

public class AssistSettings {
    private static final AssistSettings instance = new AssistSettings();

    public static AssistSettings getInstance() {
        return instance;
    }

    public boolean isEnabled() {
        return AssistSdk.getInstance().pushManager != null;
    }
}
