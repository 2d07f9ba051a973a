package com.quadania.mobileappsdk.datasdk.internal;

/**
 * 数据 SDK 使用的反射工具，与 utils.ReflectUtils 相同
 */
public class ReflectUtils extends com.quadania.mobileappsdk.utils.ReflectUtils {
    private ReflectUtils() {
        super(Object.class, null);
    }
}
