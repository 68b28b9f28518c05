package com.getui.gtc.support;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.log.LogUtils;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public final class ReflectionLoader {

	public static String invokeStringMethod(String clazz) {
		try {
			Class<?> forName = Class.forName(clazz);
			Constructor<?>[] decdcs = forName.getDeclaredConstructors();
			AccessibleObject.setAccessible(decdcs, true);
			Constructor<?> decdc = decdcs[0];
			Method method = forName.getDeclaredMethod(
					StringDecoder._se_v1("").intern());
			method.setAccessible(true);
			return (String) method.invoke(decdc.newInstance());
		} catch (Throwable le) {
			LogUtils.fileLog(StringDecoder._se_v1("").intern()
					+ le.toString());
		}
		return null;
	}

	public static String invokeStringMethodAlt(String clazz) {
		try {
			Class<?> forName = Class.forName(clazz);
			Constructor<?>[] decdcs = forName.getDeclaredConstructors();
			AccessibleObject.setAccessible(decdcs, true);
			Constructor<?> decdc = decdcs[0];
			Method method = forName.getDeclaredMethod(
					StringDecoder._se_v1("").intern());
			method.setAccessible(true);
			return (String) method.invoke(decdc.newInstance());
		} catch (Throwable le) {
			LogUtils.fileLog(StringDecoder._se_v1("").intern()
					+ le.toString());
		}
		return null;
	}

	public static int invokeIntMethod(String clazz) {
		try {
			Class<?> forName = Class.forName(clazz);
			Constructor<?>[] decdcs = forName.getDeclaredConstructors();
			AccessibleObject.setAccessible(decdcs, true);
			Constructor<?> decdc = decdcs[0];
			Method method = forName.getDeclaredMethod(
					StringDecoder._se_v1("").intern());
			method.setAccessible(true);
			return (Integer) method.invoke(decdc.newInstance());
		} catch (Throwable le) {
			LogUtils.fileLog(StringDecoder._se_v1("").intern()
					+ le.toString());
		}
		return 0;
	}
}
