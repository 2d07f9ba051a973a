/*
 * Holds one shared, process-wide string key-value store. set replaces any earlier value for the
 * key, and getAll returns a copy, so callers can iterate over it without holding the lock.
 */
package com.quadania.mobileappsdk.datasdk.other;

import java.util.HashMap;
import java.util.Map;

/**
 * 数据 SDK 的配置（如 config.gadc.is_gplay），随事件上报
 */
public class IGADCBase {
    public static final ConfigInfo mInstanceConfigInfo = new ConfigInfo();

    public static class ConfigInfo {
        private final Map<String, String> values = new HashMap<>();

        public synchronized void set(String key, String value) {
            values.put(key, value);
        }

        public synchronized Map<String, String> getAll() {
            return new HashMap<>(values);
        }
    }
}
