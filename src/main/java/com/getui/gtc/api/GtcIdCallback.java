/*
 * Receives the client id through onSuccess or an error text through onFailure, and both may throw
 * RemoteException.
 */
package com.getui.gtc.api;

import android.os.RemoteException;

/**
 * client id 回调
 */
public interface GtcIdCallback {

    void onSuccess(String cid) throws RemoteException;

    void onFailure(String message) throws RemoteException;

    abstract class Stub implements GtcIdCallback {
    }
}
