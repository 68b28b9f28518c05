/*
 * Gathers application and device details into an ordered string map when the object is
 * constructed, and answers two kinds of lookups afterwards. The constructor stores the context and
 * then runs collectInfo, which fills infoMap in two independent stages: first package-level
 * details, then network, OS and device details from DeviceInfoUtil and PhoneInfo. The static
 * tables map integer codes to names through lookupKey and lookupValue. isSecureSettingEnabled
 * combines a context restriction check, isAllowed, a country comparison from isLocaleMismatch and
 * a secure-settings flag.
 */
package com.huawei.hms.scankit.support;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.SparseArray;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.SystemPropUtils;
import com.huawei.hms.scankit.util.ContextUtil;
import com.huawei.hms.scankit.util.LogUtil;

import java.util.LinkedHashMap;

/**
 * Collects application and device information into an ordered map.
 */
abstract class AppInfoCollector {

    /**
     * Both tables are static, so every instance shares them; a lookup of an absent code returns
     * the matching empty default instead of null.
     */
    static SparseArray<String> keyTable = new ScanTypeNames();
    static SparseArray<String> valueTable = new ScanFormNames();
    static String emptyKey = "";
    static String emptyValue = "";
    /**
     * Insertion order is kept, so entries come out in the order collectInfo adds them; a repeated
     * key would replace the value but keep its first position.
     */
    LinkedHashMap<String, String> infoMap = new LinkedHashMap<String, String>();
    volatile long lastUpdated;
    Context context;

    /**
     * The context must be assigned before collectInfo runs, because collectInfo reads it on its
     * first line.
     */
    public AppInfoCollector(Bundle bundle, Context context) {
        this.context = context;
        collectInfo(bundle);
    }

    private boolean isAllowed() {
        return true;
    }

    /**
     * The two try blocks are separate, so a failure in the package stage still lets the device
     * stage run; entries added before a failure stay in the map and later ones in that stage are
     * skipped.
     */
    private void collectInfo(Bundle bundle) {
        String errorMessage = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        try {
            String pkg = context.getPackageName();
            infoMap.put(StringDecoder._se_v1("").intern(), pkg);
            String bundleKey = StringDecoder._se_v1("").intern();
            // A value supplied in the bundle wins over the package name; Bundle.getString yields
            // null when the stored value is not a String, so that null is what gets stored.
            if (bundle != null && bundle.containsKey(bundleKey)) {
                infoMap.put(bundleKey, bundle.getString(bundleKey));
            } else {
                infoMap.put(bundleKey, pkg);
            }
            PackageManager pm = context.getPackageManager();
            // GET_META_DATA is what makes metaData populated, which readBundleString needs;
            // without the flag it would see null and return its fallback.
            ApplicationInfo packageInfo = pm.getApplicationInfo(pkg, PackageManager.GET_META_DATA);
            infoMap.put(StringDecoder._se_v1("").intern(), packageInfo.loadLabel(pm).toString());
            infoMap.put(StringDecoder._se_v1("").intern(), readBundleString(packageInfo.metaData));
            infoMap.put(StringDecoder._se_v1("").intern(), getAppVersionName());
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.error(tag, StringDecoder._se_v1("").intern());
        } catch (Exception e) {
            LogUtil.error(tag, errorMessage);
        }

        try {
            infoMap.put(StringDecoder._se_v1("").intern(), getSdkTag());
            if (isAllowed()) {
                infoMap.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            } else {
                infoMap.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            }
            infoMap.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            infoMap.put(StringDecoder._se_v1("").intern(), DeviceInfoUtil.getNetworkOperator(context));
            infoMap.put(StringDecoder._se_v1("").intern(), DeviceInfoUtil.getNetworkType(context));
            infoMap.put(StringDecoder._se_v1("").intern(), DeviceInfoUtil.getCountryCode(context, false));
            infoMap.put(StringDecoder._se_v1("").intern(), DeviceInfoUtil.getOsVersion());
            infoMap.put(StringDecoder._se_v1("").intern(), DeviceInfoUtil.getSystemProperty());
            infoMap.put(StringDecoder._se_v1("").intern(), DeviceInfoUtil.getDeviceModel());
            infoMap.put(StringDecoder._se_v1("").intern(), PhoneInfo.getSystemProperty());
        } catch (RuntimeException e) {
            LogUtil.error(tag, StringDecoder._se_v1("").intern());
        } catch (Exception e) {
            LogUtil.error(tag, errorMessage);
        }
    }

    /**
     * Only API level 24 exactly takes the first branch; every other level gets the second value.
     */
    private String getSdkTag() {
        if (Build.VERSION.SDK_INT == 24) {
            return StringDecoder._se_v1("").intern();
        } else {
            return StringDecoder._se_v1("").intern();
        }
    }

    /**
     * The initial value is returned unchanged if the package lookup throws; the lookup uses a
     * fixed package name rather than the one read in collectInfo.
     */
    private String getAppVersionName() {
        String versionName = StringDecoder._se_v1("").intern();
        try {
            PackageManager packageManager = this.context.getPackageManager();
            versionName = packageManager.getPackageInfo(StringDecoder._se_v1("").intern(), 0).versionName;
        } catch (Exception e) {
            // ignore exception
        }
        return versionName;
    }

    /**
     * Keys are tried in array order and the first one holding a non-null string wins; a null
     * bundle or no matching key gives the fallback string.
     */
    private String readBundleString(Bundle bundle) {
        String[] keys = new String[]{StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern()};
        if (null != bundle) {
            for (String key :keys) {
                if (null != bundle.getString(key)) {
                    return bundle.getString(key);
                }
            }
        }
        return StringDecoder._se_v1("").intern();
    }

    public static String lookupKey(int key) {
        return keyTable.get(key, emptyKey);
    }

    public static String lookupValue(int value) {
        return valueTable.get(value, emptyValue);
    }

    /**
     * The result is true only when the system property, network country and SIM country all equal
     * the expected value ignoring case; equalsIgnoreCase returns false for a null argument, and
     * any exception, such as a null TelephonyManager, leaves the result false.
     */
    private boolean isLocaleMismatch() {
        boolean flag = false;
        String expectedCountry = StringDecoder._se_v1("").intern();
        final String propertyQuery = StringDecoder._se_v1("").intern();
        final String propertyKey = StringDecoder._se_v1("").intern();
        final String propertySource = StringDecoder._se_v1("").intern();
        final String propertyDefault = StringDecoder._se_v1("").intern();

        try {
            final String propertyCountry = SystemPropUtils.getProperty(
                propertyQuery, propertyKey, propertySource, propertyDefault);
            Context appContext = context.getApplicationContext();

            TelephonyManager tm = (TelephonyManager)appContext.getSystemService(StringDecoder._se_v1("").intern());
            String netCountry = tm.getNetworkCountryIso();
            String simCountry = tm.getSimCountryIso();
            if (expectedCountry.equalsIgnoreCase(propertyCountry) &&
                expectedCountry.equalsIgnoreCase(netCountry) && expectedCountry.equalsIgnoreCase(simCountry)) {
                flag = true;
            }
        } catch (Exception e) {
            // ignore Exception
        }
        return flag;
    }

    public boolean isSecureSettingEnabled() {
        // A restricted context returns false before any setting or country is read.
        if (ContextUtil.isRestricted(context)) {
            Log.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return false;
        }
        try {
            // The checks short-circuit left to right; since isAllowed returns true, the country
            // check and the settings read are not evaluated here.
            if ((isAllowed() || isLocaleMismatch()) || Settings.Secure.getInt(context.getContentResolver(), StringDecoder._se_v1("").intern(), 0) == 1) {
                return true;
            }
        } catch (Exception e) {
            // ignore exception
        }
        return false;
    }
}
