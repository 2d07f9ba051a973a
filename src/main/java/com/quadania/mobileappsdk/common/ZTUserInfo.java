/*
 * String key-value store in which every single get or set locks the internal map. Each new
 * instance replaces the static current reference, so getProps reports the newest instance even
 * while older ones are still in use, and it returns a copy that later writes do not change.
 */
package com.quadania.mobileappsdk.common;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * SDK 配置与登录信息；设为 null 即删除该键。getProps 给出当前（最后创建的）实例的内容
 */
public class ZTUserInfo {
    private static ZTUserInfo current;
    private final HashMap<String, String> props = new HashMap<>();

    public ZTUserInfo() {
        current = this;
    }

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
        // Copies only string-valued names, defaults included, and locks per entry, so a concurrent
        // reader may see a partly applied set.
        for (String name : properties.stringPropertyNames()) {
            set(name, properties.getProperty(name));
        }
    }

    public static Map<String, String> getProps() {
        ZTUserInfo info = current;
        if (info == null) {
            return new HashMap<>();
        }
        synchronized (info.props) {
            return new HashMap<>(info.props);
        }
    }
}
