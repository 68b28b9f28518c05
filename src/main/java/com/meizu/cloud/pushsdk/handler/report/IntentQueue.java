/*
 * Buffers incoming intents and replays them as service starts once a particular broadcast arrives.
 * addIntent keeps at most one pending intent per upload package name by dropping an older intent
 * whose message names the same package. The receiver registered in the constructor calls
 * flushQueue, which drains the list in insertion order. Every drained intent except the last has
 * its notification sound, lights and vibration switched off, and each is then handed to a shared
 * executor that waits one second before starting the service.
 */
package com.meizu.cloud.pushsdk.handler.report;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.H299b8be0;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.util.executor.SingleThreadExecutor;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.model.AdvanceSetting;
import com.meizu.cloud.pushsdk.notification.model.AdvanceSettingEx;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 *
 * 维护一个intent队列，同一包名只保留最新的一条
 * 流程：
 * 1、把接收到的intent单独存储起来，组成列表
 * 2、收到回传广播后依次分发列表里的intent
 * 3、除最后一个外的intent静默通知
 */
public class IntentQueue {
    private BroadcastReceiver receiver;
    private Context context;
    private List<Intent> pendingIntents;

    public IntentQueue(Context context) {
        // Keeps the application context, which outlives any Activity, because the receiver and the
        // delayed service starts use it long after construction.
        this.context = context.getApplicationContext();
        // Registration happens here, so a flush broadcast can be handled as soon as the object
        // exists, even before anything is queued.
        registerReceiver();
    }

    /**
     * 添加到消息队列
     */
    public void addIntent(Intent intent, final String packageName) {
        // A null intent or an empty package name is silently ignored and never enters the queue.
        if (null == intent || TextUtils.isEmpty(packageName)) {
            return;
        }

        if (pendingIntents != null) {
            Iterator<Intent> iterator = pendingIntents.iterator();

            while (iterator.hasNext()) {
                Intent item = iterator.next();
                // Queued intents without a MessageV3 extra, or whose message has no upload package
                // name, are never replaced by later intents.
                MessageV3 message = (MessageV3)item.getParcelableExtra(H299b8be0._se_v1("")
                        .intern());
                if (null != message && null != message.getUploadDataPackageName()) {
                    // The comparison ignores case, so "Com.App" and "com.app" count as the same
                    // package.
                    if (packageName.equalsIgnoreCase(message.getUploadDataPackageName())) {
                        // 存在相同包名的消息，删除老消息
                        pendingIntents.remove(item);
                        break;
                    }
                }
            }
        } else {
            pendingIntents = new ArrayList<>();
        }

        // The new intent always goes to the end, so a replaced package moves to the back and
        // becomes the audible last entry if nothing else is added after it.
        pendingIntents.add(intent);
        DebugLogger.d(H299b8be0._se_v1("")
                .intern(), H299b8be0._se_v1("")
                .intern() + pendingIntents);
    }

    /**
     * 消息分发处理
     */
    private void flushPending() {
        // A queue that was never created or is already empty makes a flush do nothing.
        if (null == pendingIntents || pendingIntents.size() == 0) {
            return;
        }

        // The size is taken before draining because iterator.remove shrinks the list; with three
        // queued intents, indices 0 and 1 are muted and index 2 keeps its sound.
        int length = pendingIntents.size();

        int index = 0;
        Iterator<Intent> iterator = pendingIntents.iterator();
        while (iterator.hasNext()) {
            Intent item = iterator.next();
            // 除最后一个外均静默，所有intent都响应
            if (index != (length - 1)) {
                muteNotification(item);
            }

            startServiceDelayed(item);
            // Each intent is removed as it is dispatched, so a later broadcast does not start the
            // same intents again.
            iterator.remove();

            ++index;
        }
    }

    private void startServiceDelayed(final Intent item) {
        // The one-second wait runs on the executor's thread, so the receiver callback returns
        // without blocking.
        SingleThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String TAG = H299b8be0._se_v1("")
                        .intern();
                try {
                    // 延后一秒启动服务
                    Thread.sleep(1000);
                    DebugLogger.d(TAG, H299b8be0._se_v1("")
                            .intern() + item);
                    context.startService(item);
                } catch (Exception e) {
                    DebugLogger.e(TAG, H299b8be0._se_v1("")
                            .intern() + e.getMessage());
                }
            }
        });
    }

    /**
     * 注册广播回调，收到后分发队列中的intent
     */
    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(H299b8be0._se_v1("")
                .intern());

        // An existing receiver instance is reused instead of building a second callback object.
        if (null == receiver) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The action is compared ignoring case; broadcasts with any other action leave
                    // the queue untouched.
                    if (!H299b8be0._se_v1("")
                            .intern().equalsIgnoreCase(intent.getAction())) {
                        return;
                    }
                    flushQueue(IntentQueue.this);
                }
            };
        }

        // The push service sends this broadcast from its own app
        if (Build.VERSION.SDK_INT >= 33) {
            // From API 33 a receiver for non-system broadcasts must state whether it is exported;
            // exporting lets a broadcast sent by another app reach it.
            context.registerReceiver(receiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, intentFilter);
        }
    }

    private void muteNotification(Intent intent) {
        MessageV3 message = (MessageV3) intent.getParcelableExtra(H299b8be0._se_v1("")
                .intern());
        if (message == null) {
            return;
        }

        AdvanceSetting advanceSetting = message.getAdvanceSetting();
        AdvanceSettingEx advanceSettingEx = message.getAdvanceSettingEx();
        // Both settings objects must be present; otherwise the intent is delivered with its
        // notification settings unchanged.
        if (advanceSetting != null && advanceSettingEx != null) {
            // The changes are made on the MessageV3 object read from the extra, clearing the sound
            // title and turning off sound, lights and vibration.
            advanceSettingEx.setSoundTitle(null);
            advanceSetting.getNotifyType().setSound(false);
            advanceSetting.getNotifyType().setLights(false);
            advanceSetting.getNotifyType().setVibrate(false);
        }
    }

    /**
     * Static entry point that the receiver's anonymous class uses to drain this queue.
     */
    public static void flushQueue(IntentQueue intentQueue) {
        intentQueue.flushPending();
    }

}
