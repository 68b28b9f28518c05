/*
 * Finds a method by name and parameter types, climbing through superclasses until one matches, and
 * makes it accessible. paramsMatch treats a null query type as matching anything. Otherwise the
 * declared type must be assignable from the queried one.
 */
package com.igexin.push.util;

import apkmanager.stringen.v1.StringDecoder;

import java.lang.reflect.Method;

/**
 * 按名称与参数类型反射查找方法，找不到时沿父类向上查找。
 */
public final class ReflectionHelper {
    public static final int MAX_RETRIES = 5;




    /**
     * Only declared methods of each class are searched, so interface-only methods are never found.
     * The first match in getDeclaredMethods order is taken. A null name throws
     * NullPointerException; reaching a class without a superclass throws NoSuchMethodException.
     */
    private static Method findMethod(Class<?> clazz, String methodName, Class<?>... params)
            throws Exception {
        Method method = null;

        while (true) {
            Method[] methods = clazz.getDeclaredMethods();
            if (methodName == null) throw new NullPointerException(StringDecoder._se_v1("").intern());
            for (Method m : methods) {
                if (m.getName().equals(methodName) && paramsMatch(m.getParameterTypes(), params)) {
                    method = m;
                    break;
                }
            }

            if (method != null) break;

            if (clazz.getSuperclass() != null) {
                clazz = clazz.getSuperclass();
            } else {
                throw new NoSuchMethodException();
            }
        }

        method.setAccessible(true);
        return method;
    }

     /**
      * Runs the same matching over one given array and returns null instead of throwing.
      */
     private static Method findMethodIn(Method[] methods, String methodName, Class<?>[] params) {
        if (methodName == null) throw new NullPointerException(StringDecoder._se_v1("").intern());
        for (Method m : methods) {
            if (m.getName().equals(methodName) && paramsMatch(m.getParameterTypes(), params)) {
                return m;
            }
        }
        return null;
    }


    /**
     * Null arrays count as empty. Example: declared (Object, int) against query (String, null)
     * matches, since Object accepts String and null is skipped. int does not accept Integer,
     * because isAssignableFrom does no boxing.
     */
    private static boolean paramsMatch(Class<?>[] declaredParams, Class<?>[] queryParams) {
        if (declaredParams == null) {
            return queryParams == null || queryParams.length == 0;
        }
        if (queryParams == null) {
            return declaredParams.length == 0;
        }
        if (declaredParams.length != queryParams.length) {
            return false;
        }
        for (int i = 0; i < declaredParams.length; i++) {
            Class<?> dp = declaredParams[i];
            Class<?> qp = queryParams[i];
            if (qp != null && !dp.isAssignableFrom(qp)) {
                return false;
            }
        }
        return true;
    }
}
