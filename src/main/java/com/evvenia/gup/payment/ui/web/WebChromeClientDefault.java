/*
 * Shows a page's JavaScript alert as a native dialog tied to the given activity.
 */
package com.evvenia.gup.payment.ui.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 支付网页的 alert 用原生对话框显示
 */
public class WebChromeClientDefault extends WebChromeClient {
    private final Activity activity;

    public WebChromeClientDefault(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        // Returning false lets the WebView handle the alert itself when the activity is missing or
        // finishing.
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        new AlertDialog.Builder(activity).setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> result.confirm())
                .setOnCancelListener(dialog -> result.cancel())
                .show();
        // Returning true makes the page wait until OK confirms the JsResult or a cancel, such as a
        // back press, cancels it.
        return true;
    }
}
