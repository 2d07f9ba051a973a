/*
 * Posts the file at the path given by the "file" parameter as a raw octet-stream body, with all
 * parameters in the query string. Without a "file" parameter, new File(null) throws
 * NullPointerException.
 */
package com.quadania.mobileappsdk.http.httpservice.request;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * POST 文件请求：参数 file 指定的文件作为请求体
 */
public class ZTPostFileBuilder extends ZTRequestBuilder<ZTPostFileBuilder> {
    @Override
    protected Request buildRequest(Request.Builder builder) {
        RequestBody body = RequestBody.create(new File(params.get("file")),
                MediaType.get("application/octet-stream"));
        return builder.url(urlWithQuery()).post(body).build();
    }
}
