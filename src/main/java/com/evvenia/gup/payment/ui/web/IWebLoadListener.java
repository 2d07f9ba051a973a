/*
 * Callbacks for the start, end and error of loading a payment page.
 */
package com.evvenia.gup.payment.ui.web;

/**
 * 支付网页的加载状态
 */
public interface IWebLoadListener {
    void onLoadStart(String url);

    void onLoadEnd();

    void onLoadError();
}
