/*
 * Sends the parameters as a UTF-8 JSON object body to the bare url. Values stay strings, so an
 * amount of 6 goes out as {"amount":"6"}.
 */
package com.quadania.mobileappsdk.http.httpservice.request;

import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * POST JSON 请求：参数作为 JSON 对象发送
 */
public class ZTPostBodyBuilder extends ZTRequestBuilder<ZTPostBodyBuilder> {
    @Override
    protected Request buildRequest(Request.Builder builder) {
        RequestBody body = RequestBody.create(new JSONObject(params).toString(),
                MediaType.get("application/json; charset=utf-8"));
        return builder.url(url).post(body).build();
    }
}
