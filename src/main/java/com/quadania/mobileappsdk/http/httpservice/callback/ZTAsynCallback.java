/*
 * Adapts OkHttp's Callback into typed success, server-failure, network-failure and finish
 * callbacks. The constructor reads the generic type argument of the concrete subclass to choose
 * between parsing the body into that bean type or wrapping the raw text in a base bean. On a
 * network failure it first records a client error event, then reports. Every path that reaches
 * reporting ends with onFinish, run either on the main thread executor or on the thread OkHttp
 * called back on, depending on isMainDo.
 */
package com.quadania.mobileappsdk.http.httpservice.callback;

import com.quadania.mobileappsdk.common.ZTGiantTools;
import com.quadania.mobileappsdk.http.httpservice.ZTHandler;
import com.quadania.mobileappsdk.http.httpservice.interceptor.ZTEventListener;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseParser;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBeanParser;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpStringParser;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sdk.ZTBuriedPoint;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 回调抽象类
 * 这里封装了网路异常以及业务处理流程中异常的处理
 */
public abstract class ZTAsynCallback<T extends ZTHttpBaseBean> implements Callback {
    /**
     * 结果解析方式
     */
    private ZTHttpBaseParser mZtHttpBaseParser;

    /**
     * 用户指定的回调参数类型
     */
    private Type mClassType;

    //是否在主线程运行呀
    protected boolean isMainDo = true;
    protected long startTime;

    public boolean isMainDo() {
        return isMainDo;
    }

    public void setMainDo(boolean mainDo) {
        isMainDo = mainDo;
    }

    public ZTAsynCallback() {
        try {
            // Example: new ZTAsynCallback<Foo>() {} yields Foo; a subclass whose superclass is not
            // parameterized makes this cast throw, which selects the string parser and leaves
            // mClassType null.
            mClassType = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            mZtHttpBaseParser = new ZTHttpBeanParser(mClassType);
        } catch (Throwable th) {
            mClassType = null;
            mZtHttpBaseParser = new ZTHttpStringParser();
        }
    }

    /**
     * 网络相关回调
     */
    public abstract void onProgress(final long bytesRead, final long contentLength, final boolean last);

    /**
     * 即将发送
     */
    public abstract void onStart(Request request);

    /**
     * 错误异常回调
     */
    public abstract void onNetFailure(Throwable throwable);

    /**
     * 业务逻辑上异常回调
     */
    public abstract void onServerFailure(int errorCode, String errorMessage);

    /**
     * 返回true时跳过后续的解析与回调
     */
    public boolean onInterceptResponse(Call call, Response response) {
        // Returning true skips parsing and every later callback, including onFinish, so the
        // subclass must handle the response itself.
        return false;
    }

    /**
     * 读取成功会先回调bean类型成功回调 然后回调 response 原始响应信息
     */
    public abstract void onSuccess(Response response, T result);

    /**
     * 解析成功的结果回调
     */
    public abstract void onSuccess(T t);

    @Override
    public final void onFailure(final Call call, final IOException e) {
        // Error reporting is wrapped so a failure there never blocks delivery of onNetFailure and
        // onFinish.
        try {
            String url = "";
            try {
                // url stays empty if the request or its URL cannot be read.
                url = call.request().url().toString();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // The reported message joins the event listener's call log and the exception text with
            // "|".
            ZTBuriedPoint.clientErrorBuriedPoint2001(ZTGiantTools.getGameId(), "2001", ZTEventListener.getCallLog() + "|" + e.getLocalizedMessage(), 1, url);
        } catch (Throwable th) {
            GiantSDKLog.getInstance().i("GiantSDKBase", ":ZTAsynCallback exception " + e.getMessage());
        }

        // When isMainDo is true, both callbacks are posted together so onFinish always runs after
        // onNetFailure on the main executor.
        if (isMainDo) {
            ZTHandler.getMain().execute(new Runnable() {
                @Override
                public void run() {
                    onNetFailure(e);
                    onFinish(call.request(), false);
                }
            });
        } else {
            onNetFailure(e);
            onFinish(call.request(), false);
        }
    }

    @Override
    public final void onResponse(final Call call, final Response response) {

        if (onInterceptResponse(call, response))
            return;
        // Only typed callbacks stop on non-2xx codes; an untyped callback continues and wraps the
        // error response as a success bean.
        if (mClassType != null && !response.isSuccessful()) {
            if (isMainDo) {
                ZTHandler.getMain().execute(new Runnable() {
                    @Override
                    public void run() {
                        onServerFailure(response.code(), response.message());
                        onFinish(call.request(), false);
                    }
                });
            } else {
                onServerFailure(response.code(), response.message());
                onFinish(call.request(), false);
            }
            return;
        }

        T bean = null;
        if (mClassType != null) {
            // The parser was built from mClassType; a null result falls through to the
            // server-failure branch.
            bean = (T) mZtHttpBaseParser.parse(response);
        } else {
            //当没有指定类型时 默认采用String作为返回值
            String resultStr = (String) mZtHttpBaseParser.parse(response);
            // Example: a 404 in untyped mode gives a bean with errorCode 404, the status message
            // and the raw body, delivered through onSuccess.
            bean = (T) new ZTHttpBaseBean();
            bean.errorCode = response.code();
            bean.errorMsg = response.message();
            bean.rawResponse = resultStr;
            //设置response的Header;
            Map<String, Object> headerMap = new HashMap<>();
            Headers headers = response.headers();
            if (headers != null && headers.size() > 0) {
                for (int i = 0; i < headers.size(); i++) {
                    // Repeated header names collapse to one key, and the last value read wins.
                    headerMap.put(headers.name(i), headers.value(i));
                }
            }
            bean.rawHeaders = headerMap;
        }

        // Final copy so the posted Runnable can capture it.
        final T t = bean;
        if (t != null) {
            if (isMainDo) {
                ZTHandler.getMain().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Order is fixed: bean-only onSuccess, then onSuccess with the raw
                        // response, then onFinish with true.
                        onSuccess(t);
                        onSuccess(response, t);
                        onFinish(call.request(), true);
                    }
                });
            } else {
                onSuccess(t);
                onSuccess(response, t);
                onFinish(call.request(), true);
            }
            return;
        }

        // Reached only when typed parsing returned null; the HTTP code and message are reported
        // and onFinish still receives true.
        if (isMainDo) {
            ZTHandler.getMain().execute(new Runnable() {
                @Override
                public void run() {
                    onServerFailure(response.code(), response.message());
                    onFinish(call.request(), true);
                }
            });
        } else {
            onServerFailure(response.code(), response.message());
            onFinish(call.request(), true);
        }
    }

    /**
     * 请求完毕后的回调
     */
    public abstract void onFinish(Request request, boolean success);
}
