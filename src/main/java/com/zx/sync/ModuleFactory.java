/*
 * A single shared factory; create ignores the context and returns a new module on each call, so
 * each call gives a distinct module.
 */
package com.zx.sync;

import android.content.Context;

import com.zx.module.base.ZXModule;

/**
 * Makes the id module that the client drives.
 */
public class ModuleFactory {
    public static class SingletonHolder {
        public static final ModuleFactory instance = new ModuleFactory();
    }

    public ZXModule create(Context context) {
        return new ZXModule();
    }
}
