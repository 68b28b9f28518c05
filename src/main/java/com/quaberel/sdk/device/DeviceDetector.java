/*
 * Works out which device family the app runs on and caches the answer as a code from
 * CoreConsts.Device. Checks run in a fixed order, and the first match wins: a brand-and-version
 * test done by reflection, a test for a service in a given package, then a brand substring plus a
 * service action. All service checks use CoreState.appContext, so it must be set first, for
 * example by ServiceResolver.resolveCoreService. A result of NONE is not cached, so every call
 * without a match repeats the checks.
 */
package com.quaberel.sdk.device;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.quaberel.sdk.core.CoreConsts;
import com.quaberel.sdk.core.CoreState;

import java.lang.reflect.Method;

public final class DeviceDetector {

    /**
     * NONE doubles as the "not yet found" marker for this cache.
     */
    private static int cachedDeviceCode = CoreConsts.Device.NONE.code;
	
	public static final String brand = StringDecoder._se_v1("").intern().toLowerCase();

    public static int getDeviceCode() {
        if (cachedDeviceCode != CoreConsts.Device.NONE.code) {
            return cachedDeviceCode;
        }

        // smartisan
        if (isSmartisanDevice()) {
            return (cachedDeviceCode = CoreConsts.Device.SMARTISAN.code);
        }

        // hisense
        if (isHisenseDevice()) {
            return (cachedDeviceCode = CoreConsts.Device.HISENSE.code);
        }

        // sony
        final String deviceBrand = Build.BRAND.toLowerCase();
        if (!TextUtils.isEmpty(deviceBrand) && deviceBrand.contains(StringDecoder._se_v1("").intern())) {
            // Unlike the other checks this one has no try block, so a null appContext throws here.
            PackageManager pm = CoreState.appContext.getPackageManager();
            Intent serviceIntent = new Intent(StringDecoder._se_v1("").intern());
            ResolveInfo service = pm.resolveService(serviceIntent, PackageManager.GET_RESOLVED_FILTER);
            if (service != null && service.serviceInfo != null) {
                return (cachedDeviceCode = CoreConsts.Device.SONY.code);
            }
        }

        return cachedDeviceCode;
    }

    /**
     * True only if the brand matches and a version string read by reflection is at least the
     * built-in minimum; any exception, such as a missing class or a non-numeric part, gives false.
     */
    private static boolean isSmartisanDevice() {
        final String SEPARATOR_REGEX = StringDecoder._se_v1("").intern();

        try {
            if (!TextUtils.equals(brand, Build.BRAND.toLowerCase())) {
                return false;
            }

            Class<?> clazz = Class.forName(StringDecoder._se_v1("").intern());
            Method method = clazz.getMethod(StringDecoder._se_v1("").intern(), String.class, String.class);
            method.setAccessible(true);
            Object value = method.invoke(null, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());

            // Only the text before the first separator match is compared, trimmed.
            String uiVersion = ((String)value).split(StringDecoder._se_v1("").intern())[0].trim();
            final String CMP_REGEX = StringDecoder._se_v1("").intern();
            final String UI_MIN_VERSION = StringDecoder._se_v1("").intern();
            if (!uiVersion.matches(CMP_REGEX) || !UI_MIN_VERSION.matches(CMP_REGEX)) {
                return false;
            }

            String[] uiVersionArr = uiVersion.split(SEPARATOR_REGEX);
            String[] minArr = UI_MIN_VERSION.split(SEPARATOR_REGEX);
            // Compares part by part as integers. When one list runs out, any nonzero leftover part
            // in the longer one decides: parts [3, 1] against a minimum of [3, 1, 0] give 0 and
            // pass, while [3] against [3, 2] give -1 and fail.
            int maxLen = uiVersionArr.length > minArr.length ? uiVersionArr.length : minArr.length;
            int ret = 0;
            for (int i = 0; i < maxLen; ++i) {
                if (i >= uiVersionArr.length || i >= minArr.length) {
                    if (uiVersionArr.length > minArr.length) {
                        ret = 0;
                        for (int j = i; j < uiVersionArr.length; ++j) {
                            int item = Integer.parseInt(uiVersionArr[j]);
                            if (item > 0) ret = 1;
                        }
                    } else {
                        ret = 0;
                        for (int j = i; j < minArr.length; ++j) {
                            int item = Integer.parseInt(minArr[j]);
                            if (item > 0) ret = -1;
                        }
                    }
                    break;
                }
                int srcNum = Integer.parseInt(uiVersionArr[i]);
                int tgtNum = Integer.parseInt(minArr[i]);
                if (srcNum > tgtNum) {
                    ret = 1;
                    break;
                } else if (srcNum < tgtNum) {
                    ret = -1;
                    break;
                }
            }

            return ret >= 0;
        } catch (Throwable t) {
            t.getMessage();
        }

        return false;
    }

    /**
     * A match is any service that resolves inside one fixed package, whatever its action.
     */
    private static boolean isHisenseDevice() {
        try {
        	PackageManager pm = CoreState.appContext.getPackageManager();
        	Intent intent = new Intent();
        	intent.setPackage(StringDecoder._se_v1("").intern());
        	ResolveInfo service = pm.resolveService(intent, PackageManager.GET_RESOLVED_FILTER);
        	if (service != null) {
                return true;
        	}
        } catch (Throwable t) {
            t.getMessage();
        }
        return false;
    }

}
