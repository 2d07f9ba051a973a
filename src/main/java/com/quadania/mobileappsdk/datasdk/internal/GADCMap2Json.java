/*
 * Serializes a map into a JSON object string using org.json, with one member for each map entry.
 */
package com.quadania.mobileappsdk.datasdk.internal;

import org.json.JSONObject;

import java.util.Map;

/**
 * 键值集合转 JSON 字符串
 */
public class GADCMap2Json {
    public static String mapO2Json(Map<String, Object> map) {
        return new JSONObject(map).toString();
    }
}
