/*
 * Gives static access to per-module parameter entries held by the ReporterRegistry singleton.
 * Every accessor resolves an entry through findEntry from a module name and a field name, then
 * delegates to that entry or returns a fixed default when the module or field has no entry. Only
 * updateTime writes, and it does nothing when no entry is found.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.H299b8be0;

import java.util.Map;

public abstract class ReportFacade {

    public static void updateTime(String moduleName, String fieldName, long newTime) {
        ParamBundle bundle = findEntry(moduleName, fieldName);
        if (bundle != null) {
            bundle.setTime(newTime);
        }
    }

    /**
     * A missing entry counts as inactive, whereas isAllowed and isRecording default to true, so an
     * unknown field is allowed and recorded but not active.
     */
    public static boolean isActive(String moduleName, String fieldName) {
        ParamBundle bundle = findEntry(moduleName, fieldName);
        if (bundle != null) {
            return bundle.isActive();
        }
        return false;
    }

    public static boolean isAllowed(String moduleName, String fieldName) {
        ParamBundle bundle = findEntry(moduleName, fieldName);
        if (bundle != null) {
            return bundle.isAllowed();
        }
        return true;
    }

    /**
     * Returns null rather than an empty map when no entry exists, so callers must check before
     * iterating.
     */
    public static Map<String, String> getConfigMap(String moduleName, String fieldName) {
        ParamBundle bundle = findEntry(moduleName, fieldName);
        if (bundle != null) {
            return bundle.getConfigMap();
        }
        return null;
    }

    /**
     * This and the other String accessors below return an empty string rather than null when no
     * entry is found.
     */
    public static String getValue(String moduleName, String fieldName) {
        ParamBundle bundle = findEntry(moduleName, fieldName);
        if (bundle != null) {
            return bundle.getValue();
        }
        return "";
    }

    /**
     * A missing entry yields 0, which cannot be told apart from an entry whose stored time is 0.
     */
    public static long getTime(String moduleName, String fieldName) {
        ParamBundle bundle = findEntry(moduleName, fieldName);
        if (bundle != null) {
            return bundle.getTime();
        }
        return 0;
    }

    /**
     * The module's slots are looked up first; a missing module gives null for any field name.
     */
    public static ParamBundle findEntry(String moduleName, String fieldName) {
        ScanSlots moduleConfig = ReporterRegistry.getInstance().getSlots(moduleName);
        if (moduleConfig != null) {
            // One particular field name gets a fallback lookup: the entry under a first slot name
            // is preferred, and a second slot name is tried only when the first is absent. Any
            // other field name is looked up directly under its own name.
            if (H299b8be0._se_v1("").intern().equals(fieldName)) {
                ParamBundle bundle = moduleConfig.getSlot(H299b8be0._se_v1("").intern());
                if (bundle == null) {
                    bundle = moduleConfig.getSlot(H299b8be0._se_v1("").intern());
                }
                return bundle;
            } else {
                return moduleConfig.getSlot(fieldName);
            }
        }
        return null;
    }

    public static String getId(String moduleName, String fieldName) {
        ParamBundle bundle = findEntry(moduleName, fieldName);
        if (bundle != null) {
            return bundle.getId();
        }
        return "";
    }

    public static String getSource(String moduleName, String fieldName) {
        ParamBundle bundle = findEntry(moduleName, fieldName);
        if (bundle != null) {
            return bundle.getSource();
        }
        return "";
    }

    public static String getRegion(String moduleName, String fieldName) {
        ParamBundle bundle = findEntry(moduleName, fieldName);
        if (bundle != null) {
            return bundle.getRegion();
        }
        return "";
    }

    public static String getType(String moduleName, String fieldName) {
        ParamBundle bundle = findEntry(moduleName, fieldName);
        if (bundle != null) {
            return bundle.getType();
        }
        return "";
    }

    public static String getTag(String moduleName, String fieldName) {
        ParamBundle bundle = findEntry(moduleName, fieldName);
        if (bundle != null) {
            return bundle.getTag();
        }
        return "";
    }

    public static String getDetail(String moduleName, String fieldName) {
        ParamBundle bundle = findEntry(moduleName, fieldName);
        if (bundle != null) {
            return bundle.getDetail();
        }
        return "";
    }

    /**
     * Numeric defaults for a missing entry are a priority of 7 here and a maximum count of 10
     * below.
     */
    public static int getPriority(String moduleName, String fieldName) {
        ParamBundle bundle = findEntry(moduleName, fieldName);
        if (bundle != null) {
            return bundle.getPriority();
        }
        return 7;
    }

    public static int getMaxCount(String moduleName, String fieldName) {
        ParamBundle bundle = findEntry(moduleName, fieldName);
        if (bundle != null) {
            return bundle.getMaxCount();
        }
        return 10;
    }

    public static boolean isRecording(String moduleName, String fieldName) {
        ParamBundle bundle = findEntry(moduleName, fieldName);
        if (bundle != null) {
            return bundle.isRecording();
        }
        return true;
    }
}
