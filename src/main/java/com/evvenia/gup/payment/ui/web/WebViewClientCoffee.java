/*
 * WebViewClient for payment pages. Router decides each URL navigation using the owning BaseWeb and
 * is told when a page finishes. An optional listener hears about load start, load end and
 * main-frame errors.
 */
package com.evvenia.gup.payment.ui.web;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evvenia.gup.payment.base.BaseWeb;

/**
 * 支付网页的跳转交给 Router 处理，并报告加载状态
 */
public class WebViewClientCoffee extends WebViewClient {
    private final BaseWeb baseWeb;
    /**
     * Optional and set after construction. It may stay null, so each use checks it first.
     */
    private IWebLoadListener listener;

    public WebViewClientCoffee(BaseWeb baseWeb) {
        this.baseWeb = baseWeb;
    }

    public void setIPageLoadListener(IWebLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // True stops the WebView from loading the URL itself; false lets it load normally.
        return Router.getInstance().handleWebUrl(baseWeb, view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (listener != null) {
            listener.onLoadStart(url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Router sees the finished page before the listener is told that loading ended.
        Router.getInstance().onPageFinished(view, url);
        if (listener != null) {
            listener.onLoadEnd();
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Errors from subresources such as images are ignored; only a failed main page reaches the
        // listener. This overload is only called on API 23 and later.
        if (request.isForMainFrame() && listener != null) {
            listener.onLoadError();
        }
    }
}
