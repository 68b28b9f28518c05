/*
 * Builds a Typeface from one font family through a static Typeface factory method reached by
 * reflection. findCreateFromFamilyMethod looks up the method that takes an array of the family
 * class, a String and two ints, and makes it callable. createFromFamily wraps the family in a
 * one-element array and invokes that method.
 */
package unnamed;

import android.graphics.Typeface;

import apkmanager.stringen.v1.H299b8be0;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectiveTypefaceBuilderApi28 extends ReflectiveTypefaceBuilder {
    @Override
    public Typeface createFromFamily(Object family) {
        try {
            // The factory takes an array, so the single family goes into a one-element array of
            // familyClass; its runtime type must match the parameter type used in
            // findCreateFromFamilyMethod.
            final Object familyArray = Array.newInstance(familyClass, 1);
            Array.set(familyArray, 0, family);
            // The receiver is null because the method is static; access failures and exceptions
            // thrown inside the call are rethrown as unchecked RuntimeException.
            return (Typeface) createMethod.invoke(null, familyArray, H299b8be0._se_v1("").intern(), -1, -1);
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    @SuppressWarnings("JavaReflectionMemberAccess")
    public Method findCreateFromFamilyMethod(Class<?> familyClass) throws NoSuchMethodException {
        // The parameter type is the array class of familyClass, taken from a throwaway one-element
        // array; setAccessible lets the method be invoked even if it is not public.
        final Method method = Typeface.class.getDeclaredMethod(H299b8be0._se_v1("").intern(),
                Array.newInstance(familyClass, 1).getClass(), String.class, int.class, int.class);
        method.setAccessible(true);
        return method;
    }
}
