/*
 * A single contract for turning an OkHttp response into a parsed result.
 */
package com.quadania.mobileappsdk.http.httpservice.response;

import okhttp3.Response;

/**
 * 响应解析
 */
public interface ZTHttpBaseParser {
    Object parse(Response response);
}
