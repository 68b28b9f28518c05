// Stand-in for the push client's phone-maker channel check (not in the tree): the phone is
// supported when the loaded maker's channel supports it.
package com.igexin.assist.sdk;

import android.content.Context;

public class AssistPushManager {
    public static boolean checkSupportDevice(Context context) {
        return AssistManager.getInstance().isSupported();
    }
}
