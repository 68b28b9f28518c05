/*
 * Packs a push task's status into an intent and sends it to one package through
 * MzSystemUtils.sendMessageFromBroadcast. The public methods differ only in the method name they
 * put into the intent.
 */
package com.meizu.cloud.pushsdk.platform;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushsdk.platform.message.BasicPushStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;

/**
 * Hands the status of a push task to the app's push receiver.
 */
public class PlatformMessageSender {
    public static void sendSubAliasStatus(Context context, String packageName, SubAliasStatus status) {
        send(context, packageName, StringDecoder._se_v1("").intern(), status);
    }

    public static void sendUnRegisterStatus(Context context, String packageName, UnRegisterStatus status) {
        send(context, packageName, StringDecoder._se_v1("").intern(), status);
    }

    private static void send(Context context, String packageName, String method, BasicPushStatus status) {
        // No action is set on the intent; sendMessageFromBroadcast receives the action separately,
        // along with the target package.
        Intent intent = new Intent();
        intent.putExtra(StringDecoder._se_v1("").intern(), method);
        // Resolves to putExtra(String, Serializable) because BasicPushStatus is Serializable, so
        // any field a subclass adds must be serializable as well for the status to arrive.
        intent.putExtra(StringDecoder._se_v1("").intern(), status);
        MzSystemUtils.sendMessageFromBroadcast(context, intent, StringDecoder._se_v1("").intern(), packageName);
    }
}
