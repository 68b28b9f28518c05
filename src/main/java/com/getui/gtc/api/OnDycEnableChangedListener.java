/*
 * Receives changed enable flags as a String-to-Boolean map and may throw RemoteException.
 */
package com.getui.gtc.api;

import android.os.RemoteException;

import java.util.Map;

/**
 * 动态配置开关变化的监听
 */
public interface OnDycEnableChangedListener {

    void onDycEnableChanged(Map<String, Boolean> changed) throws RemoteException;

    abstract class Stub implements OnDycEnableChangedListener {
    }
}
