/*
 * start runs under the object's lock and brings the client up in a fixed order. It sets the
 * context and package name, then the manifest values, file paths, the task scheduler with its
 * handler, and the session with its database. After that come the sdk modules and remote config,
 * then timers, reports and the first connect attempt. handleAction carries out the server's start
 * and stop commands on the session's connection.
 */
package com.igexin.push.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.c.a.base64.TaskExecutor;
import com.igexin.log.LogHelper;
import com.igexin.push.core.dispatch.PushActionHandler;
import com.igexin.push.core.settings.RemoteConfig;
import com.igexin.push.report.ReportManager;
import com.igexin.push.timer.NetworkWatchdogTimer;
import com.igexin.push.timer.PollingTimerTask;
import com.igexin.push.util.FileStore;
import com.igexin.push.util.IntentBuilder;

/**
 * Starts the push client in its host (its configuration, the task scheduler, the stored values,
 * the core, its timers and reports, and the connection) and carries out its switch commands.
 */
public class CoreManager {
    public static final int ACTION_START = 11;
    public static final int ACTION_STOP = 12;
    private static final CoreManager instance = new CoreManager();

    public static CoreManager getInstance() {
        return instance;
    }

    public final synchronized void start(Context context) {
        // Set first because the later steps read PushConfig.context; the application context is
        // kept rather than the caller's.
        PushConfig.context = context.getApplicationContext();
        PushConfig.packageName = PushConfig.context.getPackageName();
        loadMetaData(PushConfig.context);
        FileStore.initPaths();
        TaskExecutor executor = TaskExecutor.getInstance();
        executor.initialize(PushConfig.context);
        executor.registerHandler(PushActionHandler.getInstance());
        ClientSession session = ClientSession.Holder.getInstance();
        // The database is opened and the stores loaded before the modules, timers and connect
        // attempt that follow.
        session.start(PushConfig.context);
        PushActionHandler.initSdkModules();
        // This RemoteConfig is the core.settings class, not the config package's class of the same
        // name.
        new RemoteConfig().loadConfig();
        // initialized becomes true before the timers and the connect attempt start.
        PushConfig.initialized = true;
        NetworkWatchdogTimer.getInstance().start();
        com.igexin.push.connection.ConnectionManager.start();
        PollingTimerTask.InstanceHolder.getInstance().startPolling();
        ReportManager.getInstance().update();
        session.sender.connection.tryConnect();
    }

    // the app's id, key and secret from its manifest
    private static void loadMetaData(Context context) {
        // appId comes from the manifest info even when there is no meta-data, while the key and
        // name are read only with meta-data. Any failure is logged and leaves the fields as they
        // were.
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            PushConfig.appId = IntentBuilder.getManifestValue(info);
            if (info.metaData != null) {
                PushConfig.appKey = info.metaData.getString(StringDecoder._se_v1("").intern());
                PushConfig.appName = String.valueOf(info.loadLabel(context.getPackageManager()));
            }
        } catch (Exception e) {
            LogHelper.logException(e);
        }
    }

    /**
     * Returns true only for the two known actions. For example, handleAction(12, 0) sets
     * pushStatus to 0, disconnects and returns true, while handleAction(11, x) ignores x, sets the
     * status to 1 and tries to connect.
     */
    public static boolean handleAction(int action, int value) {
        ClientSession.Sender sender = ClientSession.Holder.getInstance().sender;
        if (action == ACTION_START) {
            PushConfig.pushStatus = 1;
            sender.connection.tryConnect();
            return true;
        }
        if (action == ACTION_STOP) {
            PushConfig.pushStatus = value;
            sender.connection.disconnect();
            return true;
        }
        return false;
    }
}
