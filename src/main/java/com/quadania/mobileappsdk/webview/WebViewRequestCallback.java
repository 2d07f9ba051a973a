/*
 * The page-side contract that DefaultWebViewClient reports to. If shouldOverrideUrlLoadingCallBack
 * returns true, the client neither launches an external app nor loads the URL.
 * onReceivedSslErrorCallBack receives a handler that has already been cancelled.
 */
package com.quadania.mobileappsdk.webview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

/**
 * 网页加载过程回调给页面
 */
public interface WebViewRequestCallback {
    void closePage();

    void onPageStartedCallBack(WebView view, String url, Bitmap favicon);

    boolean shouldOverrideUrlLoadingCallBack(WebView view, String url);

    void onPageFinishedCallBack(WebView view, String url);

    void onReceivedSslErrorCallBack(WebView view, SslErrorHandler handler, SslError error);

    void shouldInterceptRequest(WebView webView, String url);

    void onReceivedErrorCallBack(WebView webView, int errorCode, String description, String url);
}
