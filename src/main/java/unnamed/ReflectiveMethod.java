/*
 * Every call looks the method up again on the target's runtime class, and nothing is cached.
 * isSupported reports whether the lookup succeeds, and invokeOptional turns every failure into
 * null. invoke turns a missing method or an access failure into AssertionError, and rethrows
 * runtime exceptions from the method unchanged.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * A public method that a target may or may not have, found by name and parameter types and, when a return type is
 * given, by its return type.
 */
public final class ReflectiveMethod<T> {
    public final Class<?> returnType;
    public final String methodName;
    public final Class<?>[] parameterTypes;

    public ReflectiveMethod(Class<?> returnType, String methodName, Class<?>... parameterTypes) {
        this.returnType = returnType;
        this.methodName = methodName;
        this.parameterTypes = parameterTypes;
    }

    public boolean isSupported(T target) {
        return getMethod(target.getClass()) != null;
    }

    // Invokes the method if the target has it; null otherwise.
    public Object invokeOptional(T target, Object... args) {
        Method method = getMethod(target.getClass());
        if (method == null) {
            return null;
        }
        try {
            return method.invoke(target, args);
        } catch (IllegalAccessException | InvocationTargetException e) {
            // A null result can mean a missing method, a failed call, or a method that returned
            // null.
            return null;
        }
    }

    // Invokes the method; the target must have it.
    public Object invoke(T target, Object... args) {
        Method method = getMethod(target.getClass());
        if (method == null) {
            throw new AssertionError(methodName);
        }
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getTargetException();
            // Runtime exceptions pass through as they are, while checked exceptions and errors are
            // wrapped in AssertionError.
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new AssertionError(cause);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    Method getMethod(Class<?> type) {
        // With a null name the method is never available, so isSupported is false.
        if (methodName == null) {
            return null;
        }
        try {
            // Class.getMethod finds public methods only, including inherited ones, and needs exact
            // parameter types.
            Method method = type.getMethod(methodName, parameterTypes);
            // When a return type is given, the method must return it or a subtype; for example,
            // CharSequence accepts a method returning String, while a primitive return never
            // matches a reference type.
            if (!Modifier.isPublic(method.getModifiers())
                    || returnType != null && !returnType.isAssignableFrom(method.getReturnType())) {
                return null;
            }
            return method;
        } catch (NoSuchMethodException e) {
            return null;
        }
    }
}
