/*
 * Lists the entry names under an asset path; an IOException is logged and becomes an empty array
 * instead of reaching the caller.
 */
package com.huawei.hms.framework.common;

import android.content.Context;

import java.io.IOException;

/**
 * Asset folder helpers.
 */
public class AssetsUtil {

    public static String[] list(Context context, String path) {
        try {
            return context.getAssets().list(path);
        } catch (IOException e) {
            Logger.w("", "", e);
            return new String[0];
        }
    }
}
