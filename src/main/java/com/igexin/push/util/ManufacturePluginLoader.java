/*
 * Uses reflection to ask vendor push components whether they are supported or enabled on this
 * device. isManufacturePushSupported invokes a static ManufacturePushManager method that takes a
 * Context. isPluginEnabled builds a class name around the given name, constructs that class with
 * the Context, writes the Context into a declared field and calls a no-argument boolean method.
 * Both methods log their outcome and return false when the reflective calls fail.
 */
package com.igexin.push.util;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.assist.control.stp.ManufacturePushManager;
import com.igexin.log.LogHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class ManufacturePluginLoader {

    private static final String EMPTY = "";

    /**
     * On success, returns the boolean from the static method called with ctx and logs it under the
     * tag string.
     */
    public static boolean isManufacturePushSupported(Context ctx) {
        String _m_i = StringDecoder._se_v1("").intern();
        String _tag = StringDecoder._se_v1("").intern();
        try {
            String managerTag = ManufacturePushManager.TAG;
            Method m = ManufacturePushManager.class
                    .getDeclaredMethod(StringDecoder._se_v1("").intern(), Context.class);
            m.setAccessible(true);
            boolean result = (boolean) m.invoke(null, ctx);
            LogHelper.logDebug(_tag, _m_i + result);
            return result;
        } catch (Exception e) {
            e.getMessage();
            // Falls back to the instance method; its result is only logged.
            try {
                String managerTag = ManufacturePushManager.TAG;
                Object instance = ManufacturePushManager.class
                        .getConstructor(Context.class).newInstance(ctx);
                Method m = ManufacturePushManager.class
                        .getDeclaredMethod(StringDecoder._se_v1("").intern());
                m.setAccessible(true);
                LogHelper.logDebug(_tag, _m_i + ((Boolean) m.invoke(instance)).booleanValue());
            } catch (Exception e2) {
            }
            return false;
        }
    }

    /**
     * The class name is a prefix string, then fullClassName, then a suffix string. The Context
     * goes both to the constructor and into a declared field. Catching Throwable means a missing
     * class, constructor, field or method, or a return value that is not a boolean, gives false
     * and logs the error message.
     */
    public static boolean isPluginEnabled(Context ctx, String fullClassName) {
        String suffix = EMPTY + fullClassName;
        String _tag = StringDecoder._se_v1("").intern().concat(suffix);
        boolean result = false;
        try {
            String _m_p = StringDecoder._se_v1("").intern();
            String _m_i_s = StringDecoder._se_v1("").intern();
            Class<?> pluginClass = Class.forName(_m_p + fullClassName + _m_i_s);
            Object pluginInstance = pluginClass.getConstructor(Context.class).newInstance(ctx);
            String _f_c = StringDecoder._se_v1("").intern();
            Field contextField = pluginClass.getDeclaredField(_f_c);
            // The field's accessibility is opened only for the write and then restored to its
            // earlier state.
            boolean accessible = contextField.isAccessible();
            contextField.setAccessible(true);
            contextField.set(pluginInstance, ctx);
            contextField.setAccessible(accessible);
            Method enableMethod = pluginClass.getDeclaredMethod(StringDecoder._se_v1("").intern());
            result = (boolean) enableMethod.invoke(pluginInstance);
            LogHelper.logDebug(_tag,
                    StringDecoder._se_v1("").intern() + fullClassName + StringDecoder._se_v1("").intern() + result);
        } catch (Throwable e) {
            LogHelper.logDebug(_tag,
                    StringDecoder._se_v1("").intern() + e.getMessage());
        }
        return result;
    }
}
