/*
 * Process-wide singleton that forwards each call to the GtcCore instance from
 * GtcCore.InstanceHolder. loadSdk hands an SdkInfo to updateSdkInfo and removeExt hands the ids to
 * removeIds. Listener registration first obtains that instance and then adds the listener to
 * DycManager.
 */
package com.getui.gtc.api;

import android.content.Context;

import com.getui.gtc.core.GtcCore;
import com.getui.gtc.dyc.DycManager;

/**
 * gtc 对外入口：首次调用时启动 client id、动态配置及上报任务
 */
public final class GtcManager {

    private static final GtcManager INSTANCE = new GtcManager();

    private GtcManager() {
    }

    public static GtcManager getInstance() {
        return INSTANCE;
    }

    public void loadSdk(SdkInfo info) {
        GtcCore.InstanceHolder.getInstance().updateSdkInfo(info);
    }

    /**
     * @param module 调用方模块
     * @param ids    要移除的配置条目 id
     */
    public void removeExt(String module, int[] ids) {
        GtcCore.InstanceHolder.getInstance().removeIds(ids);
    }

    public void addOnDycEnableChangedListener(Context context, OnDycEnableChangedListener listener) {
        GtcCore.InstanceHolder.getInstance();
        DycManager.getInstance().addListener(listener);
    }
}
