/*
 * Static state shared by the whole id client, filled once by loadFromStorage from the preference
 * store. That method reads the stored switch and the two event queues into LogBuffer, then sets
 * loaded, which PermissionManager reports as initialized. Later calls return at once.
 */
package com.zx.sync;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The id client's shared state: the app, what its meta-data and storage hold.
 */
public class ClientState {
    public static Context appContext;
    public static String packageName;
    public static String tokenB;
    public static long timestampMillis;
    /**
     * Volatile so that readers outside the class lock, such as PermissionManager, see the value
     * set at the end of loadFromStorage.
     */
    public static volatile boolean loaded;
    public static String appKey;
    public static String deviceKey;
    public static Bundle metaData;
    public static int switchValue;

    /**
     * Loads what the client stored (switch, event queues); then the client counts as initialized.
     */
    public static synchronized void loadFromStorage(Context context) throws JSONException {
        if (loaded) {
            return;
        }
        appContext = context.getApplicationContext();
        PreferenceStore store = StorageManager.Holder.instance.store;
        // Key 20: an absent or empty value leaves switchValue at its default 0, and a non-numeric
        // value throws NumberFormatException out of this method.
        String storedSwitch = store.getValue(20);
        if (!TextUtils.isEmpty(storedSwitch)) {
            switchValue = Integer.parseInt(storedSwitch);
        }
        String events = store.getValue(23);
        if (!TextUtils.isEmpty(events)) {
            LogBuffer.Holder.INSTANCE.eventQueue = new JSONArray(events);
        }
        String pending = store.getValue(321);
        if (!TextUtils.isEmpty(pending)) {
            LogBuffer.Holder.INSTANCE.pendingQueue = new JSONArray(pending);
        }
        // Set last, so a bad number or bad JSON above leaves loaded false and the next call reads
        // storage again; appContext is already set by then.
        loaded = true;
    }
}
