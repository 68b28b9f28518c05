package com.igexin.sdk;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

public class PushManager {
    private static final PushManager instance = new PushManager();

    public static PushManager getInstance() {
        return instance;
    }

    public String getVersion(Context context) {
        return StringDecoder._se_v1("").intern();
    }
}
