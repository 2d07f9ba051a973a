/*
 * Null-tolerant string helpers: null counts as empty, and a null string becomes the empty string.
 */
package com.quadania.mobileappsdk.utils;

/**
 * 字符串工具
 */
public class StringUtils {
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static String getUnNullString(String s) {
        return s == null ? "" : s;
    }
}
