/*
 * Sends the parameters to the bare url as an application/x-www-form-urlencoded body, in the order
 * they were added; FormBody encodes each name and value.
 */
package com.quadania.mobileappsdk.http.httpservice.request;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * POST 表单请求（application/x-www-form-urlencoded）
 */
public class ZTPostBuilder extends ZTRequestBuilder<ZTPostBuilder> {
    @Override
    protected Request buildRequest(Request.Builder builder) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            body.add(entry.getKey(), entry.getValue());
        }
        return builder.url(url).post(body.build()).build();
    }
}
