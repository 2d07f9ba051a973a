/*
 * Adapts WebViewClient events into WebViewRequestCallback calls for the hosting page. URL loading
 * is first offered to the callback; if the callback declines, schemes that SchemeUtil accepts are
 * launched as external activities and everything else loads in the WebView. Page start, page
 * finish and error events call super and then the callback. An SSL error is cancelled before the
 * callback hears of it.
 */
package com.quadania.mobileappsdk.webview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quadania.mobileappsdk.utils.SchemeUtil;

/**
 * 把网页事件交给页面；证书错误时取消加载；其他应用的协议交给系统打开
 */
public class DefaultWebViewClient extends WebViewClient {
    private final Context context;
    private final WebViewRequestCallback callback;

    public DefaultWebViewClient(Context context, WebViewRequestCallback callback, String tag) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true stops the WebView from loading the URL, so the callback's answer
        // overrides the scheme check.
        if (callback.shouldOverrideUrlLoadingCallBack(view, url)) {
            return true;
        }
        if (SchemeUtil.isValidForScheme(context, url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // The stored context need not be an activity, and starting an activity from a context
            // that is not an activity requires FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        callback.onPageStartedCallBack(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        callback.onPageFinishedCallBack(view, url);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Cancelling first stops the load before the callback runs.
        handler.cancel();
        callback.onReceivedSslErrorCallBack(view, handler, error);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // The callback only sees the URL; the response from super is returned, so no request is
        // replaced here.
        callback.shouldInterceptRequest(view, request.getUrl().toString());
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        callback.onReceivedErrorCallBack(view, error.getErrorCode(), String.valueOf(error.getDescription()),
                request.getUrl().toString());
    }
}
