/*
 * Loads classes child-first from a dex path: a name that matches neither of two prefixes is first
 * searched in this loader's own dex. Names matching either prefix, and names not found locally,
 * fall back to the standard parent-delegating lookup.
 */
package com.huawei.hms.feature.dynamic.loader;

import android.util.Log;

import apkmanager.stringen.v1.H299b8be0;

import dalvik.system.DexClassLoader;

public final class FilteringDexClassLoader extends DexClassLoader {
    private static final String logTag = "";

    public FilteringDexClassLoader(String dexPath, String optimizedDirectory, ClassLoader parent) {
        // The null native library path gives this loader no extra directory for native libraries.
        super(dexPath, optimizedDirectory, null, parent);
    }

    @Override
    public final Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        // Classes outside the two excluded prefixes are looked up in this loader first
        if (!name.startsWith(H299b8be0._se_v1("").intern())) {
            if (!name.startsWith(H299b8be0._se_v1("").intern())) {
                try {
                    return findClass(name);
                } catch (ClassNotFoundException e) {
                    // A local miss is only logged, so the lookup can still fall through to the
                    // parent chain below.
                    Log.w(logTag, H299b8be0._se_v1("").intern() + name);
                }
            }
        }
        return super.loadClass(name, resolve);
    }
}
