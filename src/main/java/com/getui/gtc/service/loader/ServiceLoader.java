/*
 * Runs one SDK load on its own HandlerThread. The constructor starts the thread and its handler;
 * sendLoadRequest packs five strings into a Bundle and posts it; the handler passes that Bundle to
 * pushInterface.loadSdk and reports the result through BindCallback. After one message with a
 * non-negative what, the thread quits and the handler is cleared, so later sendLoadRequest calls
 * are dropped. If pushInterface is still null when the message arrives, the resulting exception is
 * caught and reported as a failed load.
 */
package com.getui.gtc.service.loader;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Pair;

import apkmanager.stringen.v1.H299b8be0;

import com.getui.gtc.base.util.CommonUtil;
import com.getui.gtc.log.LogUtils;
import com.igexin.push.GtPushInterface;

/**
 * 服务加载类，在单独的线程中通过 {@link GtPushInterface} 加载 sdk
 */
public final class ServiceLoader {

    /**
     * Cleared on the loader thread after the load; sendLoadRequest checks it before posting.
     */
    Handler handler;

    public GtPushInterface pushInterface;

    public ServiceLoader(final BindCallback callback) {
        // Each ServiceLoader starts its own thread at construction, before any request is sent.
        HandlerThread thread = new HandlerThread(H299b8be0._se_v1("").intern());
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public final void handleMessage(Message message) {
                try {
                    // what 小于 0 时只回调失败，不结束线程
                    if (message.what < 0) {
                        if (callback != null) {
                            callback.onLoadResult(false);
                        }
                        return;
                    }
                    Bundle data = message.getData();
                    boolean success = pushInterface.loadSdk(data);

                    if (callback != null) {
                        callback.onLoadResult(success);
                    }
                } catch (Exception e) {
                    LogUtils.warnThrowable(e);
                    if (callback != null) {
                        callback.onLoadResult(false);
                    }
                }
                // Reached after every non-negative message, whether loadSdk succeeded, failed or
                // threw; the looper stops and the handler can no longer receive messages.
                thread.quit();
                handler = null;
            }
        };
    }

    /**
     * 在自身声明的 service 中查找继承自目标类（最多向上查找 5 层）的组件
     *
     * @param context     应用上下文
     * @param baseService 目标父类
     */
    public static Pair<ServiceInfo, Class> findServiceComponent(Context context, Class baseService) {
        try {
            PackageInfo selfPackageInfo = CommonUtil.getPackageInfoForSelf(context);
            // A package that declares no services is logged and falls through to the pair of
            // nulls.
            if (selfPackageInfo.services != null && selfPackageInfo.services.length > 0) {
                for (ServiceInfo serviceInfo : selfPackageInfo.services) {
                    try {
                        // Each declared service class is loaded by name, and classes that fail to
                        // load are skipped by the inner catch.
                        Class findServiceClass = Class.forName(serviceInfo.name);
                        // The base class itself never matches; only its subclasses do.
                        if (findServiceClass != baseService) {
                            Class superclass = findServiceClass;
                            // The walk compares at most five classes, starting with the service
                            // class itself, so a base up to four levels above the service class is
                            // found and one five levels above is not. A null baseService ends the
                            // walk without a match.
                            for (int i = 5; superclass != null && baseService != null && i > 0; i--) {
                                if (superclass == baseService) {
                                    return Pair.create(serviceInfo, findServiceClass);
                                } else if (superclass.getSuperclass() == null) {
                                    break;
                                } else {
                                    superclass = superclass.getSuperclass();
                                }
                            }
                        }
                    } catch (Throwable ignored) {
                    }
                }
            } else {
                LogUtils.warn(H299b8be0._se_v1("").intern());
            }
        } catch (Throwable e) {
            LogUtils.error(H299b8be0._se_v1("").intern(), e);
        }
        // When there is no match or an error occurs, the result is a Pair holding two nulls, never
        // null itself.
        return Pair.create(null, null);
    }

    /**
     * 发送加载请求，在加载线程中执行
     */
    public final void sendLoadRequest(String gtcJarLocalPath,
                                      String honorServices,
                                      String xmAction,
                                      String meizuAction,
                                      String oppoAction) {
        Bundle bundle = new Bundle();
        bundle.putString(H299b8be0._se_v1("").intern(), gtcJarLocalPath);
        bundle.putString(H299b8be0._se_v1("").intern(), honorServices);
        bundle.putString(H299b8be0._se_v1("").intern(), xmAction);
        bundle.putString(H299b8be0._se_v1("").intern(), meizuAction);
        bundle.putString(H299b8be0._se_v1("").intern(), oppoAction);

        Message message = Message.obtain();
        message.setData(bundle);
        // A what of 0 takes the load path in the handler, not the failure-only path used for
        // negative values.
        message.what = 0;

        // Once the handler has been cleared after a load, the message is silently not sent and no
        // callback follows.
        if (handler != null) {
            message.setTarget(handler);
            message.sendToTarget();
        }
    }
}
