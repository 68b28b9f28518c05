/*
 * Keeps component descriptors and eagerly built instances in maps keyed by the component's type,
 * with static maps shared by every registry and instance maps owned by each registry. The
 * constructor passes its descriptor list to registerComponents, which files each descriptor into
 * the shared or per-registry service map and, for eager descriptors with an implementation class,
 * builds an instance by reflection. findConstructor lets an implementation take a Context;
 * otherwise the no-argument constructor is used. Construction failures are logged through logError
 * rather than thrown.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ComponentRegistry {
	
	/**
	 * Static, so entries outlive any one registry; the first shared descriptor for a type wins and
	 * later ones for that type are ignored.
	 */
	public static Map<Class<?>, ComponentDescriptor> sharedServices = new HashMap<Class<?>, ComponentDescriptor>();
	public static Map<Class<?>, Object> sharedInstances = new HashMap<Class<?>, Object>();
	/**
	 * Per registry; a later descriptor for the same type replaces an earlier one.
	 */
	public Map<Class<?>, ComponentDescriptor> services = new HashMap<Class<?>, ComponentDescriptor>();
	public Map<Class<?>, Object> instances = new HashMap<Class<?>, Object>();

	public ComponentRegistry(List<ComponentDescriptor> dynamicComponents, Context context) {
		registerComponents(dynamicComponents, context);
	}

	/**
	 * Each parameter class must be identical, so a constructor taking a supertype does not match.
	 * For example, asking for (Context) finds X(Context) but not X(Object) or X(Context, int).
	 * Returns null when nothing fits.
	 */
	public static Constructor findConstructor(Class clazz, Class... paramTypes) {
		Constructor<?>[] constructors = clazz.getDeclaredConstructors();
		for (Constructor<?> constructor : constructors) {
			Class[] constructorParamTypes = constructor.getParameterTypes();
			if (constructorParamTypes.length == paramTypes.length) {
				boolean match = true;
				for (int i = 0; i < paramTypes.length; i++) {
					if (constructorParamTypes[i] != paramTypes[i]) {
						match = false;
						break;
					}
				}
				if (match)
					return constructor;
			}
		}
		return null;
	}

	/**
	 * Logs two error lines: the message with the exception's localized text, then the cause's
	 * message, or nothing after the prefix when there is no cause.
	 */
	public final void logError(String message, Exception e) {
		String logMessage = StringDecoder._se_v1("").intern() + message + e.getLocalizedMessage();
		String defaultTag = StringDecoder._se_v1("").intern();
		Log.e(defaultTag, logMessage);
		logMessage = StringDecoder._se_v1("").intern() + ((e.getCause() != null) ? e.getCause().getMessage() : "");
		Log.e(defaultTag, logMessage);
	}

	public void registerComponents(List<ComponentDescriptor> descriptors, Context context) {
		String startMessage = StringDecoder._se_v1("").intern();
		String tag = StringDecoder._se_v1("").intern();
		Log.d(tag, startMessage);
		// A null list registers nothing; the start line is logged but the closing line is not.
		if (descriptors == null) {
			return;
		}

		for (ComponentDescriptor descriptor : descriptors) {
			if (descriptor.isShared()) {
				if (!sharedServices.containsKey(descriptor.getType())) {
					sharedServices.put(descriptor.getType(), descriptor);
				}
			} else {
				services.put(descriptor.getType(), descriptor);
			}

			// Eager instances go into the static sharedInstances map whether or not the descriptor
			// is shared, and a type already present there is skipped, so it is built at most once
			// while that map holds it.
			if (descriptor.isEager() && descriptor.getImplementation() != null && !sharedInstances.containsKey(descriptor.getType())) {
				try {
					// A constructor taking exactly a Context is preferred; otherwise
					// Class.newInstance calls the no-argument constructor.
					Constructor constructor = findConstructor(descriptor.getImplementation(), Context.class);
					Object componentInstance;
					if (constructor != null) {
						componentInstance = constructor.newInstance(context);
					} else {
						componentInstance = descriptor.getImplementation().newInstance();
					}
					// Reached only on success; a caught exception leaves no entry, so a later
					// registration of the same type can try again.
					sharedInstances.put(descriptor.getType(), componentInstance);
				} catch (IllegalAccessException iae) {
					logError(StringDecoder._se_v1("").intern(), iae);
				} catch (InstantiationException ie) {
					logError(StringDecoder._se_v1("").intern(), ie);
				} catch (InvocationTargetException ite) {
					logError(StringDecoder._se_v1("").intern(), ite);
				}

			}
		}
		Log.d(tag, StringDecoder._se_v1("").intern());
	}

}
