/*
 * Bridge exposed to page JavaScript. Each annotated method forwards straight to the Callback given
 * at construction and returns its answer.
 */
package com.evvenia.gup.payment.ui.web;

import android.webkit.JavascriptInterface;

/**
 * 支付网页可调用的原生方法（JS 对象 giant）
 */
public class WebJsInterface {
    /**
     * Every bridge call uses this callback without a null check, so it must be non-null.
     */
    private final Callback callback;

    public WebJsInterface(Callback callback) {
        this.callback = callback;
    }

    @JavascriptInterface
    public boolean checkInstalledAlert(String packageName, String message) {
        return callback.checkInstalledAlert(packageName, message);
    }

    @JavascriptInterface
    public void closeLoading() {
        callback.closeLoading();
    }

    @JavascriptInterface
    public void showLoading() {
        callback.showLoading();
    }

    @JavascriptInterface
    public boolean isInstallWX() {
        return callback.isInstallWX();
    }

    @JavascriptInterface
    public boolean isInstallPayClient(String appName) {
        return callback.isInstallPayClient(appName);
    }

    /**
     * Implemented by the page's host, which decides how loading is shown and how installed apps
     * are checked.
     */
    public interface Callback {
        boolean checkInstalledAlert(String packageName, String message);

        void closeLoading();

        void showLoading();

        boolean isInstallWX();

        boolean isInstallPayClient(String appName);
    }
}
