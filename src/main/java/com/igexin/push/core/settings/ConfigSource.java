/*
 * Defines a settings provider that sets up, loads, refreshes and applies string key-value
 * settings. initialize and applyConfig report success as a boolean.
 */
package com.igexin.push.core.settings;

import java.util.Map;

// Where the push client's settings come from: loaded, applied and refreshed on demand.
public interface ConfigSource {
    boolean initialize();

    Map<String, String> loadConfig();

    Map<String, String> refreshConfig();

    boolean applyConfig(Map<String, String> data);
}
