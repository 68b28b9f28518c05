/*
 * Creates an instance of a reflected class through a constructor chosen by exact parameter types,
 * and reports the outcome through an InvokeResult instead of throwing.
 */
package com.meizu.cloud.pushsdk.reflect;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.lang.reflect.Constructor;

public class ConstructorInvoker {
    private final Class<?>[] parameterTypes;
    private final ReflectTarget target;

    public ConstructorInvoker(ReflectTarget target, Class<?>... parameterTypes) {
        this.target = target;
        this.parameterTypes = parameterTypes;
    }

    @SuppressWarnings({"unchecked"})
    public <T> InvokeResult<T> newInstance(Object... args) {
        InvokeResult<T> result = new InvokeResult<T>();
        try {
            // getDeclaredConstructor needs the exact declared types, so a subclass, or a boxed
            // type passed for a primitive parameter, is not found and ends in the catch.
            Constructor<?> constructor = target.getTargetClass().getDeclaredConstructor(parameterTypes);
            constructor.setAccessible(true);
            result.value = (T) constructor.newInstance(args);
            result.success = true;
        } catch (Exception e) {
            DebugLogger.e( StringDecoder._se_v1("").intern(),  StringDecoder._se_v1("").intern(), e);
            return result;
        }
        return result;
    }
}
