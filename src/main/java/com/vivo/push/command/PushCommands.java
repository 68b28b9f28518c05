/*
 * Delivers push Command objects from this app to another package, either over a ServiceConnector
 * channel or through an explicit Intent that starts the target's push service. sendPackageCommand
 * checks the target and stamps the command with the sender's package. It then encrypts and signs a
 * fixed tag with the local key store and attaches the public key. sendRequest tries the connector
 * first and falls back to an intent. Both paths end in startPushService, which switches to a
 * broadcast when starting the service throws.
 */
package com.vivo.push.command;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.Command;
import com.vivo.push.CommandMessage;
import com.vivo.push.ServiceConnector;
import com.vivo.push.keystore.KeyStoreManager;
import com.vivo.push.util.ConfigUtil;
import com.vivo.push.util.EncodeUtil;
import com.vivo.push.util.EncryptUtil;
import com.vivo.push.util.LogUtil;

import java.util.List;

public final class PushCommands {
    /**
     * 发送包内命令
     */
    public static void sendPackageCommand(Context context, Command command, String pkgName) {
        String TAG = StringDecoder._se_v1("").intern();
        String mErrorPrompt =StringDecoder._se_v1("").intern();
        try {
            // Whether the target is a service package decides both the intent action and the class
            // name set below.
            boolean isPkgService = ConfigUtil.isServicePackage(context, pkgName);
            String mAction = "";
            if (isPkgService) {
                mAction = StringDecoder._se_v1("").intern();
            } else {
                mAction =StringDecoder._se_v1("").intern();
            }

            // An empty pkgName throws into this method's own catch block, so callers see only a
            // log entry and never the exception.
            if(TextUtils.isEmpty(pkgName)) {
                LogUtil.logToClient(context, mErrorPrompt);
                throw new Exception(mErrorPrompt);
            } else if (!(isPkgService || isReceiverRegistered(context, mAction, pkgName))) {
                // A non-service package with no receiver for the action is skipped here without
                // any error.
                return;
            }
            // A command with no package name is stamped with the sender's own package name.
            if (TextUtils.isEmpty(command.getPackageName())) {
                command.setPackageName(context.getPackageName());
            }
            Intent intent = new Intent();
            intent.setFlags(1048576);
            if (!TextUtils.isEmpty(mAction)) {
                intent.setAction(mAction);
            }
            intent.setPackage(pkgName);
            String mPushService = isPkgService ? StringDecoder._se_v1("").intern() :StringDecoder._se_v1("").intern();
            // setClassName makes the intent explicit, aimed at the chosen push service class
            // inside pkgName.
            intent.setClassName(pkgName, mPushService);
            // The same tag string is attached twice, once encrypted with EncryptUtil and once
            // signed with the key store's cryptor, along with the encoded public key of that
            // cryptor.
            intent.putExtra(StringDecoder._se_v1("").intern(),
                    EncryptUtil.getInstance(context).encrypt(
                            TAG));
            // The command writes its own extras before the fixed extra, signature and key are
            // added, so any extra of the same key name written by the command would be overwritten
            // by those later putExtra calls.
            command.writeIntent(intent);
            intent.putExtra(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern());
            intent.putExtra(StringDecoder._se_v1("").intern(), KeyStoreManager.getInstance(context).getCryptor().sign(
                    TAG));
            intent.putExtra(StringDecoder._se_v1("").intern(),
                    EncodeUtil.encode(KeyStoreManager.getInstance(context).getCryptor().getPublicKey()));
            startPushService(context, intent);
        } catch (Exception e) {
            // Every failure, including the empty-package case, ends here as a logged exception.
            LogUtil.logException(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
        }
    }

    private static void startPushService(Context context, Intent intent) throws Exception {
        String TAG = StringDecoder._se_v1("").intern();
        // A null context can neither start a service nor send a broadcast, so it is reported to
        // the caller as an exception.
        if (context == null) {
            LogUtil.logError(TAG, StringDecoder._se_v1("").intern());
            throw new Exception(StringDecoder._se_v1("").intern());
        } else {
            try {
                context.startService(intent);
            } catch (Exception e) {
                // The service could not be started, so the intent goes out as a broadcast
                LogUtil.logException(TAG, StringDecoder._se_v1("").intern(), e);
                // Clearing the component drops the explicit service class, so the broadcast is
                // matched by the action and the package set earlier.
                intent.setComponent(null);
                context.sendBroadcast(intent);
            }

        }
    }

    /**
     * 发送SDK请求
     */
    public static void sendRequest(Context context, String pkgName, Command command) {
        // The system-command flag picks which ServiceConnector instance is used and which service
        // class the fallback intent targets.
        boolean isSystemCommand = command.isSystemCommand();
        ServiceConnector vivoPushConfig = ServiceConnector.getInstance(context, isSystemCommand ?StringDecoder._se_v1("").intern() :StringDecoder._se_v1("").intern());

        boolean handleRestart = vivoPushConfig.isAvailable();

        String mCurrentPackage = context.getPackageName();
        if(TextUtils.isEmpty(command.getPackageName()))
        {
            command.setPackageName(context.getPackageName());
        }
        String TAG = StringDecoder._se_v1("").intern();
        // The connector route is tried only when it is available and the host package differs from
        // one fixed package name. Otherwise the intent route is used directly.
        if (handleRestart && !StringDecoder._se_v1("").intern().equals(mCurrentPackage))
        {
            // The message names the command's package as origin and pkgName as target with an
            // empty Bundle, and it is also stored on the command.
            CommandMessage originPackage = new CommandMessage(command.getPackageName(), pkgName, new Bundle());
            command.setMessage(originPackage);

            // A successful send ends the request, while a failed one is logged to both the log and
            // the client before falling back to the intent.
            if (vivoPushConfig.send(originPackage.getPayload())) {
                return ;
            }
            String mErrorPrompt = StringDecoder._se_v1("").intern();
            LogUtil.logInfo(TAG, mErrorPrompt);
            LogUtil.logToClient(context, mErrorPrompt);
        }
        // Otherwise the command goes to the target package's service through an intent
        Intent intent = new Intent(StringDecoder._se_v1("").intern());
        intent.setPackage(pkgName);
        String mPushService = isSystemCommand ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern();
        intent.setClassName(pkgName, mPushService);
        // Unlike in sendPackageCommand, this intent carries only the command's own extras, with no
        // encrypted tag, signature or public key.
        command.writeIntent(intent);
        try
        {
            // Errors from startPushService, such as a null context, are logged and not rethrown.
            startPushService(context, intent);
        } catch (Exception e) {
            LogUtil.logException(TAG, StringDecoder._se_v1("").intern(), e);
        }
    }

    /**
     * 判断标注广播是否注册
     */
    private static boolean isReceiverRegistered(Context context, String action, String pkgName) {
        String TAG = StringDecoder._se_v1("").intern();
        Intent intent = new Intent(action);
        intent.setPackage(pkgName);
        try {
            List<ResolveInfo> resolveInfos = context.getPackageManager().queryBroadcastReceivers(intent
                    , 576);
            // Any resolved receiver counts, whether the list holds one entry or many.
            if(resolveInfos != null && resolveInfos.size() > 0) {
                return true;
            }
            // A null or empty list logs the action and package before returning false.
            LogUtil.logInfo(TAG, new StringBuilder(StringDecoder._se_v1("").intern())
                .append(action)
                .append(StringDecoder._se_v1("").intern())
                .append(pkgName).toString());
            return false;
        } catch(Exception e) {
            // A failing package manager query is treated the same as finding no receiver.
            LogUtil.logInfo(TAG, StringDecoder._se_v1("").intern());
            return false;
        }
    }
}
