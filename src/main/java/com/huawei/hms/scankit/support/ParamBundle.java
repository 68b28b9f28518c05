/*
 * Settings of one report slot, with defaults in the fields and only a few setters.
 * EventTrackerBuilder keeps one bundle per slot, sets the URL and flags on it, and passes copies
 * made by the copy constructor.
 */
package com.huawei.hms.scankit.support;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings of one report slot: its collector URL, limits and flags.
 */
public class ParamBundle {
    private long time;
    private boolean active;
    private boolean allowed = true;
    private Map<String, String> configMap = new HashMap<>();
    private String value = "";
    private String id = "";
    private String source = "";
    private String region = "";
    private String type = "";
    private String tag = "";
    private String detail = "";
    // Days records are kept.
    private int priority = 7;
    // Kilobytes of stored records before they are sent.
    private int maxCount = 10;
    private boolean recording = true;

    public ParamBundle() {
    }

    public ParamBundle(ParamBundle other) {
        this.time = other.time;
        this.active = other.active;
        this.allowed = other.allowed;
        // The map is copied into a new HashMap, so the copy and the original do not share entries;
        // the remaining fields are primitives or Strings, which need no copying.
        this.configMap = new HashMap<>(other.configMap);
        this.value = other.value;
        this.id = other.id;
        this.source = other.source;
        this.region = other.region;
        this.type = other.type;
        this.tag = other.tag;
        this.detail = other.detail;
        this.priority = other.priority;
        this.maxCount = other.maxCount;
        this.recording = other.recording;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    // Sessions are tracked, and records are sent on wifi only.
    public boolean isActive() {
        return active;
    }

    public boolean isAllowed() {
        return allowed;
    }

    /**
     * Returns the live map, so changes made through it change this bundle.
     */
    public Map<String, String> getConfigMap() {
        return configMap;
    }

    // The collector URL.
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getId() {
        return id;
    }

    public String getSource() {
        return source;
    }

    public String getRegion() {
        return region;
    }

    public String getType() {
        return type;
    }

    public String getTag() {
        return tag;
    }

    public String getDetail() {
        return detail;
    }

    public int getPriority() {
        return priority;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * Returns this bundle itself, so settings changed through it change this bundle.
     */
    public ParamBundle getSettings() {
        return this;
    }

    public void setEnabled(boolean enabled) {
        this.allowed = enabled;
    }

    public void setVerbose(boolean verbose) {
        // Nothing is stored in the bundle: this sets the global Logger2 level to VERBOSE or INFO,
        // so the last call on any bundle wins and the copy constructor carries nothing over.
        Logger2.setLevel(verbose ? android.util.Log.VERBOSE : android.util.Log.INFO);
    }
}
