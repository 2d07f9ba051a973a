/*
 * Supplies a payment WebView's settings, its page client and its chrome client, each from a
 * separate method.
 */
package com.evvenia.gup.payment.ui.web;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 支付网页的初始化
 */
public interface IWebViewInit {
    WebView initWebViewSettings(WebView webView);

    WebViewClient initWebViewClient();

    WebChromeClient initWebChromeClient();
}
