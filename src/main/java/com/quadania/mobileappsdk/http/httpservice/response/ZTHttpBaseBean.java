/*
 * Carries one response's HTTP status, reason phrase, body text and headers, as ZTHttpBeanParser
 * fills them.
 */
package com.quadania.mobileappsdk.http.httpservice.response;

import java.util.Map;

/**
 * 响应：HTTP 状态码、原因、响应体与响应头
 */
public class ZTHttpBaseBean {
    public int errorCode;
    public String errorMsg;
    public String rawResponse;
    public Map<String, Object> rawHeaders;
}
