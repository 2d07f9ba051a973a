/*
 * Gives every callback hook a default behaviour. Start, network failure, server failure and the
 * parsed result are logged under the "ZTHttp" tag in debug mode, while progress, raw-response
 * success and finish do nothing. Subclasses override the hooks they need and call super to keep
 * the log.
 */
package com.quadania.mobileappsdk.http.httpservice.callback;

import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;
import com.quadania.mobileappsdk.log.GiantSDKLog;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 默认回调：各方法只记录日志，子类按需覆盖
 */
public class ZTDefaultAsynCallback<T extends ZTHttpBaseBean> extends ZTAsynCallback<T> {
    private static final String TAG = "ZTHttp";

    @Override
    public void onProgress(long bytesRead, long contentLength, boolean last) {
    }

    @Override
    public void onStart(Request request) {
        GiantSDKLog.getInstance().d(TAG, "request " + request.method() + " " + request.url());
    }

    @Override
    public void onNetFailure(Throwable throwable) {
        GiantSDKLog.getInstance().d(TAG, "net failure " + throwable);
    }

    @Override
    public void onServerFailure(int errorCode, String errorMessage) {
        GiantSDKLog.getInstance().d(TAG, "server failure " + errorCode + " " + errorMessage);
    }

    @Override
    public void onSuccess(Response response, T result) {
    }

    @Override
    public void onSuccess(T t) {
        // Logs only the bean's errorCode, which ZTHttpBeanParser fills with the HTTP status.
        GiantSDKLog.getInstance().d(TAG, "response " + t.errorCode);
    }

    @Override
    public void onFinish(Request request, boolean success) {
    }
}
