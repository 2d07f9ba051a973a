/*
 * Collects the url, parameters, headers and callback-thread choice for a request through chained
 * setters. Each subclass turns them into a Request in buildRequest, and enqueue sends it
 * asynchronously. The self-type parameter B lets chained calls return the concrete builder.
 */
package com.quadania.mobileappsdk.http.httpservice.request;

import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTAsynCallback;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * 请求构建基类：地址、参数、请求头、回调线程，enqueue 异步发送
 */
@SuppressWarnings("unchecked")
public abstract class ZTRequestBuilder<B extends ZTRequestBuilder<B>> {
    protected String url;
    /**
     * Insertion-ordered; a repeated key keeps its first position but takes the latest value.
     */
    protected final Map<String, String> params = new LinkedHashMap<>();
    protected final Map<String, String> headers = new LinkedHashMap<>();
    protected boolean mainDo = true;

    public B url(String url) {
        this.url = url;
        return (B) this;
    }

    public B setMainDo(boolean mainDo) {
        this.mainDo = mainDo;
        return (B) this;
    }

    public B addParams(Map<String, ?> params) {
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                // Null values are skipped, and the others are turned into text with
                // String.valueOf, so 6 becomes "6".
                if (entry.getValue() != null) {
                    this.params.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        return (B) this;
    }

    public B addHeader(Map<String, ?> headers) {
        if (headers != null) {
            for (Map.Entry<String, ?> entry : headers.entrySet()) {
                if (entry.getValue() != null) {
                    this.headers.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        return (B) this;
    }

    protected abstract Request buildRequest(Request.Builder builder);

    /** 请求地址加上查询参数 */
    protected HttpUrl urlWithQuery() {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }

    public void enqueue(ZTAsynCallback<?> callback) {
        // Handed to the callback before the call starts; it defaults to true.
        callback.setMainDo(mainDo);
        Request request = buildRequest(new Request.Builder().headers(Headers.of(headers)));
        // onStart runs on the caller's thread before the call is queued, so it sees the final
        // request.
        callback.onStart(request);
        // The client is chosen by the host of the built request.
        ZTHttpService.getHttpClient(request.url().host()).newCall(request).enqueue(callback);
    }
}
