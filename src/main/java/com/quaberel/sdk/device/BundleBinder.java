/*
 * Reads an IBinder out of a Bundle by calling a Bundle method looked up by reflection. The lookup
 * runs only on the first call and its result is kept in static fields shared by all callers. If
 * the method cannot be found, or any call to it fails, getBinder returns null from then on.
 */
package com.quaberel.sdk.device;

import android.os.Bundle;
import android.os.IBinder;

import apkmanager.stringen.v1.StringDecoder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class BundleBinder {
    
    public static final class BinderGetter {

        private static boolean initialized = false;
        private static Method getIBinderMethod = null;

        // The accessor is looked up once; after a failed call it is no longer used.
        public static IBinder getBinder(Bundle bundle, String key) {
            if (!initialized) {
                try {
                    getIBinderMethod = Bundle.class.getMethod(StringDecoder._se_v1("").intern(), String.class);
                    getIBinderMethod.setAccessible(true);
                } catch (NoSuchMethodException e) {
                }

                // Set even when the lookup fails, so a missing method is not searched for again.
                initialized = true;
            }
            
            if (getIBinderMethod != null) {
                try {
                    return (IBinder)getIBinderMethod.invoke(bundle, key);
                } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                    getIBinderMethod = null;
                }
            }
            
            return null;
        }
        
    }
    
}
