package com.quadania.mobileappsdk.datasdk.internal;

import java.util.HashMap;

/**
 * 数据 SDK 的键值集合
 */
public class GADCHashMap extends HashMap<String, Object> {
}
