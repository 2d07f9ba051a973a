/*
 * Default web payment fragment: create packs the URL into the arguments, and because
 * setInitializer returns this object, BaseWeb's setup uses its settings initializer,
 * WebViewClientCoffee and WebChromeClientDefault. onBindView hands the URL to Router, and the load
 * listener switches among the loading bar, the retry layout and the WebView as a page starts,
 * finishes or fails.
 */
package com.evvenia.gup.payment.base;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evvenia.gup.payment.api.PayPlatformSdk;
import com.evvenia.gup.payment.ui.web.IWebLoadListener;
import com.evvenia.gup.payment.ui.web.IWebViewInit;
import com.evvenia.gup.payment.ui.web.RouteKeys;
import com.evvenia.gup.payment.ui.web.Router;
import com.evvenia.gup.payment.ui.web.WebChromeClientDefault;
import com.evvenia.gup.payment.ui.web.WebViewClientCoffee;
import com.evvenia.gup.payment.ui.web.WebViewSettingsInitializer;
import com.quadania.mobileappsdk.log.GiantSDKLog;

public class BaseWebDefault extends BaseWeb implements IWebViewInit {

    private static final String TAG = "BaseWebDefault";

    public static BaseWebDefault create(String url) {
        Bundle bundle = new Bundle();
        bundle.putString(RouteKeys.URL.name(), url);
        BaseWebDefault baseWebFragment = new BaseWebDefault();
        baseWebFragment.setArguments(bundle);
        return baseWebFragment;
    }

    @Override
    public IWebViewInit setInitializer() {
        return this;
    }

    /**
     * mPayWebView is read directly, not through getPayWebView, so it must already exist when the
     * layout is requested; the WebView passed in is null if setup did not complete.
     */
    @Override
    public Object setLayout() {
        return mPayWebView.initView(getWebView());
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        // getUrl never returns null, so this always routes, an empty URL included.
        if (getUrl() != null) {
            Router.getInstance().loadPage(this, getUrl());
        }
    }

    @Override
    public WebView initWebViewSettings(WebView webView) {
        return new WebViewSettingsInitializer().createWebView(webView);
    }

    @Override
    public WebViewClient initWebViewClient() {
        WebViewClientCoffee coffee = new WebViewClientCoffee(this);
        coffee.setIPageLoadListener(new IWebLoadListener() {
            @Override
            public void onLoadStart(String url) {
                // Without the container the page cannot be shown, so the failure is reported to
                // PayPlatformSdk with code 50 and the rest of the handler is skipped.
                if (mPayWebView == null) {
                    GiantSDKLog.getInstance().d("GiantSdkPayBase", "BaseWebDefault:initWebViewClient-onLoadStart mPayWebView为null");
                    PayPlatformSdk.getInstance().callback("支付页面加载失败1",50);
                    return;
                }
                // The loading bar is shown only for URLs under this prefix; other pages start
                // without it.
                if (mPayWebView.getLoadingBar() != null && url.startsWith("https://sdk.payment.example/app")) {
                    mPayWebView.getLoadingBar().setVisibility(View.VISIBLE);
                }
                if (mPayWebView.getRetryLayout() != null) {
                    mPayWebView.getRetryLayout().setVisibility(View.GONE);
                }
                mWebView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadEnd() {
                if (mPayWebView != null && mPayWebView.getLoadingBar() != null) {
                    mPayWebView.getLoadingBar().setVisibility(View.GONE);
                }
            }

            // Swaps the WebView for the retry layout; each view is null-checked on its own.
            @Override
            public void onLoadError() {
                if (mPayWebView != null && mPayWebView.getLoadingBar() != null) {
                    mPayWebView.getLoadingBar().setVisibility(View.GONE);
                }
                if (mPayWebView != null && mPayWebView.getRetryLayout() != null) {
                    mPayWebView.getRetryLayout().setVisibility(View.VISIBLE);
                }
                if (mWebView != null) {
                    mWebView.setVisibility(View.GONE);
                }
            }
        });
        return coffee;
    }

    @Override
    public WebChromeClient initWebChromeClient() {
        return new WebChromeClientDefault(getActivity());
    }
}
