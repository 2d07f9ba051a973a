/*
 * Builds a GET request with every parameter appended to the query string, exactly as ZTGetBuilder
 * does.
 */
package com.quadania.mobileappsdk.http.httpservice.request;

import okhttp3.Request;

/**
 * 下载请求：GET，响应体由回调的 onInterceptResponse 读取
 */
public class ZTDownloadBuilder extends ZTRequestBuilder<ZTDownloadBuilder> {
    @Override
    protected Request buildRequest(Request.Builder builder) {
        return builder.url(urlWithQuery()).get().build();
    }
}
