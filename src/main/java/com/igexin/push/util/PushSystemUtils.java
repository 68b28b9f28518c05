/*
 * Static helpers used by the push SDK: they start or bind its service, answer questions about the
 * device and the app's manifest, read the network and screen state, and check a JSON action list
 * for cyclic references. Several answers depend on shared state that must be set up first.
 * Network, screen and package checks read the static PushConfig.context. Quiet hours, expiry,
 * prefix, keyword and brand rules come from static RemoteConfig fields. The network and screen
 * updaters write their results back into PushConfig, and the debuggable flag is cached in this
 * class after its first read.
 */
package com.igexin.push.util;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogHelper;
import com.igexin.push.config.RemoteConfig;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.action.ActionNode;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.GetuiPushException;
import com.igexin.sdk.PushService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PushSystemUtils {

    private static final String TAG = "";
    private static final String TAG_SECONDARY = "";
    private static final String TAG_TERTIARY = "";

    /**
     * A single shared connection with empty callbacks. Binding is used only to make the system
     * create and keep the service running, so nothing is done when it connects or disconnects.
     */
    private static final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public final void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public final void onServiceDisconnected(ComponentName name) {
        }
    };
    /**
     * Caches the debuggable flag as 1 or -1, with null meaning not read yet. After the first call,
     * later calls ignore whatever context they are passed.
     */
    private static Integer debuggableCache;

    private static String getDefaultValue() {
        return null;
    }

    /**
     * On Android 8.0 (API 26) and above, a matching brand and SDK rule makes this bind instead of
     * start. Otherwise it uses startService on the application context.
     */
    public static void startServiceSafely(Context context, Intent service) {
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                if (PushSystemUtils.isBrandVersionMatch()) {
                    bindServiceCompat(service, context);
                    return;
                } else {
                    context.getApplicationContext().startService(service);
                    return;
                }
            }
            context.getApplicationContext().startService(service);
        } catch (Throwable e) {
            LogHelper.logException(e);
            LogHelper.logFile(StringDecoder.decode("").intern() + e.toString(), new Object[0]);
            // startService throws IllegalStateException when the app may not start a background
            // service. In that case binding is tried as a fallback, while any other failure is
            // only logged.
            if (e instanceof IllegalStateException) {
                bindServiceCompat(service, context);
            }
        }
    }

    // Removes a node and, recursively, every successor whose reference count drops to zero.
    private static void removeNode(Map<String, ActionNode> nodes, String actionId) {
        // A successor already removed by an earlier branch is skipped by the null check below, so
        // shared successors are not decremented twice for the same edge.
        ActionNode node = nodes.get(actionId);
        nodes.remove(actionId);
        for (String nextId : node.nextActionIds) {
            ActionNode next = nodes.get(nextId);
            if (next != null) {
                // refCount holds one unit per incoming edge. Two edges from the same node
                // therefore need two decrements before the target is pruned.
                int remaining = next.refCount - 1;
                next.refCount = remaining;
                if (remaining == 0) {
                    removeNode(nodes, nextId);
                }
            }
        }
    }

    /**
     * Compares the current epoch-millis time against RemoteConfig.expireTime, and is true only
     * strictly after it.
     */
    public static boolean isExpired() {
        return System.currentTimeMillis() > RemoteConfig.expireTime;
    }

    /**
     * A zero silentDuration turns quiet time off. Otherwise the window starts at silentStartHour,
     * lasts that many hours, and its end hour wraps once past 24.
     */
    public static boolean isInQuietTime(long timeMillis) {
        if (RemoteConfig.silentDuration == 0) {
            return false;
        }
        Date date = new Date(timeMillis);
        Calendar instance = Calendar.getInstance();
        instance.setTime(date);
        // Field 11 is Calendar.HOUR_OF_DAY, giving 0 to 23 in the device's default time zone.
        int hour = instance.get(11);
        int endHour = RemoteConfig.silentStartHour + RemoteConfig.silentDuration;
        if (endHour >= 24) {
            endHour -= 24;
        }
        int startHour = RemoteConfig.silentStartHour;
        // Take start 9 and duration 3: the end is 12, so hours 9, 10 and 11 are quiet and the end
        // hour itself is not.
        if (startHour < endHour) {
            if (hour < startHour || hour >= endHour) {
                return false;
            }
            return true;
        } else if (startHour > endHour) {
            // the quiet period wraps past midnight
            return (hour >= 0 && hour < endHour) || (hour >= startHour && hour < 24);
        } else {
            // Start equal to end, as with a duration of 24, is treated as no quiet time at all.
            return false;
        }
    }

    public static boolean isDebuggable(Context context) {
        if (debuggableCache == null) {
            // Flag 2 is ApplicationInfo.FLAG_DEBUGGABLE.
            debuggableCache = (context.getApplicationInfo().flags & 2) == 0 ? -1 : 1;
        }
        return debuggableCache.intValue() > 0;
    }

    public static boolean isServiceRegistered(Intent intent, Context context) {
        if (context == null) {
            return false;
        }
        try {
            // Flag 4 is PackageManager.GET_SERVICES, which fills in the services array of this
            // app's own package.
            ServiceInfo[] services = context.getApplicationContext().getPackageManager().getPackageInfo(context.getApplicationContext().getPackageName(), 4).services;
            if (services == null || services.length == 0) {
                return false;
            }
            for (ServiceInfo serviceInfo : services) {
                // Matching is by class name only. An intent without an explicit component never
                // matches, and a null intent ends in the catch block and yields false.
                if (intent.getComponent() != null && serviceInfo.name.equals(intent.getComponent().getClassName())) {
                    return true;
                }
            }
            return false;
        } catch (Throwable e) {
            LogHelper.logException(e);
            return false;
        }
    }

    public static boolean hasLaunchIntent(String packageName) {
        try {
            // This needs PushConfig.context to be set, and it is true only if the package manager
            // has a launcher intent for that package.
            return PushConfig.context.getPackageManager().getLaunchIntentForPackage(packageName) != null;
        } catch (Exception e) {
            LogHelper.logException(e);
            return false;
        }
    }

    /**
     * Builds a graph from the JSON action list and reports whether any action can reach itself
     * through its successor IDs. A repeated action ID is also reported as true, and any parse or
     * cast failure is logged and reported as false.
     */
    public static boolean hasDependencyCycle(JSONObject json) {
        String altExtraKey = StringDecoder.decode("").intern();
        String altKey = StringDecoder.decode("").intern();
        String primaryKey = StringDecoder.decode("").intern();
        String typeKey = StringDecoder.decode("").intern();
        String idKey = StringDecoder.decode("").intern();
        try {
            Map<String, ActionNode> nodes = new HashMap<>();
            JSONArray actions = json.getJSONArray(StringDecoder.decode("").intern());
            for (int i = 0; i < actions.length(); i++) {
                JSONObject action = (JSONObject) actions.get(i);
                ActionNode node = new ActionNode();
                // An action without an ID key is ignored. An action with an ID but no type key is
                // also never added to the map.
                if (action.has(idKey)) {
                    node.actionId = action.getString(idKey);
                    if (nodes.containsKey(node.actionId)) {
                        return true;
                    }
                    List<String> nextIds = new ArrayList<>();
                    if (action.has(typeKey)) {
                        String type = action.getString(typeKey);
                        boolean isFirstType = StringDecoder.decode("").intern().equals(type);
                        String nextKey = StringDecoder.decode("").intern();
                        // Which fields name successors depends on the type. One type reads two
                        // fields (primaryKey and nextKey), a second reads two others, and any
                        // other type reads only nextKey, except one further type that has no
                        // successors.
                        if (isFirstType) {
                            if (action.has(primaryKey)) {
                                nextIds.add(action.getString(primaryKey));
                            }
                            if (action.has(nextKey)) {
                                nextIds.add(action.getString(nextKey));
                            }
                        } else if (StringDecoder.decode("").intern().equals(type)) {
                            if (action.has(altKey)) {
                                nextIds.add(action.getString(altKey));
                            }
                            if (action.has(altExtraKey)) {
                                nextIds.add(action.getString(altExtraKey));
                            }
                        } else if (!StringDecoder.decode("").intern().equals(type) && action.has(nextKey)) {
                            nextIds.add(action.getString(nextKey));
                        }
                        node.nextActionIds = nextIds;
                        nodes.put(node.actionId, node);
                    }
                }
            }
            // nodes nobody points to are the starting points for pruning; whatever survives lies on a cycle
            List<ActionNode> roots = new ArrayList<>(nodes.values());
            for (Map.Entry<String, ActionNode> entry : nodes.entrySet()) {
                List<String> nextIds = entry.getValue().nextActionIds;
                if (nextIds != null) {
                    for (String nextId : nextIds) {
                        ActionNode next = nodes.get(nextId);
                        // Successor IDs that name no action in the map are dropped here, so
                        // dangling references neither count as edges nor create cycles.
                        if (next != null) {
                            next.refCount++;
                            if (roots.contains(next)) {
                                // roots is a copy of all nodes, so it has to be filtered
                                // separately from the map. It ends up holding only nodes with zero
                                // incoming edges.
                                roots.remove(next);
                            }
                        }
                    }
                }
            }
            Iterator<ActionNode> it = roots.iterator();
            while (it.hasNext()) {
                // Take A→B, B→C and C→B. The ref counts are A0, B2 and C1, and A is the only root.
                // Removing A brings B down to 1, so B and C stay in the map and a cycle is
                // reported.
                removeNode(nodes, it.next().actionId);
            }
            if (nodes.size() > 0) {
                LogHelper.logFile(StringDecoder.decode("").intern(), new Object[0]);
                return true;
            }
            return false;
        } catch (Throwable e) {
            LogHelper.logException(e);
            LogHelper.logFile(StringDecoder.decode("").intern() + e.toString(), new Object[0]);
            return false;
        }
    }

    public static boolean isWifiConnected() {
        // Only the type of the active network is checked, not whether it is connected. No active
        // network gives false.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) PushConfig.context.getSystemService(StringDecoder.decode("").intern())).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean areNotificationsEnabled(Context context) {
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(StringDecoder.decode("").intern());
            // Calls a NotificationManager method chosen by a decoded name via reflection. Any
            // failure, such as the method being absent, counts as notifications enabled.
            return (Boolean) NotificationManager.class.getDeclaredMethod(StringDecoder.decode("").intern(), new Class[0]).invoke(notificationManager, new Object[0]);
        } catch (Throwable e) {
            LogHelper.logException(e);
            return true;
        }
    }

    public static boolean isActivityRegistered(Intent intent, Context context) {
        if (intent == null || context == null) {
            return false;
        }
        try {
            // Flag 1 is PackageManager.GET_ACTIVITIES. Matching follows the same class-name rule
            // as the service lookup.
            ActivityInfo[] activities = context.getApplicationContext().getPackageManager().getPackageInfo(context.getApplicationContext().getPackageName(), 1).activities;
            if (activities == null || activities.length == 0) {
                return false;
            }
            for (ActivityInfo activityInfo : activities) {
                if (intent.getComponent() != null && activityInfo.name.equals(intent.getComponent().getClassName())) {
                    return true;
                }
            }
            return false;
        } catch (Throwable e) {
            LogHelper.logException(e);
            return false;
        }
    }

    public static boolean startsWithAnyPrefix(String value) {
        try {
            // An empty prefix list, or one equal to a decoded marker value, disables matching.
            if (TextUtils.isEmpty(RemoteConfig.prefixList) || StringDecoder.decode("").intern().equals(RemoteConfig.prefixList)) {
                return false;
            }
            // Each piece of the remotely configured list, split on a decoded separator, is a
            // prefix. A null value throws inside the try and yields false.
            List prefixes = Arrays.asList(RemoteConfig.prefixList.split(StringDecoder.decode("").intern()));
            if (prefixes.isEmpty()) {
                return false;
            }
            Iterator it = prefixes.iterator();
            while (it.hasNext()) {
                if (value.startsWith((String) it.next())) {
                    return true;
                }
            }
            return false;
        } catch (Throwable e) {
            LogHelper.logException(e);
            return false;
        }
    }

    public static void updateNetworkState() {
        // Network type 1 is ConnectivityManager.TYPE_WIFI, so this records Wi-Fi alone. Connecting
        // counts the same as connected.
        NetworkInfo.State state = ((ConnectivityManager) PushConfig.context.getSystemService(StringDecoder.decode("").intern())).getNetworkInfo(1).getState();
        if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
            PushConfig.wifiState = 1;
        } else {
            PushConfig.wifiState = 0;
        }
    }

    /**
     * Checks the manifest setup only when the app is debuggable, so release builds pass without
     * any check. The first problem found is thrown as a GetuiPushException, each with its own
     * message.
     */
    public static void verifyManifestConfig(Context context) throws GetuiPushException {
        if (context == null) {
            throw new GetuiPushException(StringDecoder.decode("").intern());
        }
        Context applicationContext = context.getApplicationContext();
        if (PushSystemUtils.isDebuggable(applicationContext)) {
            // PushService must be declared without an android:permission attribute, and
            // GTIntentService must be declared as well. Missing either one throws before the
            // package details are read.
            ServiceInfo pushServiceInfo = IntentBuilder.findServiceInfo(applicationContext, PushService.class).first;
            if (pushServiceInfo == null) {
                throw new GetuiPushException(StringDecoder.decode("").intern());
            } else if (!TextUtils.isEmpty(pushServiceInfo.permission)) {
                throw new GetuiPushException(StringDecoder.decode("").intern());
            } else if (IntentBuilder.findServiceInfo(applicationContext, GTIntentService.class).first != null) {
                PackageManager packageManager = applicationContext.getApplicationContext().getPackageManager();
                String packageName = applicationContext.getApplicationContext().getPackageName();
                try {
                    // 4229 combines GET_PERMISSIONS (4096), GET_META_DATA (128), GET_SERVICES (4)
                    // and GET_ACTIVITIES (1), so the metadata and requested permissions are both
                    // filled in.
                    PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 4229);
                    if (packageInfo != null) {
                        ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                        if (applicationInfo == null) {
                            throw new GetuiPushException(StringDecoder.decode("").intern());
                        }
                        if (applicationInfo.metaData == null) {
                            // With no metadata bundle, only the value from
                            // IntentBuilder.getManifestValue can satisfy the check.
                            if (TextUtils.isEmpty(IntentBuilder.getManifestValue(applicationInfo))) {
                                throw new GetuiPushException(StringDecoder.decode("").intern());
                            }
                        } else {
                            String manifestValue = IntentBuilder.getManifestValue(applicationInfo);
                            // The IntentBuilder value is preferred, with a metadata key as
                            // fallback. Only when both are empty is a second metadata key tried,
                            // and only when that is also empty is the exception thrown.
                            if (TextUtils.isEmpty(!TextUtils.isEmpty(manifestValue) ? manifestValue : applicationInfo.metaData.getString(StringDecoder.decode("").intern()))) {
                                if (TextUtils.isEmpty(applicationInfo.metaData.getString(StringDecoder.decode("").intern()))) {
                                    throw new GetuiPushException(StringDecoder.decode("").intern());
                                }
                            }
                        }
                        String[] requestedPermissions = packageInfo.requestedPermissions;
                        if (requestedPermissions == null || requestedPermissions.length == 0) {
                            throw new GetuiPushException(StringDecoder.decode("").intern());
                        }
                        List permissions = Arrays.asList(requestedPermissions);
                        // Five permissions are required, checked in a fixed order. The first one
                        // missing decides which exception is thrown.
                        if (!permissions.contains(StringDecoder.decode("").intern())) {
                            throw new GetuiPushException(StringDecoder.decode("").intern());
                        } else if (!permissions.contains(StringDecoder.decode("").intern())) {
                            throw new GetuiPushException(StringDecoder.decode("").intern());
                        } else if (!permissions.contains(StringDecoder.decode("").intern())) {
                            throw new GetuiPushException(StringDecoder.decode("").intern());
                        } else if (!permissions.contains(StringDecoder.decode("").intern())) {
                            throw new GetuiPushException(StringDecoder.decode("").intern());
                        } else if (!permissions.contains(StringDecoder.decode("").intern())) {
                            throw new GetuiPushException(StringDecoder.decode("").intern());
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                }
            } else {
                throw new GetuiPushException(StringDecoder.decode("").intern());
            }
        }
    }

    private static void bindServiceCompat(Intent intent, Context context) {
        LogHelper.logFile(StringDecoder.decode("").intern(), new Object[0]);
        // Giving the intent a new type on each call, with a nanoTime suffix, makes each intent
        // compare as different in the system's binding lookup. Flag 1 is Context.BIND_AUTO_CREATE,
        // which creates the service if it is not running.
        intent.setType(StringDecoder.decode("").intern() + System.nanoTime());
        context.getApplicationContext().bindService(intent, serviceConnection, 1);
    }

    public static boolean containsConfiguredKeyword(String value) {
        try {
            // An empty value, an empty keyword list, or a list equal to the decoded marker gives
            // false without splitting.
            if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(RemoteConfig.keywordList) && !StringDecoder.decode("").intern().equals(RemoteConfig.keywordList)) {
                ArrayList keywords = new ArrayList();
                keywords.addAll(Arrays.asList(RemoteConfig.keywordList.split(StringDecoder.decode("").intern())));
                if (keywords.isEmpty()) {
                    return false;
                }
                Iterator it = keywords.iterator();
                while (it.hasNext()) {
                    // A keyword matches anywhere inside the value, not only at its start.
                    if (value.contains((String) it.next())) {
                        return true;
                    }
                }
                return false;
            }
            return false;
        } catch (Throwable e) {
            LogHelper.logException(e);
            return false;
        }
    }

    public static void updateScreenState() {
        // Stores 1 when the screen is on and 0 otherwise, using PowerManager.isScreenOn.
        PushConfig.screenState = ((PowerManager) PushConfig.context.getSystemService(StringDecoder.decode("").intern())).isScreenOn() ? 1 : 0;
    }

    private static boolean hasAppMetaData(Context context) {
        try {
            ApplicationInfo applicationInfo = DeviceInfo.getApplicationInfo(context);
            if (applicationInfo == null || applicationInfo.metaData == null) {
                return false;
            }
            // True only when a decoded metadata key holds a non-empty string. A missing
            // ApplicationInfo or metadata bundle gives false.
            return !TextUtils.isEmpty(applicationInfo.metaData.getString(StringDecoder.decode("").intern()));
        } catch (Throwable e) {
            LogHelper.logException(e);
            return false;
        }
    }

    public static boolean tryLaunchPackage(String packageName) {
        String message = StringDecoder.decode("").intern();
        String tag = StringDecoder.decode("").intern();
        try {
            // On Android 9 (API 28) and above in a debuggable app, this returns false without
            // looking anything up.
            if (Build.VERSION.SDK_INT >= 28 && PushSystemUtils.isDebuggable(PushConfig.context)) {
                return false;
            }
            // The result comes only from whether this lookup throws. The returned package info is
            // not used.
            PackageInfoLoader.getPackageInfo(packageName, 0);
            LogHelper.logDebug(tag, message);
            return true;
        } catch (Exception e) {
            LogHelper.logError(tag, e.toString());
            LogHelper.logDebug(tag, message);
            return false;
        }
    }

    public static boolean isNetworkConnected() {
        String tag = StringDecoder.decode("").intern();
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) PushConfig.context.getSystemService(StringDecoder.decode("").intern());
            if (connectivityManager == null) {
                LogHelper.logFile(StringDecoder.decode("").intern(), new Object[0]);
                return false;
            }
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            String prefix = StringDecoder.decode("").intern();
            String networkInfoText = String.valueOf(activeNetworkInfo);
            LogHelper.logFile(prefix.concat(networkInfoText), new Object[0]);
            // Only an active network in the CONNECTED state counts. A connecting or missing
            // network gives false after being logged.
            if (activeNetworkInfo == null || activeNetworkInfo.getState() != NetworkInfo.State.CONNECTED) {
                LogHelper.logFile(StringDecoder.decode("").intern(), new Object[0]);
                return false;
            }
            String networkType;
            // The network type only picks a label for the log line. Any connected type makes the
            // method return true.
            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                networkType = StringDecoder.decode("").intern();
            } else {
                networkType = activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI ? StringDecoder.decode("").intern() : StringDecoder.decode("").intern();
            }
            LogHelper.logFile(tag + networkType + StringDecoder.decode("").intern(), new Object[0]);
            return true;
        } catch (Throwable e) {
            String errorPrefix = StringDecoder.decode("").intern();
            LogHelper.logDebug(tag, errorPrefix + e.toString());
            LogHelper.logException(e);
            return false;
        }
    }

    public static boolean isPastDeadline() {
        // Compares the current epoch-millis time against a fixed constant, and is true from that
        // instant onward.
        return System.currentTimeMillis() >= 1182566108138L;
    }

    /**
     * Matches the device against remotely configured rules. Each entry holds a brand, a separator
     * and an inclusive SDK range. An empty rule string gives false.
     */
    public static boolean isBrandVersionMatch() {
        String rangeSeparator = StringDecoder.decode("").intern();
        String brandSeparator = StringDecoder.decode("").intern();
        String rules = RemoteConfig.brandVersionRules;
        if (TextUtils.isEmpty(rules)) {
            return false;
        }
        try {
            String[] entries = rules.split(StringDecoder.decode("").intern());
            for (String rule : entries) {
                if (rule.contains(brandSeparator) && rule.contains(rangeSeparator)) {
                    String brand = rule.substring(0, rule.indexOf(brandSeparator));
                    // The range starts one character after the brand separator, which assumes that
                    // separator is a single character. An entry whose range does not split into
                    // exactly two parts is skipped.
                    String[] range = rule.substring(rule.indexOf(brandSeparator) + 1).split(rangeSeparator);
                    if (range.length == 2) {
                        int minSdk = Integer.parseInt(range[0]);
                        int maxSdk = Integer.parseInt(range[1]);
                        // The brand compare ignores case, and both range bounds are inclusive. For
                        // example, a range of 26 to 28 matches SDK 26, 27 and 28.
                        if (Build.BRAND.equalsIgnoreCase(brand) && Build.VERSION.SDK_INT >= minSdk && Build.VERSION.SDK_INT <= maxSdk) {
                            return true;
                        }
                    }
                }
            }
            return false;
        } catch (Throwable e) {
            // A bound that is not a number throws out of the whole loop. Later entries are then
            // never checked, and the method returns false.
            LogHelper.logException(e);
            return false;
        }
    }
}
