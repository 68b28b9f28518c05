/*
 * Gathers device, app and network facts, mostly by sending a keyed DimRequest with the PUSH caller
 * to the DimManager singleton and casting the result, and partly from Build, PackageManager,
 * TelephonyManager and MediaDrm directly. Most getters catch failures, log them and return an
 * empty string, zero, null or an empty list instead of throwing, so callers must handle each
 * method's own fallback. The host app's package info is loaded once and shared by the version,
 * target SDK and application info getters; getVersionName, getVersionCode, getNetworkTypeName and
 * registerDycListener read the context from core PushConfig, so it must be set before they run.
 * Two static fields keep state across calls: the cached output of the brand command and a flag
 * that lets the dyc listener act only once.
 */
package com.igexin.push.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.media.MediaDrm;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Pair;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.api.GtcManager;
import com.getui.gtc.api.OnDycEnableChangedListener;
import com.getui.gtc.base.util.CommonUtil;
import com.getui.gtc.dim.Caller;
import com.getui.gtc.dim.DimManager;
import com.getui.gtc.dim.DimRequest;
import com.getui.gtc.dim.bean.GtWifiInfo;
import com.igexin.c.a.base64.TaskExecutor;
import com.igexin.log.LogHelper;
import com.igexin.push.core.dispatch.PushActionHandler;
import com.igexin.push.core.SessionManager;
import com.igexin.push.report.ReportTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

public class DeviceInfo {
    /**
     * Filled lazily by getPackageInfo; volatile so the unlocked first check there sees a fully
     * built value published by another thread.
     */
    private static volatile PackageInfo packageInfo;

    public static final String emptyStringA = "";
    public static final String emptyStringB = "";
    /**
     * Returns 0 when the package lookup or the field access throws; since any Exception is caught,
     * a null context before the cache is filled also ends in 0.
     */
    public static int getTargetSdkVersion(Context context) {
        int i = 0;
        try {
            return getPackageInfo(context).applicationInfo.targetSdkVersion;
        } catch (Exception e) {
            LogHelper.logException(e);
        }
        return i;
    }
    
    // Runs a shell command and returns its whole output, or the given default on failure.
    private static String execCommand(String str, String str2) {
        // The command is two decoded prefixes followed by the caller's argument;
        // Runtime.exec(String) splits this text on whitespace itself rather than handing it to a
        // shell.
        StringBuilder append = new StringBuilder(StringDecoder._se_v1(emptyStringA).intern()).append(StringDecoder._se_v1(emptyStringA).intern()).append(str);
        try {
            // Only the process's standard output is read; nothing from its error stream reaches
            // the result.
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(Runtime.getRuntime().exec(append.toString()).getInputStream()));
            String output = "";
            String readLine;
            while (true) {
                readLine = bufferedReader.readLine();
                if (readLine == null) {
                    return output;
                }
                // Lines are joined with no separator, so output lines "a" and "b" come back as
                // "ab".
                output = output + readLine;
            }
        } catch (Exception e) {
            // Any exception, including a failed exec, yields str2; a command that runs but prints
            // nothing yields "" rather than str2.
            return str2;
        }
    }
    
    /**
     * Both a thrown failure and a null result give Collections.emptyList(), so callers never see
     * null, but that fallback list is immutable.
     */
    public static List<PackageInfo> getPackageInfoList() {
        List<PackageInfo> packageInfoList = null;
        try {
            packageInfoList = (List) DimManager.getInstance().get(new DimRequest.Builder().key(DimConstants.ServiceStrings.PACKAGE_LIST).caller(Caller.PUSH).build());
        } catch (Throwable th) {
            LogHelper.logException(th);
        }
        return packageInfoList == null ? Collections.emptyList() : packageInfoList;
    }
    
    /**
     * True only from API level 29 upward, since the comparison is strict.
     */
    private static boolean isSdkAbove28() {
        return Build.VERSION.SDK_INT > 28;
    }
    /**
     * Returns null only on NameNotFoundException; other exceptions, such as from a null context,
     * propagate, unlike getTargetSdkVersion.
     */
    public static ApplicationInfo getApplicationInfo(Context context) {
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = getPackageInfo(context).applicationInfo;
        } catch (PackageManager.NameNotFoundException e) {
            LogHelper.logException(e);
        }
        return applicationInfo;
    }
    
    /**
     * Has no try/catch, so DimManager failures and a ClassCastException reach the caller.
     */
    private static String getDimValueU() {
        DimRequest.Builder builder = new DimRequest.Builder();
        builder = builder.key(DimConstants.ServiceStrings.DIM_VALUE_U);
        builder = builder.caller(Caller.PUSH);
        return (String) DimManager.getInstance().get(builder.build());
    }
    /**
     * Takes one of two paths: with PushConfig.dimEnabled set and the named feature not disabled,
     * it asks DIM for a JSON string parsed into GtWifiInfo; otherwise it asks for a platform
     * WifiInfo object. Either way it returns (SSID, BSSID), or null when the result is missing or
     * anything throws.
     */
    public static Pair<String, String> getWifiSsidBssid() {
        String intern = StringDecoder._se_v1(emptyStringA).intern();
        try {
            if (com.igexin.push.config.PushConfig.dimEnabled && !IntentBuilder.isDisabled(StringDecoder._se_v1(emptyStringA).intern())) {
                LogHelper.logDebug(intern, StringDecoder._se_v1(emptyStringA).intern());
                // A null GtWifiInfo from parseJson leads to the null return just below.
                GtWifiInfo gtWifiInfo = GtWifiInfo.parseJson((String) DimManager.getInstance().get(new DimRequest.Builder().key(DimConstants.ServiceStrings.GT_WIFI_INFO).caller(Caller.PUSH).build()));
                if (gtWifiInfo == null) {
                    return null;
                }
                return Pair.create(gtWifiInfo.getSSID(), gtWifiInfo.getBSSID());
            }
            LogHelper.logDebug(intern, StringDecoder._se_v1(emptyStringA).intern());
            WifiInfo wifiInfo = (WifiInfo) DimManager.getInstance().get(new DimRequest.Builder().key(DimConstants.ServiceStrings.WIFI_INFO).caller(Caller.PUSH).build());
            if (wifiInfo == null) {
                return null;
            }
            return Pair.create(wifiInfo.getSSID(), wifiInfo.getBSSID());
        } catch (Exception e) {
            LogHelper.logException(e);
            return null;
        }
    }
    
    /**
     * Double-checked locking: the first check avoids the lock once the info is cached, the second,
     * under the class lock, stops two threads from both querying PackageManager. Only the first
     * successful context is used; later calls ignore their argument. A NameNotFoundException
     * leaves the field null, so the next call retries the lookup.
     */
    private static PackageInfo getPackageInfo(Context context) throws PackageManager.NameNotFoundException {
        if (packageInfo != null) {
            LogHelper.logDebug(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return packageInfo;
        }
        synchronized (DeviceInfo.class) {
            if (packageInfo == null) {
                PackageManager packageManager = context.getPackageManager();
                packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                LogHelper.logDebug(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            }
        }
        return packageInfo;
    }
    
    /**
     * Holds the brand command's output; getBrandCode tests it with isEmpty, so an empty output is
     * stored but the command runs again on the next call.
     */
    private static String cachedBrandCode;
  
    
    
    /**
     * Returns emptyStringA only when an exception is thrown; a null answer from DIM is passed
     * through as null.
     */
    public static String getDimValueJ() {
        String dimValueJ = emptyStringA;
        try {
            DimRequest.Builder builder = new DimRequest.Builder();
            builder = builder.key(DimConstants.ServiceStrings.DIM_VALUE_J);
            builder = builder.caller(Caller.PUSH);
            dimValueJ = (String) DimManager.getInstance().get(builder.build());
        } catch (Exception e) {
            LogHelper.logException(e);
        }
        return dimValueJ;
    }
    
    public static String getBrand() {
        return Build.BRAND;
    }
    
    public static String getModel() {
        return Build.MODEL;
    }
    
    // Looks up a command for the device brand, runs it once and caches its output.
    private static String getBrandCode() {
        // This single decoded value serves as the command for several brands in the table below.
        String intern = StringDecoder._se_v1(emptyStringA).intern();
        if (!TextUtils.isEmpty(cachedBrandCode)) {
            return cachedBrandCode;
        }
        try {
            String str = Build.BRAND;
            // An empty brand returns at once without touching the cache.
            if (TextUtils.isEmpty(str)) {
                return emptyStringA;
            }
            // The lookup key is lowercased, so only table keys equal to the lowercased brand can
            // match.
            str = str.toLowerCase();
            // The table is rebuilt on every uncached call; a later put with an equal key would
            // replace an earlier one.
            Map hashMap = new HashMap();
            hashMap.put(StringDecoder._se_v1(emptyStringA).intern(), StringDecoder._se_v1(emptyStringA).intern());
            hashMap.put(StringDecoder._se_v1(emptyStringA).intern(), intern);
            hashMap.put(StringDecoder._se_v1(emptyStringA).intern(), intern);
            hashMap.put(StringDecoder._se_v1(emptyStringA).intern(), intern);
            hashMap.put(StringDecoder._se_v1(emptyStringA).intern(), intern);
            hashMap.put(StringDecoder._se_v1(emptyStringA).intern(), StringDecoder._se_v1(emptyStringA).intern());
            hashMap.put(StringDecoder._se_v1(emptyStringA).intern(), StringDecoder._se_v1(emptyStringA).intern());
            hashMap.put(StringDecoder._se_v1(emptyStringA).intern(), StringDecoder._se_v1(emptyStringA).intern());
            hashMap.put(StringDecoder._se_v1(emptyStringA).intern(), intern);
            hashMap.put(StringDecoder._se_v1(emptyStringA).intern(), StringDecoder._se_v1(emptyStringA).intern());
            hashMap.put(StringDecoder._se_v1(emptyStringA).intern(), StringDecoder._se_v1(emptyStringA).intern());
            hashMap.put(StringDecoder._se_v1(emptyStringA).intern(), StringDecoder._se_v1(emptyStringA).intern());
            hashMap.put(StringDecoder._se_v1(emptyStringA).intern(), StringDecoder._se_v1(emptyStringA).intern());
            hashMap.put(StringDecoder._se_v1(emptyStringA).intern(), StringDecoder._se_v1(emptyStringA).intern());
            hashMap.put(StringDecoder._se_v1(emptyStringA).intern(), StringDecoder._se_v1(emptyStringA).intern());
            // Only a listed brand runs a command, and its output is cached and returned in one
            // step; an unlisted brand returns the fallback and leaves the cache unset.
            if (hashMap.containsKey(str)) {
                return cachedBrandCode = execCommand((String) hashMap.get(str), emptyStringA);
            }
        } catch (Throwable th) {
            LogHelper.logException(th);
        }
        return emptyStringA;
    }
    
    /**
     * Returns "" on any Exception, but an Error still propagates.
     */
    private static String getDimValueZ() {
        try {
            DimRequest dimRequest = new DimRequest.Builder().key(DimConstants.ServiceStrings.DIM_VALUE_Z).caller(Caller.PUSH).build();
            return (String) DimManager.getInstance().get(dimRequest);
        } catch (Exception e) {
            LogHelper.logException(e);
            return "";
        }
    }
    
    /**
     * Same pattern as getDimValueJ: empty on exception, DIM's value, possibly null, otherwise.
     */
    public static String getDimValueF() {
        String dimValueF = emptyStringA;
        try {
            DimRequest.Builder builder = new DimRequest.Builder();
            builder = builder.key(DimConstants.ServiceStrings.DIM_VALUE_F);
            builder = builder.caller(Caller.PUSH);
            dimValueF = (String) DimManager.getInstance().get(builder.build());
        } catch (Exception e) {
            LogHelper.logException(e);
        }
        return dimValueF;
    }
    
    /**
     * Same as getDimValueF but with the G key.
     */
    public static String getDimValueG() {
        String dimValueG = emptyStringA;
        try {
            DimRequest.Builder builder = new DimRequest.Builder();
            builder = builder.key(DimConstants.ServiceStrings.DIM_VALUE_G);
            builder = builder.caller(Caller.PUSH);
            dimValueG = (String) DimManager.getInstance().get(builder.build());
        } catch (Exception e) {
            LogHelper.logException(e);
        }
        return dimValueG;
    }
    
    /**
     * Same as getDimValueF but with the H key.
     */
    public static String getDimValueH() {
        String dimValueH = emptyStringA;
        try {
            DimRequest.Builder builder = new DimRequest.Builder();
            builder = builder.key(DimConstants.ServiceStrings.DIM_VALUE_H);
            builder = builder.caller(Caller.PUSH);
            dimValueH = (String) DimManager.getInstance().get(builder.build());
        } catch (Exception e) {
            LogHelper.logException(e);
        }
        return dimValueH;
    }
    
    public static String getDimValueI() {
        String dimValueI = emptyStringA;
        try {
            DimRequest.Builder builder = new DimRequest.Builder();
            builder = builder.key(DimConstants.ServiceStrings.DIM_VALUE_I);
            builder = builder.caller(Caller.PUSH);
            dimValueI = (String) DimManager.getInstance().get(builder.build());
        } catch (Exception e) {
            LogHelper.logException(e);
        }
        return dimValueI;
    }

    /**
     * Unlike getPackageInfoList, a failure here returns null, not an empty list.
     */
    public static List<ScanResult> getScanResults() {
        List<ScanResult> list = null;
        try {
            DimRequest.Builder builder = new DimRequest.Builder();
            builder = builder.key(DimConstants.ServiceStrings.SCAN_RESULTS);
            builder = builder.caller(Caller.PUSH);
            list = (List) DimManager.getInstance().get(builder.build());
        } catch (Exception e) {
            LogHelper.logException(e);
        }
        return list;
    }
    
    /**
     * SUPPORTED_ABIS is ordered by preference, so index 0 is the preferred ABI; an empty array
     * throws and is caught, giving "".
     */
    public static String getPrimaryAbi() {
        String str = "";
        try {
            return Build.SUPPORTED_ABIS[0];
        } catch (Throwable th) {
            LogHelper.logException(th);
            return str;
        }
    }

    public static boolean isBrandListed() {
        try {
            boolean       isListed;
            List list;
            // The marker test runs on the blacklist as stored, so it is case-sensitive; when the
            // marker is present every brand counts as listed.
            if (!com.igexin.push.config.PushConfig.brandBlacklist.contains(StringDecoder._se_v1(emptyStringA).intern()))
            {
                // Otherwise the list is upper-cased and split with String.split, which treats the
                // decoded separator as a regular expression.
                list = Arrays.asList(com.igexin.push.config.PushConfig.brandBlacklist.toUpperCase()
                                                                    .split(StringDecoder._se_v1(emptyStringA).intern()));

                // Both sides are upper-cased, so matching ignores case but needs a whole entry:
                // entries "Foo" and "Bar" with brand "foo" become FOO on both sides and give true.
                isListed = list.contains(Build.BRAND.toUpperCase());
            }
            else {
                LogHelper.logFile(StringDecoder._se_v1(emptyStringA).intern(), new Object[0]);
                isListed = true;
            }
            return isListed;
        } catch (Exception e) {
            // A null blacklist or brand ends here: the failure is logged to file with the
            // blacklist text and the method returns false.
            LogHelper.logException(e);
            LogHelper.logFile(
                    new StringBuilder(StringDecoder._se_v1(emptyStringA).intern()).append(com.igexin.push.config.PushConfig.brandBlacklist).append(StringDecoder._se_v1(emptyStringA).intern())
                                       .append(e.toString()).toString(), new Object[0]);
        }
        return false;
    }
    
    /**
     * Set by the dyc listener on its first non-null map and never cleared in this class, so later
     * notifications are ignored for the life of the process.
     */
    static boolean dycNotified;
    
    /**
     * Returns the raw DIM value even when null or empty, but stores it in core PushConfig.dimValue
     * only when it is non-empty and differs, so a failed fetch keeps the previous stored value.
     */
    public static String refreshDimValueL() {
        String str = null;
        try {
            DimRequest.Builder builder = new DimRequest.Builder();
            builder = builder.key(DimConstants.ServiceStrings.DIM_VALUE_L);
            builder = builder.caller(Caller.PUSH);
            str = (String) DimManager.getInstance().get(builder.build());
        } catch (Exception e) {
            LogHelper.logException(e);
        }
        if (!(TextUtils.isEmpty(str) || str.equals(com.igexin.push.core.PushConfig.dimValue)))
        {
            com.igexin.push.core.PushConfig.dimValue = str;
        }
        return str;
    }
    
    /**
     * Uses core PushConfig.context; a NameNotFoundException gives "", but a NullPointerException
     * from a null context with no cached info propagates.
     */
    public static String getVersionName() {
        String versionName = "";
        try {
            return getPackageInfo(com.igexin.push.core.PushConfig.context).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogHelper.logException(e);
            return versionName;
        }
    }
    
    /**
     * The int versionCode is widened to long; 0 when the package lookup fails.
     */
    public static long getVersionCode() {
        long j = 0;
        try {
            j = (long) getPackageInfo(com.igexin.push.core.PushConfig.context).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            LogHelper.logException(e);
        }
        return j;
    }
    
    /**
     * Catches every Throwable, writes it to the file log with a decoded prefix, and returns "".
     */
    public static String getDimValueP() {
        String str = "";
        try {
            DimRequest.Builder builder = new DimRequest.Builder();
            builder = builder.key(DimConstants.ServiceStrings.DIM_VALUE_P);
            builder = builder.caller(Caller.PUSH);
            return (String) DimManager.getInstance().get(builder.build());
        } catch (Throwable e) {
            LogHelper.logFile(new StringBuilder(StringDecoder._se_v1(emptyStringA).intern()).append(String.valueOf(e)).toString(), new Object[0]);
            return str;
        }
    }
    
    /**
     * Opens MediaDrm for a fixed scheme UUID, reads one byte-array property named by a decoded
     * key, and appends each byte formatted with a decoded pattern. Any Exception or Error, such as
     * an unsupported scheme, leaves the result at emptyStringA without logging.
     */
    public static String getDrmId() {
        String str = emptyStringA;
        try {
            MediaDrm mediaDrm = new MediaDrm(new UUID(-1301668207276963122L, -6645017420763422227L));
            byte[] propertyByteArray = mediaDrm.getPropertyByteArray(StringDecoder._se_v1(emptyStringA).intern());
            if (propertyByteArray == null) {
                return emptyStringA;
            }
            StringBuilder stringBuilder = new StringBuilder();
            for (byte valueOf : propertyByteArray) {
                stringBuilder.append(String.format(StringDecoder._se_v1(emptyStringA).intern(), new Object[]{Byte.valueOf(valueOf)}));
            }
            str = stringBuilder.toString();
        } catch (Exception e) {
        } catch (Error e2) {
        }
        return str;
    }
    
    /**
     * Returns null both when DIM has no location and when anything throws; failures are not
     * logged.
     */
    public static Location getLocation() {
        try {
            DimRequest.Builder builder = new DimRequest.Builder();
            builder = builder.key(DimConstants.ServiceStrings.LOCATION);
            builder = builder.caller(Caller.PUSH);
            return (Location) DimManager.getInstance().get(builder.build());
        } catch (Throwable th) {
            return null;
        }
    }
    
    /**
     * Same contract as getLocation, but asks DIM for the cached-location key.
     */
    public static Location getCachedLocation() {
        try {
            DimRequest.Builder builder = new DimRequest.Builder();
            builder = builder.key(DimConstants.ServiceStrings.CACHED_LOCATION);
            builder = builder.caller(Caller.PUSH);
            return (Location) DimManager.getInstance().get(builder.build());
        } catch (Throwable th) {
            return null;
        }
    }
    
    /**
     * Returns "" without querying when the decoded permission check fails.
     */
    public static String getNetworkTypeName() {
        String str = "";
        try {
            Context context = com.igexin.push.core.PushConfig.context;
            if (!CommonUtil.hasPermission(context, StringDecoder._se_v1(emptyStringA).intern(), false)) {
                return "";
            }
            int dataNetworkType;
            // A null TelephonyManager maps to type 0, which falls to the default branch and
            // returns "".
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(StringDecoder._se_v1(emptyStringA).intern());
            if (telephonyManager != null) {
                dataNetworkType = telephonyManager.getDataNetworkType();
            } else {
                dataNetworkType = 0;
            }
            // Groups the telephony network types into generations.
            switch (dataNetworkType) {
                case 1:
                case 2:
                case 4:
                case 7:
                case 11:
                    str = StringDecoder._se_v1(emptyStringA).intern();
                    break;
                case 3:
                case 5:
                case 6:
                case 8:
                case 9:
                case 10:
                case 12:
                case 14:
                case 15:
                case 17:
                    str = StringDecoder._se_v1(emptyStringA).intern();
                    break;
                case 13:
                case 18:
                case 19:
                    str = StringDecoder._se_v1(emptyStringA).intern();
                    break;
                case 20:
                    str = StringDecoder._se_v1(emptyStringA).intern();
                    break;
                default:
                    break;
            }
        } catch (Throwable th) {
            LogHelper.logException(th);
        }
        return str;
    }
    
    // Handles only the first non-null dyc change notification.
    public static void registerDycListener() {
        // When the named feature is disabled, no listener is registered and dycNotified stays
        // unset.
        if (!IntentBuilder.isDisabled(StringDecoder._se_v1(emptyStringA).intern())) {
            // The handler does no work itself; it hands the map to a ReportTask on TaskExecutor so
            // the callback returns promptly.
            OnDycEnableChangedListener.Stub stub = new OnDycEnableChangedListener.Stub() {
                @Override
                public final void onDycEnableChanged(final Map map) throws RemoteException {
                    // The flag is set before dispatch, so a later map, even with different
                    // contents, is dropped.
                    if (map != null && !dycNotified) {
                        dycNotified = true;
                        TaskExecutor.getInstance().dispatchTask(new ReportTask() {
                            @Override
                            public final void run() {
                                try {
                                    for (Object valueOf : map.keySet()) {
                                        LogHelper.logDebug(StringDecoder._se_v1(emptyStringA).intern(), String.valueOf(valueOf));
                                    }
                                    // Objects.equals means only a value equal to Boolean.TRUE
                                    // counts; a string "true" or null does not trigger an upload.
                                    Object obj = map.get(DimConstants.ServiceStrings.DIM_VALUE_L);
                                    Boolean bool = Boolean.TRUE;

                                    if (Objects.equals(obj, bool))
                                    {
                                        // Uploads device info now if the SDK is ready; otherwise
                                        // pendingUpload records that the upload is still owed.
                                        if (com.igexin.push.core.PushConfig.sdkReady)
                                        {
                                            PushActionHandler.getInstance().uploadDeviceInfo();
                                        }
                                        else {
                                            com.igexin.push.core.PushConfig.pendingUpload = true;
                                        }
                                    }

                                    // Independent of the check above, so one map can both trigger
                                    // an upload and disable SessionManager.
                                    if (Objects.equals(map.get(DimConstants.ServiceStrings.PACKAGE_LIST), bool))
                                    {
                                        SessionManager.getInstance().setEnabled(false);
                                    }
                                } catch (Throwable th) {
                                    LogHelper.logException(th);
                                }
                            }
                        }, false, true);
                    }
                }
            };
            // Registers with core PushConfig.context, which must already be set.
            GtcManager.getInstance().addOnDycEnableChangedListener(com.igexin.push.core.PushConfig.context, stub);
        }
    }
    
    /**
     * Same contract as getDimValueZ: "" on any Exception, while Errors propagate.
     */
    private static String getDimValueE() {
        try {
            DimRequest dimRequest = new DimRequest.Builder().key(DimConstants.ServiceStrings.DIM_VALUE_E).caller(Caller.PUSH).build();
            return (String) DimManager.getInstance().get(dimRequest);
        } catch (Exception e) {
            LogHelper.logException(e);
            return "";
        }
    }

   
}
