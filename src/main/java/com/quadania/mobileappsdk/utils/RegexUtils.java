/*
 * Splits a string by a regular expression, giving an empty array for null input.
 */
package com.quadania.mobileappsdk.utils;

/**
 * 正则工具
 */
public class RegexUtils {
    public static String[] getSplits(String input, String regex) {
        return input == null ? new String[0] : input.split(regex);
    }
}
