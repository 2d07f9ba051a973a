/*
 * Builds a GET request whose parameters urlWithQuery URL-encodes into the query string.
 */
package com.quadania.mobileappsdk.http.httpservice.request;

import okhttp3.Request;

/**
 * GET 请求：参数放在查询串
 */
public class ZTGetBuilder extends ZTRequestBuilder<ZTGetBuilder> {
    @Override
    protected Request buildRequest(Request.Builder builder) {
        return builder.url(urlWithQuery()).get().build();
    }
}
