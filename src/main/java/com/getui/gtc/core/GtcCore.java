/*
 * Runs the core runtime as a process-wide singleton that sends its work to one background
 * HandlerThread. Creating the instance sets up the client id, dynamic config and collection tasks
 * on the calling thread. It then queues a job that builds an SdkInfo and hands it to the
 * StubManager. Each public method only posts a Runnable to the same handler, so jobs run one at a
 * time, in posting order, after that first job. Each posted job catches its own exceptions and
 * logs them, so a failure does not end the thread's queue.
 */
package com.getui.gtc.core;

import android.os.Handler;
import android.os.HandlerThread;

import apkmanager.stringen.v1.H299b8be0;

import com.getui.gtc.api.GtcIdCallback;
import com.getui.gtc.api.SdkInfo;
import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.collect.TaskStarter;
import com.getui.gtc.dyc.config.ConfigApi;
import com.getui.gtc.entity.PushConfig;
import com.getui.gtc.id.ClientIdManager;
import com.getui.gtc.loader.StubManager;
import com.getui.gtc.server.ServerManager;
import com.getui.gtc.i.dyc.DycConfigManager;
import com.getui.gtc.log.LogUtils;

import java.util.Arrays;
import java.util.Map;

public final class GtcCore {

    private final Handler handler;
    final StubManager stubManager;

    private GtcCore() {
        // The thread is started before getLooper() is read, and getLooper() waits until the
        // started thread has its looper, so the Handler is bound to this background thread and not
        // to the caller's.
        HandlerThread thread = new HandlerThread(H299b8be0._se_v1("").intern());
        thread.start();
        handler = new Handler(thread.getLooper());
        // These calls run in this order, synchronously, on whichever thread first touches
        // InstanceHolder, and they finish before the first job is queued.
        stubManager = StubManager.InstanceHolder.getInstance();
        ClientIdManager.initialize();
        DycConfigManager.InstanceHolder.getInstance();
        TaskStarter.startTasks();

        handler.post(new Runnable() {
            @Override
            public final void run() {
                try {
                    // The app id and client id are read when this job runs on the handler thread,
                    // not when the constructor ran.
                    SdkInfo.Builder builder = new SdkInfo.Builder()
                            .moduleName(H299b8be0._se_v1("").intern())
                            .version(H299b8be0._se_v1("").intern())
                            .appid(ClientIdManager.appId)
                            .cid(ClientIdManager.clientId)
                            .psUrl(String.format(H299b8be0._se_v1("").intern(),
                                                 ServerManager.getServer(H299b8be0._se_v1("").intern())));
                    // Each Class.forName probe is separate, so a missing class only skips its own
                    // stub: the stub is added when the class loads, and a debug line is logged
                    // when it is absent.
                    try {
                        Class.forName(H299b8be0._se_v1("").intern());
                        builder.addStub(H299b8be0._se_v1("").intern(), false);
                    } catch (ClassNotFoundException cne) {
                        LogUtils.debug(H299b8be0._se_v1("").intern());
                    }
                    try {
                        Class.forName(H299b8be0._se_v1("").intern());
                        builder.addStub(H299b8be0._se_v1("").intern(), false);
                    } catch (ClassNotFoundException cne) {
                        LogUtils.debug(H299b8be0._se_v1("").intern());
                    }
                    // The SdkInfo is built and passed on even when neither probe succeeded.
                    stubManager.refresh(builder.build());
                } catch (Throwable e) {
                    LogUtils.warnThrowable(e);
                }
            }
        });
    }

    /**
     * Returns ClientIdManager.clientId as it stands at the moment of the call, without waiting for
     * the callback registration, which is queued and happens later on the handler thread.
     */
    public final String fetchCid(final GtcIdCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ClientIdManager.registerCallback(callback);
                } catch (Exception e) {
                    LogUtils.errorThrowable(e);
                }
            }
        });
        LogUtils.debug(H299b8be0._se_v1("").intern() + ClientIdManager.clientId);
        return ClientIdManager.clientId;
    }

    /**
     * The caller returns at once, and the mode code reaches TaskStarter.dispatchCode only after
     * every job posted earlier has run.
     */
    public final void setMode(final int mode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    TaskStarter.dispatchCode(mode);
                } catch (Throwable e) {
                    LogUtils.warnThrowable(e);
                }
            }
        });
    }

    /**
     * It shares the handler with the constructor's job, so this refresh always runs after the
     * initial one.
     */
    public final void updateSdkInfo(final SdkInfo info) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    stubManager.refresh(info);
                } catch (Throwable e) {
                    LogUtils.warnThrowable(e);
                }
            }
        });
    }

    /**
     * For each id, removes the matching item from the first stored config record that contains it;
     * a null array does nothing.
     */
    public final void removeIds(final int[] ids) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (ids == null) {
                        return;
                    }
                    LogUtils.debug(H299b8be0._se_v1("").intern() + Arrays.toString(ids));
                    // All configs are reloaded for every id, so a record rewritten for an earlier
                    // id is read back in its updated form.
                    for (int id : ids) {
                        Map<String, Map<String, String>> map =
                                ConfigApi.getAllConfigs(GtcProvider.context());
                        // A null map ends the whole job, so later ids in the array are skipped
                        // too.
                        if (map == null) {
                            return;
                        }
                        for (Map.Entry<String, Map<String, String>> entry : map.entrySet()) {
                            Map<String, String> recordMap = entry.getValue();
                            if (recordMap == null) {
                                continue;
                            }
                            PushConfig config = PushConfig.parse(recordMap);
                            if (config == null) {
                                continue;
                            }
                            PushConfig.ConfigItem item = config.findItem(id);
                            if (item == null) {
                                continue;
                            }
                            LogUtils.debug(H299b8be0._se_v1("").intern() + id + H299b8be0._se_v1("").intern());
                            // On a match, the stub for the item's url is dropped and the item is
                            // removed. The re-serialised config is then put back into the record
                            // and persisted under the same key. The break moves on to the next id,
                            // so only the first matching record per id changes.
                            stubManager.removeStub(item.url);
                            config.items.remove(id);
                            recordMap.put(H299b8be0._se_v1("").intern(), config.toJson());
                            ConfigApi.putConfig(GtcProvider.context(), entry.getKey(), recordMap);
                            break;
                        }
                    }
                } catch (Throwable e) {
                    LogUtils.warnThrowable(e);
                }
            }
        });
    }

    /**
     * The static field is created when InstanceHolder is first initialised, so the constructor,
     * its thread and the setup calls run once per class loader, on first use of getInstance.
     */
    public static final class InstanceHolder {
        private static final GtcCore instance = new GtcCore();

        public static GtcCore getInstance() {
            return instance;
        }
    }
}
