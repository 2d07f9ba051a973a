package com.quadania.mobileappsdk.utils;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * 解析链接（或只有查询串）中的参数
 */
public class ParseOrderUtils {
    public static Map<String, String> parseUrl(String url) {
        Map<String, String> map = new HashMap<>();
        if (url == null) {
            return map;
        }
        Uri uri = Uri.parse(url.contains("?") || url.contains("://") ? url : "q://q?" + url);
        for (String name : uri.getQueryParameterNames()) {
            map.put(name, uri.getQueryParameter(name));
        }
        return map;
    }
}
