/*
 * Configures a WebView for payment pages and returns the same instance. JavaScript and DOM storage
 * are on, file access is off, caching is off, and wide viewport with overview mode makes pages fit
 * the screen width.
 */
package com.evvenia.gup.payment.ui.web;

import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 支付网页设置：开启 JS 与本地存储，不缓存
 */
public class WebViewSettingsInitializer {
    public WebView createWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        return webView;
    }
}
