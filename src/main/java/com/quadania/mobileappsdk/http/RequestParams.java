package com.quadania.mobileappsdk.http;

import java.util.LinkedHashMap;

/**
 * 请求参数（按加入顺序）
 */
public class RequestParams extends LinkedHashMap<String, String> {
}
