/*
 * Holds per-data-item settings that decide whether a piece of device data may be collected, which
 * caller should supply it, and whether it is blocked on the current device. Setter methods fill
 * maps and lists keyed by the data name and log each change through DimLogger. Query methods such
 * as isCallerAllowed, resolveSource, getWeight and isBlocked read those settings back. Caller
 * on/off status is written both to a local map and to the shared ExpiryCache, and is read back
 * through cachedStatus. Callers join through addCallerMask, and isCallerAllowed only accepts
 * callers whose bit is already in callerMask.
 */
package com.getui.gtc.dim.cache;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.dim.AppDataProvider;
import com.getui.gtc.dim.Caller;
import com.getui.gtc.dim.DimSource;
import com.getui.gtc.dim.device.DeviceInfo;
import com.getui.gtc.dim.pkgquery.DimLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fields without the private modifier (mode, retryCount, channelTag, dataProvider, priorities) are
 * read and written directly by code in the same package, not only through the setters below.
 */
abstract class DimPolicy {

    //dim 配置参数
    int mode = 0;
    int retryCount = 1;
    /**
     * Only bit 1 is tested here, in isCallerAllowed. With the default 3 the bit is set, so
     * per-caller status checks run. Setting the flags to 2 clears it, and any caller that is
     * registered and not restricted is allowed.
     */
    private int policyFlags = 3;
    /**
     * isSdkSupported uses the brand bound when it is 0 or more, and otherwise the fallback. With
     * the defaults, -1 selects 33, so devices below SDK 33 are unsupported.
     */
    private final int[] sdkBounds = new int[]{-1, 33}; //first: brand version, second: fallback version

    /**
     * Volatile so that a value written by setIdoEnabled is seen by checkCaller on other threads.
     */
    private volatile boolean idoEnabled = true;
    /**
     * Each registered Caller ORs its index bit in here. Reads are unlocked and rely on volatile;
     * writes lock in addCallerMask.
     */
    private volatile int callerMask; //caller合并结果
    /**
     * Filled lazily from DeviceInfo.getVendor the first time recordGrant needs a region check,
     * then reused.
     */
    private volatile String region;
    String channelTag;
    AppDataProvider dataProvider;

    /**
     * Arrays.asList returns a fixed-size list, so add or remove on it would throw.
     */
    static final List<String> knownTags = Arrays.asList(
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern());

    final Map<String, Integer> priorities = new HashMap<>();
    private final Map<String, Integer> weights = new HashMap<>();
    private final List<String> whitelist = new ArrayList<>();
    private final List<String> restrictions = new ArrayList<>();
    private final Map<String, String> sourceOrder = new HashMap<>();
    /**
     * Caches the matchesSdk result per data name at configuration time, so isBlocked does not
     * re-parse the SDK ranges.
     */
    private final Map<String, Boolean> sdkMatch = new HashMap<>(4);
    private final List<String> modelMatches = new ArrayList<>();

    private final List<String> grantedKeys = new ArrayList<>();
    /**
     * Local front for ExpiryCache. It also stores null results, so a key that was missing is not
     * looked up in ExpiryCache again.
     */
    private final Map<String, Boolean> enabledCache = new HashMap<>();

    public DimPolicy() {
    }

    /**
     * Maps each caller to the short tag used in restriction keys and in source-order strings. A
     * null caller, or any constant not listed here such as UNKNOWN, gives an empty string.
     */
    private static String callerTag(Caller caller) {
        if (caller != null) {
            switch (caller) {
                case PUSH:
                    return StringDecoder._se_v1("").intern();
                case IDO:
                    return StringDecoder._se_v1("").intern();
                case GY:
                    return StringDecoder._se_v1("").intern();
                case WUS:
                    return StringDecoder._se_v1("").intern();
                case ONEID:
                    return StringDecoder._se_v1("").intern();
            }
        }
        return "";
    }

    /**
     * Used by isBlocked to block certain keys on SDK 34 and above when no SDK rule is configured
     * for them. A null or empty key is never special.
     */
    public static boolean isSpecialKey(String key) {
        if (!TextUtils.isEmpty(key)) {
            // a key only matches when both its hash and its text agree
            switch (key.hashCode()) {
                case 320919007:
                    return key.equals(StringDecoder._se_v1("").intern());
                case 320919008:
                    return key.equals(StringDecoder._se_v1("").intern());
                case 320919009:
                    return key.equals(StringDecoder._se_v1("").intern());
                case 320919011:
                    return key.equals(StringDecoder._se_v1("").intern());
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * configValue is a list of entries. Each entry is either an inclusive range of two numbers or
     * one exact SDK level. For example, on SDK 33 the range 30–34 matches, and so does the entry
     * 33. String.split treats the decoded separators as regular expressions. A non-numeric bound
     * throws NumberFormatException to the caller.
     */
    private static boolean matchesSdk(boolean multiRange, String configValue) {
        // Only callers passing multiRange=true (recordGrant) accept this whole-value wildcard;
        // putSdkMatch passes false.
        if (multiRange && StringDecoder._se_v1("").intern().equals(configValue)) {
            return true;
        }

        int currentSdk = Build.VERSION.SDK_INT;
        for (String entry : configValue.split(StringDecoder._se_v1("").intern())) {
            String rangeDelimiter = StringDecoder._se_v1("").intern();
            if (entry.contains(rangeDelimiter)) {
                String[] bounds = entry.split(rangeDelimiter);
                // A range that does not split into exactly two bounds is skipped rather than
                // treated as a match.
                if (bounds.length == 2
                        && currentSdk >= Integer.parseInt(bounds[0])
                        && currentSdk <= Integer.parseInt(bounds[1])) {
                    return true;
                }
            } else if (String.valueOf(currentSdk).equals(entry)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Class.forName also initialises the class. Catching Throwable means linkage or initialiser
     * errors count as "absent" too.
     */
    private static boolean classExists(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Only the IDO caller can change the flag, and only when the first two probe classes are
     * absent and the third is present. In every other case the flag stays unchanged, a message is
     * logged, and the method returns false.
     */
    public boolean setIdoEnabled(String data, Caller caller, boolean enable) {
        if (caller == Caller.IDO
                && !classExists(StringDecoder._se_v1("").intern())
                && !classExists(StringDecoder._se_v1("").intern())) {
            if (classExists(StringDecoder._se_v1("").intern())) {
                this.idoEnabled = enable;
                DimLogger.log(
                        StringDecoder._se_v1("").intern() + enable);
                return true;
            }
        }
        DimLogger.log(
                StringDecoder._se_v1("").intern());
        return false;
    }

    public boolean checkCaller(String data, String caller) {
        // Caller.valueOf throws IllegalArgumentException for an unknown name and
        // NullPointerException for null; neither is caught here.
        if (Caller.valueOf(caller) == Caller.IDO) {
            return idoEnabled;
        }
        DimLogger.log(StringDecoder._se_v1("").intern());
        return true;
    }

    /**
     * The key is data + separator + enum name. getStatus builds the same shape, and
     * isCallerAllowed uses the RetryConfig key in place of data. Writing to both caches lets this
     * process see the value at once through enabledCache.
     */
    public boolean setCallerStatus(String data, Caller caller, boolean enable) {
        String keySeparator = StringDecoder._se_v1("").intern();
        enabledCache.put(data + keySeparator + caller.name(),
                enable);

        ExpiryCache.Holder.getInstance().putEntry(
                data + keySeparator + caller.name(),
                enable);

        String logPrefix = StringDecoder._se_v1("").intern();
        String separator = StringDecoder._se_v1("").intern();
        DimLogger.log(
                logPrefix + data +
                        separator + caller + separator + enable);
        return true;
    }

    /**
     * Checks the local map first. On a miss it asks ExpiryCache, where an absent entry yields
     * null. A non-Boolean value makes the cast throw, and the catch returns null without caching.
     */
    private Boolean cachedStatus(String key) {
        try {
            Boolean status;
            if (enabledCache.containsKey(key)) {
                status = enabledCache.get(key);
            } else {
                CacheEntry<?> entry = ExpiryCache.Holder.getInstance().getEntry(key);

                status = entry != null ? (Boolean) entry.value : null;
                DimLogger.log(StringDecoder._se_v1("").intern() + key
                        + StringDecoder._se_v1("").intern() + status);
                enabledCache.put(key, status);
            }
            return status;
        } catch (Throwable e) {
            DimLogger.log(StringDecoder._se_v1("").intern(), e);
            return null;
        }
    }

    /**
     * With a caller name, returns that caller's stored status, which may be null. Without one, it
     * returns true if any registered caller has no status or a true status. For example, with PUSH
     * set to false and GY unset, the result is true. The result is false only when every
     * registered caller is explicitly false, or when none is registered.
     */
    public Boolean getStatus(String data, String caller) {
        String cachePrefix = StringDecoder._se_v1("").intern();
        if (!TextUtils.isEmpty(caller)) {
            return cachedStatus(data + cachePrefix + Caller.valueOf(caller).name());
        } else {
            for (Caller item : Caller.values()) {
                if (item.containAt(callerMask)) {
                    Boolean status = cachedStatus(data + cachePrefix + item.name());
                    if (status == null || status) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    public int getPolicyFlags() {
        return this.policyFlags;
    }

    public void setPolicyFlags(int flags) {
        this.policyFlags = flags;
        DimLogger.log(
                StringDecoder._se_v1("").intern() + flags);
    }

    public void setMode(int mode) {
        this.mode = mode;
        DimLogger.log(
                StringDecoder._se_v1("").intern() + mode);
    }

    public void setRetryCount(int count) {
        this.retryCount = count;
        DimLogger.log(
                StringDecoder._se_v1("").intern() + count);
    }

    /**
     * The tag is kept only if it contains a Base64-decoded substring; otherwise the previous tag
     * stays. The log line is written either way. new String without a charset uses the platform
     * default.
     */
    public void setChannelTag(String channelTag) {
        try {
            if (channelTag != null && channelTag.contains(
                    new String(Base64.decode(StringDecoder._se_v1("").intern(), Base64.NO_WRAP)))) {
                this.channelTag = channelTag;
            }
            DimLogger.log(
                    StringDecoder._se_v1("").intern() + channelTag);
        } catch (Throwable t) {
            DimLogger.logError(t);
        }
    }

    public void setDataProvider(AppDataProvider provider) {
        this.dataProvider = provider;
        DimLogger.log(
                StringDecoder._se_v1("").intern() + provider);
    }

    /**
     * Empty names are ignored; a later call for the same name overwrites the earlier priority.
     */
    public void setPriority(String data, int priority) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        this.priorities.put(data, priority);
        DimLogger.log(
                StringDecoder._se_v1("").intern() + data +
                        StringDecoder._se_v1("").intern()  + priority);
    }

    public void setWeight(String data, int weight) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        this.weights.put(data, weight);
        DimLogger.log(
                StringDecoder._se_v1("").intern() + data +
                        StringDecoder._se_v1("").intern()  + weight);
    }

    public void setSourceOrder(String data, String order) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        this.sourceOrder.put(data, order);
        DimLogger.log(
                StringDecoder._se_v1("").intern() + data +
                        StringDecoder._se_v1("").intern()  + order);
    }

    /**
     * Each caller token is joined to data to form a restriction key. isCallerAllowed compares
     * against callerTag(caller), so tokens must be tags, not enum names. A null callers value
     * throws inside the try and is logged. Duplicate keys accumulate in the list.
     */
    public void addRestriction(String data, String callers) {
        String separator = StringDecoder._se_v1("").intern();
        String logPrefix = StringDecoder._se_v1("").intern() ;

        if (TextUtils.isEmpty(data)) {
            return;
        }

        try {
            for (String callerName : callers.split(StringDecoder._se_v1("").intern())) {
                String key = data + StringDecoder._se_v1("").intern() + callerName;
                restrictions.add(key);
            }
            DimLogger.log(logPrefix + data + separator + callers);
        } catch (Throwable t) {
            DimLogger.log(logPrefix + data + separator + callers, t);
        }
    }

    public final boolean isAnyCallerAllowed(String data) {
        for (Caller caller : Caller.values()) {
            if (this.isCallerAllowed(caller, data)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The caller must be non-null, not UNKNOWN, and present in callerMask. A restriction then
     * denies it. If bit 1 of policyFlags is clear, the caller is allowed without further checks.
     * Otherwise, when RetryConfig knows the data, only an explicit false status denies. Any
     * exception falls through to false.
     */
    public final boolean isCallerAllowed(Caller caller, String data) {
        String separator = StringDecoder._se_v1("").intern();
        if (caller != null && caller != Caller.UNKNOWN && caller.containAt(callerMask)) {
            try {
                boolean emptyRestrictions = this.restrictions.isEmpty();
                String keyPrefix = StringDecoder._se_v1("").intern();
                if (!emptyRestrictions && restrictions.contains(data + keyPrefix + callerTag(caller))) {
                    return false;
                }
                if ((policyFlags & 1) == 0) {
                    DimLogger.log(StringDecoder._se_v1("").intern());
                    return true;
                }

                RetryConfig retryConfig = RetryConfig.forName(data);
                if (retryConfig != null) {
                    Boolean status = cachedStatus(retryConfig.key + keyPrefix + caller.name());
                    DimLogger.log(StringDecoder._se_v1("").intern()
                            + caller + separator + data + separator + status);
                    if (status != null && !status) {
                        return false;
                    }
                }
                return true;
            } catch (Throwable t) {
                DimLogger.logError(t);
            }
        }
        return false;
    }

    public final boolean isWhitelisted(String key) {
        try {
            return this.whitelist.contains(key);
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Looks up the per-data weight, then the default entry under a decoded key. For example, with
     * weights {a=5} and no default, getWeight("b") returns 0. Empty data also gives 0.
     */
    public final int getWeight(String data) {
        Integer weight = 0;
        if (!TextUtils.isEmpty(data)) {
            weight = this.weights.get(data);
            if (weight == null) {
                weight = this.weights.get(StringDecoder._se_v1("").intern());
            }
        }
        return weight != null ? weight : 0;
    }

    /**
     * First collects the allowed callers. A configured order string (per data, else the default)
     * must split into at least 4 tags. The first tag that names an allowed caller wins; for
     * example, if the allowed callers are PUSH and GY and GY's tag comes first, GY is chosen. A
     * shorter string is logged and ignored. With no usable order, the fixed preference IDO, PUSH,
     * GY, WUS, ONEID applies.
     */
    public final DimSource resolveSource(String data) {
        try {
            List<Caller> availableCallers = new ArrayList<>();
            for (Caller caller : Caller.values()) {
                if (isCallerAllowed(caller, data)) {
                    availableCallers.add(caller);
                }
            }
            if (availableCallers.isEmpty()) {
                return null;
            }

            String orderConfig;
            if (!this.sourceOrder.isEmpty()) {
                orderConfig = this.sourceOrder.get(data);
                if (orderConfig == null) {
                    orderConfig = this.sourceOrder.get(StringDecoder._se_v1("").intern());
                }
            } else {
                orderConfig = null;
            }
            if (!TextUtils.isEmpty(orderConfig)) {
                String delimiter = StringDecoder._se_v1("").intern();
                String[] orderParts = orderConfig.split(delimiter);
                if (orderParts.length >= 4) {
                    for (String orderedTag : orderParts) {
                        for (Caller caller : availableCallers) {
                            if (callerTag(caller).equals(orderedTag)) {
                                return DimSource.of(caller);
                            }
                        }
                    }
                } else {
                    DimLogger.logError(
                            StringDecoder._se_v1("").intern()
                                    + orderConfig + StringDecoder._se_v1("").intern() + data);
                }
            }
            if (availableCallers.contains(Caller.IDO)) {
                return DimSource.of(Caller.IDO);
            }
            if (availableCallers.contains(Caller.PUSH)) {
                return DimSource.of(Caller.PUSH);
            }
            if (availableCallers.contains(Caller.GY)) {
                return DimSource.of(Caller.GY);
            }
            if (availableCallers.contains(Caller.WUS)) {
                return DimSource.of(Caller.WUS);
            }
            if (availableCallers.contains(Caller.ONEID)) {
                return DimSource.of(Caller.ONEID);
            }
        } catch (Throwable t) {
            DimLogger.log(
                    StringDecoder._se_v1("").intern() + data, t);
        }
        return null;
    }

    /**
     * Evaluated once against the current device's SDK and stored. A malformed range propagates
     * NumberFormatException from here.
     */
    public void putSdkMatch(String data, String configValue) {
        boolean matches = matchesSdk(false, configValue);
        sdkMatch.put(data, matches);
        String logPrefix = StringDecoder._se_v1("").intern();
        String separator = StringDecoder._se_v1("").intern();
        DimLogger.log(
                logPrefix + data +
                        separator + configValue
                        + separator + matches);
    }

    /**
     * For example, with a brand bound of 30 on SDK 31 the result is true. With no brand bound the
     * fallback 33 applies, so the same device gives false.
     */
    public final boolean isSdkSupported() {
        if (this.sdkBounds[0] >= 0) {
            return Build.VERSION.SDK_INT >= this.sdkBounds[0];
        }
        return Build.VERSION.SDK_INT >= this.sdkBounds[1];
    }

    /**
     * Case-insensitive comparison with the device brand sets the brand bound. An exact match on
     * the decoded fallback name sets the fallback instead. A null brand throws.
     */
    public void setBrandSdk(String brand, int sdk) {
        if (brand.equalsIgnoreCase(Build.BRAND)) {
            this.sdkBounds[0] = sdk;
        } else if (brand.equals(StringDecoder._se_v1("").intern())) {
            this.sdkBounds[1] = sdk;
        }
        DimLogger.log(StringDecoder._se_v1("").intern() + brand +
                StringDecoder._se_v1("").intern()  + sdk);
    }

    /**
     * Checks the per-key SDK rule, then the default rule. If no rule exists, special keys are
     * blocked on SDK 34 and above. A true rule blocks the key. A false or absent rule still lets a
     * model match or a grant block it. Any exception counts as blocked.
     */
    public final boolean isBlocked(String key) {
        try {
            Boolean blocked = sdkMatch.get(key);
            if (blocked == null) {
                blocked = sdkMatch.get(StringDecoder._se_v1("").intern());
            }
            if (blocked == null) {
                if (Build.VERSION.SDK_INT >= 34 && isSpecialKey(key)) {
                    DimLogger.log(StringDecoder._se_v1("").intern() + key +
                            StringDecoder._se_v1("").intern() );
                    return true;
                }
            } else if (blocked) {
                return true;
            }
            return this.modelMatches.contains(key) || this.grantedKeys.contains(key);
        } catch (Throwable t) {
            DimLogger.logError(t);
            return true;
        }
    }

    public void addWhitelist(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        this.whitelist.add(key);
        DimLogger.log(
                StringDecoder._se_v1("").intern() + key +
                        StringDecoder._se_v1("").intern() );
    }

    public int getCallerMask() {
        return this.callerMask;
    }

    /**
     * |= is a read-modify-write, so the lock keeps concurrent registrations from losing bits;
     * volatile alone does not make it atomic. A null caller is only logged. No method here clears
     * bits.
     */
    public void addCallerMask(Caller caller) {
        if (caller != null) {
            synchronized (this) {
                this.callerMask |= caller.index;
            }
        }
        DimLogger.log(
                StringDecoder._se_v1("").intern() + caller);
    }

    /**
     * Adds the key to grantedKeys when brand, SDK range and vendor region of the
     * config value all match the current device.
     */
    public void recordGrant(String key, String value) {
        String logPrefix = StringDecoder._se_v1("").intern();
        String separator = StringDecoder._se_v1("").intern();
        boolean matched = false;
        String result;
        try {
            String current = Build.BRAND;
            // value must hold at least brand, SDK spec and region spec. Fewer parts throw
            // ArrayIndexOutOfBoundsException, which the catch logs with matched=false.
            String[] parts = value.split(StringDecoder._se_v1("").intern());
            boolean brandMatches = current.equalsIgnoreCase(parts[0]);
            String missSuffix = StringDecoder._se_v1("").intern();

            if (brandMatches) {
                if (matchesSdk(true, parts[1])) {
                    String regionConfig = parts[2];
                    // This decoded value acts as a wildcard that matches every region. Any other
                    // value is a list of prefixes tested against the vendor region.
                    if (regionConfig.equals(StringDecoder._se_v1("").intern())) {
                        matched = true;
                    } else {
                        // If getVendor returns null, region stays null and the lookup is retried
                        // on the next call. An empty region matches no prefix.
                        if (this.region == null) {
                            this.region = DeviceInfo.getVendor();
                        }
                        if (!TextUtils.isEmpty(this.region)) {
                            for (String regionPrefix : regionConfig.split(
                                    StringDecoder._se_v1("").intern())) {
                                if (this.region.startsWith(regionPrefix)) {
                                    matched = true;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            if (matched) {
                grantedKeys.add(key);
            }
            result = matched
                    ? StringDecoder._se_v1("").intern()
                    : missSuffix;
        } catch (Throwable t) {
            try {
                DimLogger.logError(t);
            } finally {
                DimLogger.log(logPrefix + key + separator + value + separator + matched);
            }
            return;
        }
        DimLogger.log(logPrefix + key + separator + value + result);
    }

    /**
     * Matching is exact and case-sensitive against Build.MODEL. The key is added once per call on
     * the first match, but repeated calls can add duplicates. A null value throws
     * NullPointerException, which is not caught.
     */
    public void addModelMatch(String key, String value) {
        boolean matched = false;
        for (String item : value.split(StringDecoder._se_v1("").intern())) {
            if (item.equals(Build.MODEL)) {
                this.modelMatches.add(key);
                matched = true;
                break;
            }
        }
        String logPrefix = StringDecoder._se_v1("").intern();
        String separator = StringDecoder._se_v1("").intern();
        DimLogger.log(
                logPrefix + key +
                        separator + value
                        + separator + matched);
    }

}
