package com.quadania.mobileappsdk.common;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * SDK 配置与登录信息；设为 null 即删除该键
 */
public class ZTUserInfo {
    private static final HashMap<String, String> props = new HashMap<>();

    public String get(String key) {
        synchronized (props) {
            return props.get(key);
        }
    }

    public void set(String key, String value) {
        synchronized (props) {
            if (value == null) {
                props.remove(key);
            } else {
                props.put(key, value);
            }
        }
    }

    public void putAll(Properties properties) {
        for (String name : properties.stringPropertyNames()) {
            set(name, properties.getProperty(name));
        }
    }

    public static Map<String, String> getProps() {
        synchronized (props) {
            return new HashMap<>(props);
        }
    }
}
