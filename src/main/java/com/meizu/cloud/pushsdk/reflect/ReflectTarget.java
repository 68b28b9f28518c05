/*
 * Holds a class name and loads the class on first request, then caches it. invoke hands this
 * target and the method signature to a MethodInvoker.
 */
package com.meizu.cloud.pushsdk.reflect;

/**
 * A class named at run time, whose methods are called by reflection.
 */
public class ReflectTarget {
    private final String className;
    private Class<?> targetClass;

    private ReflectTarget(String className) {
        this.className = className;
    }

    public static ReflectTarget get(String className) {
        return new ReflectTarget(className);
    }

    public Class<?> getTargetClass() throws ClassNotFoundException {
        // Not synchronized, so two threads may both load the class. A failed load is not cached,
        // and the next call tries again.
        if (targetClass == null) {
            targetClass = Class.forName(className);
        }
        return targetClass;
    }

    public MethodInvoker invoke(String methodName, Class<?>... parameterTypes) {
        return new MethodInvoker(this, methodName, parameterTypes);
    }
}
