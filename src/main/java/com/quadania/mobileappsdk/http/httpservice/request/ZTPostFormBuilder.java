/*
 * Builds a multipart/form-data POST to the bare url: text parts for the parameters come first,
 * then one part for each added file, each group in insertion order.
 */
package com.quadania.mobileappsdk.http.httpservice.request;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * POST multipart 表单请求：参数与文件
 */
public class ZTPostFormBuilder extends ZTRequestBuilder<ZTPostFormBuilder> {
    /**
     * Keyed by part name, so adding a second file under the same name replaces the first.
     */
    private final Map<String, File> files = new LinkedHashMap<>();

    public ZTPostFormBuilder addFile(String name, File file) {
        files.put(name, file);
        return this;
    }

    @Override
    protected Request buildRequest(Request.Builder builder) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            body.addFormDataPart(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, File> file : files.entrySet()) {
            // The part's filename is the file's own name, so "/sdcard/log.txt" is sent as
            // "log.txt"; the content is read from disk when the body is written.
            body.addFormDataPart(file.getKey(), file.getValue().getName(),
                    RequestBody.create(file.getValue(), MediaType.get("application/octet-stream")));
        }
        return builder.url(url).post(body.build()).build();
    }
}
