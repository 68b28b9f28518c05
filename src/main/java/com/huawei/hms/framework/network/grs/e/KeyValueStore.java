package com.huawei.hms.framework.network.grs.e;

import android.content.Context;
import android.content.pm.PackageManager;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.ContextHolder;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.PLSharedPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * String store backed by PLSharedPreferences, shared per file name and package name.
 */
public class KeyValueStore {
    private static final String b = "";
    private static final Map<String, PLSharedPreferences> c = new ConcurrentHashMap(16);
    private final PLSharedPreferences a;

    public KeyValueStore(Context context, String str) {
        String packageName = context.getPackageName();
        Logger.d(b, StringDecoder._se_v1("").intern(), packageName);
        if (c.containsKey(str + packageName)) {
            this.a = c.get(str + packageName);
        } else {
            PLSharedPreferences pLSharedPreferences = new PLSharedPreferences(context, str + packageName);
            this.a = pLSharedPreferences;
            c.put(str + packageName, pLSharedPreferences);
        }
        a(context);
    }

    // Clears the stored values when the app's version code differs from the stored one.
    private void a(Context context) {
        Logger.i(b, StringDecoder._se_v1("").intern() + ContextHolder.getAppContext());
        if (ContextHolder.getAppContext() != null) {
            context = ContextHolder.getAppContext();
        }
        try {
            String versionCode = Long.toString(context.getPackageManager().getPackageInfo(context.getPackageName(), 16384).versionCode);
            String versionKey = StringDecoder._se_v1("").intern();
            String savedVersion = getString(versionKey, "");
            if (!versionCode.equals(savedVersion)) {
                Logger.i(b, StringDecoder._se_v1("").intern(), savedVersion, versionCode);
                b();
                putString(versionKey, versionCode);
            }
        } catch (PackageManager.NameNotFoundException unused) {
            Logger.w(b, StringDecoder._se_v1("").intern());
        }
    }

    public String getString(String str, String str2) {
        PLSharedPreferences pLSharedPreferences = this.a;
        if (pLSharedPreferences == null) {
            return str2;
        }
        synchronized (pLSharedPreferences) {
            str2 = this.a.getString(str, str2);
        }
        return str2;
    }

    public Map<String, ?> a() {
        PLSharedPreferences pLSharedPreferences = this.a;
        if (pLSharedPreferences == null) {
            return new HashMap();
        }
        synchronized (pLSharedPreferences) {
            return this.a.getAll();
        }
    }

    public void a(String str) {
        PLSharedPreferences pLSharedPreferences = this.a;
        if (pLSharedPreferences != null) {
            synchronized (pLSharedPreferences) {
                this.a.remove(str);
            }
        }
    }

    public void b() {
        PLSharedPreferences pLSharedPreferences = this.a;
        if (pLSharedPreferences != null) {
            synchronized (pLSharedPreferences) {
                this.a.clear();
            }
        }
    }

    public void putString(String str, String str2) {
        PLSharedPreferences pLSharedPreferences = this.a;
        if (pLSharedPreferences != null) {
            synchronized (pLSharedPreferences) {
                this.a.putString(str, str2);
            }
        }
    }
}
