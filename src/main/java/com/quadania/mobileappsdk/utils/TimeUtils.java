/*
 * Parses a date string with the given DateFormat, turning null input and any exception thrown
 * while parsing into null.
 */
package com.quadania.mobileappsdk.utils;

import java.text.DateFormat;
import java.util.Date;

/**
 * 时间工具
 */
public class TimeUtils {
    /** 无法解析时返回 null */
    public static Date string2Date(String time, DateFormat format) {
        if (time == null) {
            return null;
        }
        try {
            return format.parse(time);
        } catch (Exception e) {
            return null;
        }
    }
}
