/*
 * Calls a named method on a reflected class and reports the outcome through an InvokeResult
 * instead of throwing. invokeOn first looks the Method up in a static cache keyed by class, name
 * and parameter types. On a miss it resolves the method, either by an exact public lookup or by
 * scanning methods with box-aware matching, where WildcardArg accepts any type. Resolved methods
 * stay cached for every invoker in the process.
 */
package com.meizu.cloud.pushsdk.reflect;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;

public class MethodInvoker {

    private final String methodName;
    /**
     * Not final because invokeOn may replace it with the runtime classes of the arguments, and
     * that replacement then applies to later calls on this instance.
     */
    private Class<?>[] parameterTypes;
    private final ReflectTarget target;
    /**
     * Keyed by buildCacheKey strings; because it is static, entries persist for the life of the
     * process across all invokers.
     */
    private static final HashMap<String, Method> methodCache = new HashMap<String, Method>();

    // Parameter type that matches any argument type
    public class WildcardArg {
    }

    public MethodInvoker(ReflectTarget target, String methodName, Class<?>... parameterTypes) {
        this.target = target;
        this.methodName = methodName;
        this.parameterTypes = parameterTypes;
    }

    private Class<?> toBoxedType(Class<?> c) {
        if (c == null) {
            return null;
        }

        if (c.isPrimitive()) {
            if (Boolean.TYPE == c) {
                return Boolean.class;
            } else if (Integer.TYPE == c) {
                return Integer.class;
            } else if (Long.TYPE == c) {
                return Long.class;
            } else if (Short.TYPE == c) {
                return Short.class;
            } else if (Byte.TYPE == c) {
                return Byte.class;
            } else if (Double.TYPE == c) {
                return Double.class;
            } else if (Float.TYPE == c) {
                return Float.class;
            } else if (Character.TYPE == c) {
                return Character.class;
            } else if (Void.TYPE == c) {
                return Void.class;
            }
        }
        return c;
    }


    /**
     * Public methods, inherited ones included, are scanned before the class's own declared ones,
     * so non-public members are found only in the second pass; the first match wins, and neither
     * array has a guaranteed order.
     */
    private Method findMethod() throws NoSuchMethodException, ClassNotFoundException {
        Class<?> targetClass = target.getTargetClass();

        Method[] classMethods = targetClass.getMethods();
        for(Method method: classMethods){
            if(matchesSignature(method, methodName, parameterTypes)){
                return method;
            }
        }

        classMethods = targetClass.getDeclaredMethods();
        for(Method method: classMethods){
            if(matchesSignature(method, methodName, parameterTypes)){
                return method;
            }
        }

        throw new NoSuchMethodException( StringDecoder._se_v1("").intern() + methodName +  StringDecoder._se_v1("").intern() +
                Arrays.toString(parameterTypes) +  StringDecoder._se_v1("").intern() + targetClass);
    }

    private boolean matchesSignature(Method method, String methodName, Class<?>[] parameterTypes){
        return method.getName().equals(methodName)
                && parameterTypesMatch(method.getParameterTypes(), parameterTypes);
    }

    private boolean parameterTypesMatch(Class<?>[] methodSignature, Class<?>[] inputSignature){
        if(methodSignature.length == inputSignature.length) {
            for(int i = 0; i < inputSignature.length; i++) {
                if(inputSignature[i] == WildcardArg.class) {
                    continue;
                }
                // Checks that the declared type can accept the given one after boxing; for
                // example, a declared int becomes Integer and accepts an Integer input, and a
                // declared Object accepts a String.
                if(!toBoxedType(methodSignature[i]).isAssignableFrom(toBoxedType(inputSignature[i]))){
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Joins class, method and type names with no separators; for example, class a.B, method run
     * and [String] give a.Brunjava.lang.String.
     */
    private String buildCacheKey() throws ClassNotFoundException {
        String classname = target.getTargetClass().getName();
        StringBuilder methodKey = new StringBuilder(classname);
        methodKey.append(methodName);
        for (Class<?> parameterType : parameterTypes) {
            methodKey.append(parameterType.getName());
        }
        return methodKey.toString();
    }

    @SuppressWarnings({"unchecked"})
    public <T> InvokeResult<T> invokeOn(Object target, Object... args) {
        InvokeResult<T> result = new InvokeResult<T>();
        try {
            Method method;
            String key = buildCacheKey();
            method = methodCache.get(key);
            if (method == null) {
                // exact lookup when the argument count matches the given types,
                // otherwise match against the arguments' runtime classes
                if(parameterTypes.length == args.length){
                    method = this.target.getTargetClass().getMethod(methodName, parameterTypes);
                } else{
                    // With no arguments the given types are kept. Otherwise, types [] with args
                    // ("x", 5) become [String, Integer], which findMethod matches to a method
                    // declared (String, int). A null argument makes getClass throw into the catch.
                    if(args.length > 0) {
                        parameterTypes = new Class[args.length];
                        for (int i = 0; i < args.length; i++) parameterTypes[i] = args[i].getClass();
                    }
                    method = findMethod();
                }
                // The key is rebuilt because the branch above may have replaced parameterTypes, so
                // the entry is stored under the runtime types.
                methodCache.put(buildCacheKey(), method);
            }
            method.setAccessible(true);
            result.value = (T) method.invoke(target, args);
            result.success = true;
        } catch (Exception e) {
            DebugLogger.d( StringDecoder._se_v1("").intern(),  StringDecoder._se_v1("").intern() + e.getMessage());
        }
        return result;
    }

    /**
     * Passes the Class object as the receiver, which Method.invoke ignores for static methods; if
     * the class cannot be loaded, an empty result is returned.
     */
    public <T> InvokeResult<T> invokeStatic(Object... args) {
        try {
            return invokeOn(target.getTargetClass(), args);
        } catch (ClassNotFoundException e) {
        }
        return new InvokeResult<T>();
    }
}
