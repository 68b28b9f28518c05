/*
 * Applies the same child-first filtering as FilteringDexClassLoader, but on PathClassLoader, which
 * takes only a dex path and a parent. Unmatched names are tried locally first, and everything else
 * goes through normal parent delegation.
 */
package com.huawei.hms.feature.dynamic.loader;

import android.util.Log;

import apkmanager.stringen.v1.H299b8be0;

import dalvik.system.PathClassLoader;

public final class FilteringPathClassLoader extends PathClassLoader {
    private static final String logTag = "";

    public FilteringPathClassLoader(String dexPath, ClassLoader parent) {
        super(dexPath, parent);
    }

    @Override
    public final Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        // Classes outside the two excluded prefixes are looked up in this loader first
        if (!name.startsWith(H299b8be0._se_v1("").intern())) {
            if (!name.startsWith(H299b8be0._se_v1("").intern())) {
                try {
                    return findClass(name);
                } catch (ClassNotFoundException e) {
                    // The exception is swallowed after logging, so the inherited loadClass below
                    // gets a chance to resolve the name.
                    Log.w(logTag, H299b8be0._se_v1("").intern() + name);
                }
            }
        }
        return super.loadClass(name, resolve);
    }
}
