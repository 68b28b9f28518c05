/*
 * Looks up the active network through the connectivity system service, or returns null when there
 * is no service or no active network.
 */
package com.vivo.push.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkHelper {
    private NetworkHelper() {
    }

    public static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo itself returns null when no default network is up, so callers get
        // null in both cases.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
