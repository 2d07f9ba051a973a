/*
 * Applies one fixed WebSettings profile to a WebView. JavaScript and DOM storage are on, file
 * access is off, the wide viewport uses overview zoom, caching is default, and HTTP content on
 * HTTPS pages is blocked.
 */
package com.quadania.mobileappsdk.webview;

import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * SDK 网页的通用设置：开启 JS 与本地存储，禁止文件访问
 */
public class GAWebTools {
    public static void initWebViewSettings(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
    }
}
