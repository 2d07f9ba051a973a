package com.quadania.mobileappsdk.http.httpservice.request;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.Request;

/**
 * POST multipart 表单请求
 */
public class ZTPostFormBuilder extends ZTRequestBuilder<ZTPostFormBuilder> {
    @Override
    protected Request buildRequest(Request.Builder builder) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            body.addFormDataPart(entry.getKey(), entry.getValue());
        }
        return builder.url(url).post(body.build()).build();
    }
}
