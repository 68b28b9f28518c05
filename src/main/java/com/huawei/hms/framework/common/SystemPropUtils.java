/*
 * Resolves a property value through a reflectively found static getter and falls back to the
 * caller's default whenever that path fails or yields nothing.
 */
package com.huawei.hms.framework.common;

import android.text.TextUtils;

/**
 * Reads a system property through the given class and getter, by reflection.
 */
public class SystemPropUtils {

    /**
     * @param method       the static getter, taking the key and the default
     * @param key          the property key
     * @param className    the class that holds the getter
     * @param defaultValue returned when the property can't be read or is empty
     */
    public static String getProperty(String method, String key, String className, String defaultValue) {
        try {
            // getMethod finds only a public method with exactly two String parameters; invoking
            // with a null receiver works only for a static method, and an instance method throws
            // NullPointerException, which ends in the default.
            Object value = Class.forName(className).getMethod(method, String.class, String.class)
                .invoke(null, key, defaultValue);
            if (value instanceof String && !TextUtils.isEmpty((String) value)) {
                return (String) value;
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            // ReflectiveOperationException covers a missing class or method and an exception
            // thrown inside the getter, wrapped in InvocationTargetException; every such case
            // returns defaultValue.
            Logger.w("", "", e);
        }
        return defaultValue;
    }
}
