/*
 * Applies a pair of requested states to the app's own push service and push receiver through
 * PackageManager. execute reads the major value as the service state and the minor value as the
 * receiver state. The values 0, 1 and 2 map to the PackageManager default, enabled and disabled
 * states, and any other value leaves that component alone. Each target is found by querying the
 * app's own package for an intent action, and only the first match is changed. Nothing happens
 * when the app itself is the configured service package.
 */
package com.vivo.push.click;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.Command;
import com.vivo.push.CommandHandler;
import com.vivo.push.command2.IntPairCommand;
import com.vivo.push.sdk.PushSdkManager;
import com.vivo.push.util.ConfigUtil;
import com.vivo.push.util.LogUtil;

import java.util.List;

/**
 * 组件开关处理类
 */
final class ComponentSwitchTask extends CommandHandler {
    public ComponentSwitchTask(Command command) {
        super(command);
    }

    /**
     * Enables the first service in this package that resolves the intent. It returns true only
     * when it changed the setting, and false when no service matched or it was already explicitly
     * enabled. A service in the default state counts as not enabled and is set to enabled.
     */
    public static boolean enableService(Context context) {
        Intent intent = new Intent(StringDecoder._se_v1("")
.intern());
        intent.setPackage(context.getPackageName());
        // GET_DISABLED_COMPONENTS lets a service that is currently disabled still be found, which
        // is what makes re-enabling it possible.
        List<ResolveInfo> queryIntentServices = context.getPackageManager().queryIntentServices(intent,
                PackageManager.GET_DISABLED_COMPONENTS | PackageManager.GET_RESOLVED_FILTER);
        String tag = StringDecoder._se_v1("").intern();
        if (queryIntentServices == null || queryIntentServices.size() <= 0) {
            LogUtil.error(tag, StringDecoder._se_v1("").intern());
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        ComponentName componentName = new ComponentName(context, queryIntentServices.get(0).serviceInfo.name);
        // 1 is COMPONENT_ENABLED_STATE_ENABLED; returning early avoids a redundant write and makes
        // the method report false.
        if (packageManager.getComponentEnabledSetting(componentName) == 1) {
            LogUtil.debug(tag, StringDecoder._se_v1("").intern());
            return false;
        }
        // The arguments are the ENABLED state and DONT_KILL_APP, so the change is applied without
        // killing the app's process.
        packageManager.setComponentEnabledSetting(componentName, 1, 1);
        LogUtil.debug(tag, StringDecoder._se_v1("").intern());
        return true;
    }

    /**
     * Mirrors enableService but targets state 2, DISABLED, and likewise returns true only when it
     * changed the setting.
     */
    public static boolean disableService(Context context) {
        Intent intent = new Intent(StringDecoder._se_v1("").intern());
        intent.setPackage(context.getPackageName());
        List<ResolveInfo> queryIntentServices = context.getPackageManager().queryIntentServices(intent,
                PackageManager.GET_DISABLED_COMPONENTS | PackageManager.GET_RESOLVED_FILTER);
        String tag = StringDecoder._se_v1("").intern();
        if (queryIntentServices == null || queryIntentServices.size() <= 0) {
            LogUtil.error(tag, StringDecoder._se_v1("").intern());
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        ComponentName componentName = new ComponentName(context, queryIntentServices.get(0).serviceInfo.name);
        if (packageManager.getComponentEnabledSetting(componentName) == 2) {
            LogUtil.debug(tag, StringDecoder._se_v1("").intern());
            return false;
        }
        packageManager.setComponentEnabledSetting(componentName, 2, 1);
        LogUtil.debug(tag, StringDecoder._se_v1("").intern());
        return true;
    }

    /**
     * Returns receivers in this package matching the first action, or matching a second action
     * when the first yields nothing. Query exceptions are swallowed, so the result can be null or
     * empty and callers must check both.
     */
    private static List<ResolveInfo> queryReceivers(Context context) {
        Intent intent = new Intent(StringDecoder._se_v1("").intern());
        intent.setPackage(context.getPackageName());
        List<ResolveInfo> list = null;
        try {
            list = context.getPackageManager().queryBroadcastReceivers(intent,
                    PackageManager.GET_DISABLED_COMPONENTS | PackageManager.GET_RESOLVED_FILTER);
        } catch (Exception e) {
        }
        // The fallback query runs both when the first query threw, leaving list null, and when it
        // matched nothing.
        if (list == null || list.size() <= 0) {
            Intent intent2 = new Intent(StringDecoder._se_v1("").intern());
            intent2.setPackage(context.getPackageName());
            try {
                list = context.getPackageManager().queryBroadcastReceivers(intent2,
                        PackageManager.GET_DISABLED_COMPONENTS | PackageManager.GET_RESOLVED_FILTER);
            } catch (Exception e) {
            }
        }
        return list;
    }

    @Override
    public final void execute(Command command) {
        // Skips the whole command inside the service package itself, so that package never
        // switches its own components.
        String servicePackage = ConfigUtil.getServicePackageName(this.context);
        if (this.context.getPackageName().equals(servicePackage)) {
            return;
        }
        // The cast assumes the dispatcher only routes IntPairCommand here; any other type throws
        // ClassCastException.
        IntPairCommand intPairCommand = (IntPairCommand) command;
        int serviceState = intPairCommand.getMajor();
        int receiverState = intPairCommand.getMinor();
        String message = StringDecoder._se_v1("").intern() + serviceState + StringDecoder._se_v1("").intern() + receiverState;
        String tag = StringDecoder._se_v1("").intern();
        LogUtil.debug(tag, message);
        // This log text is shared by the service and receiver branches for the case where the
        // component is already in the default state.
        String unchangedMessage = StringDecoder._se_v1("").intern();
        if (serviceState == 2) {
            disableService(this.context);
        } else if (serviceState == 1) {
            enableService(this.context);
        } else if (serviceState == 0) {
            // State 0 resets the service to COMPONENT_ENABLED_STATE_DEFAULT, so the manifest
            // declaration decides again. It follows the same query, compare and set steps as the
            // helpers above, inline.
            Context context = this.context;
            Intent intent = new Intent(StringDecoder._se_v1("").intern());
            intent.setPackage(context.getPackageName());
            List<ResolveInfo> queryIntentServices = context.getPackageManager().queryIntentServices(intent,
                    PackageManager.GET_DISABLED_COMPONENTS | PackageManager.GET_RESOLVED_FILTER);
            if (queryIntentServices == null || queryIntentServices.size() <= 0) {
                LogUtil.error(tag, StringDecoder._se_v1("").intern());
            } else {
                PackageManager packageManager = context.getPackageManager();
                ComponentName componentName = new ComponentName(context, queryIntentServices.get(0).serviceInfo.name);
                if (packageManager.getComponentEnabledSetting(componentName) == 0) {
                    LogUtil.debug(tag, unchangedMessage);
                } else {
                    packageManager.setComponentEnabledSetting(componentName, 0, 1);
                    LogUtil.debug(tag, StringDecoder._se_v1("").intern());
                }
            }
        }
        // Receiver handling runs after the service step, whatever that step did. For example,
        // major 1 and minor 2 enables the service and then disables the receiver.
        if (receiverState == 2) {
            Context context = this.context;
            List<ResolveInfo> receivers = queryReceivers(context);
            if (receivers == null || receivers.size() <= 0) {
                LogUtil.error(tag, StringDecoder._se_v1("").intern());
            } else {
                // Only the first resolved receiver is used, and an empty class name leaves every
                // state unchanged.
                String receiverName = receivers.get(0).activityInfo.name;
                String logMessage;
                if (TextUtils.isEmpty(receiverName)) {
                    logMessage = StringDecoder._se_v1("").intern();
                } else {
                    PackageManager packageManager = context.getPackageManager();
                    ComponentName componentName = new ComponentName(context, receiverName);
                    if (packageManager.getComponentEnabledSetting(componentName) != 2) {
                        packageManager.setComponentEnabledSetting(componentName, 2, 1);
                        logMessage = StringDecoder._se_v1("").intern();
                    } else {
                        logMessage = StringDecoder._se_v1("").intern();
                    }
                }
                LogUtil.debug(tag, logMessage);
            }
            // release runs whenever disabling is requested, even when no receiver was found or the
            // receiver was already disabled.
            PushSdkManager.getInstance().release();
        } else if (receiverState == 1) {
            Context context = this.context;
            List<ResolveInfo> receivers = queryReceivers(context);
            if (receivers == null || receivers.size() <= 0) {
                LogUtil.error(tag, StringDecoder._se_v1("").intern());
                // Returning here ends execute early, which only skips the remaining log calls.
                return;
            }
            String receiverName = receivers.get(0).activityInfo.name;
            if (TextUtils.isEmpty(receiverName)) {
                LogUtil.debug(tag, StringDecoder._se_v1("").intern());
                return;
            }
            PackageManager packageManager = context.getPackageManager();
            ComponentName componentName = new ComponentName(context, receiverName);
            // The state is written only when it differs from enabled, the same compare-then-set
            // pattern as the service helpers.
            if (packageManager.getComponentEnabledSetting(componentName) != 1) {
                packageManager.setComponentEnabledSetting(componentName, 1, 1);
                LogUtil.debug(tag, StringDecoder._se_v1("").intern());
                return;
            }
            LogUtil.debug(tag, StringDecoder._se_v1("").intern());
        } else if (receiverState == 0) {
            Context context = this.context;
            List<ResolveInfo> receivers = queryReceivers(context);
            if (receivers != null && receivers.size() > 0) {
                String receiverName = receivers.get(0).activityInfo.name;
                if (TextUtils.isEmpty(receiverName)) {
                    LogUtil.debug(tag, StringDecoder._se_v1("").intern());
                    return;
                }
                PackageManager packageManager = context.getPackageManager();
                ComponentName componentName = new ComponentName(context, receiverName);
                if (packageManager.getComponentEnabledSetting(componentName) != 0) {
                    // 0 restores the default state, again with DONT_KILL_APP.
                    packageManager.setComponentEnabledSetting(componentName, 0, 1);
                    LogUtil.debug(tag, StringDecoder._se_v1("").intern());
                    return;
                }
                LogUtil.debug(tag, unchangedMessage);
                return;
            }
            // Reached only when neither action matched a receiver, or both queries failed.
            LogUtil.error(tag, StringDecoder._se_v1("").intern());
        }
    }
}
