/*
 * Calls a no-argument method on a class named at run time and returns its String or int result.
 * Each method loads the class, makes its declared constructors accessible, builds an instance with
 * the first one and invokes a fixed declared method on it. Any failure goes to the file log and
 * becomes null or 0.
 */
package com.getui.gtc.support;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.log.LogUtils;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public final class ReflectionLoader {

	public static String invokeStringMethod(String className) {
		try {
			Class<?> targetClass = Class.forName(className);
			Constructor<?>[] constructors = targetClass.getDeclaredConstructors();
			AccessibleObject.setAccessible(constructors, true);
			// newInstance gets no arguments, so this works only when the first declared
			// constructor takes none; a class with no declared constructors fails on the index and
			// returns null.
			Constructor<?> constructor = constructors[0];
			Method method = targetClass.getDeclaredMethod(
					StringDecoder._se_v1("").intern());
			method.setAccessible(true);
			return (String) method.invoke(constructor.newInstance());
		} catch (Throwable le) {
			LogUtils.fileLog(StringDecoder._se_v1("").intern()
					+ le.toString());
		}
		return null;
	}

	public static String invokeStringMethodAlt(String className) {
		try {
			Class<?> targetClass = Class.forName(className);
			Constructor<?>[] constructors = targetClass.getDeclaredConstructors();
			AccessibleObject.setAccessible(constructors, true);
			Constructor<?> constructor = constructors[0];
			Method method = targetClass.getDeclaredMethod(
					StringDecoder._se_v1("").intern());
			method.setAccessible(true);
			return (String) method.invoke(constructor.newInstance());
		} catch (Throwable le) {
			LogUtils.fileLog(StringDecoder._se_v1("").intern()
					+ le.toString());
		}
		return null;
	}

	public static int invokeIntMethod(String className) {
		try {
			Class<?> targetClass = Class.forName(className);
			Constructor<?>[] constructors = targetClass.getDeclaredConstructors();
			AccessibleObject.setAccessible(constructors, true);
			Constructor<?> constructor = constructors[0];
			Method method = targetClass.getDeclaredMethod(
					StringDecoder._se_v1("").intern());
			method.setAccessible(true);
			// A null return fails on unboxing and comes back as 0, the same value every other
			// failure returns.
			return (Integer) method.invoke(constructor.newInstance());
		} catch (Throwable le) {
			LogUtils.fileLog(StringDecoder._se_v1("").intern()
					+ le.toString());
		}
		return 0;
	}
}
