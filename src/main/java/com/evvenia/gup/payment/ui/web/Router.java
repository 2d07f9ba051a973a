/*
 * Routes navigation in the payment WebView and loads pages into it. handleWebUrl returns true for
 * links it takes over. Custom install links are Base64-decoded into parameters and passed to an
 * optional payment module chosen by schemename. Custom exit links become a PayPlatformSdk callback
 * code. One wallet cashier address may be taken by an interceptor, and any other non-http scheme
 * is launched as an intent. Only http or https links that nothing claims return false. loadPage
 * can set client and language cookies before loading, and onPageFinished redirects from one wallet
 * check page to the order list. One lazily created instance is shared.
 */
package com.evvenia.gup.payment.ui.web;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.evvenia.gup.payment.api.PayPlatformSdk;
import com.evvenia.gup.payment.base.BaseWeb;
import com.evvenia.gup.payment.bean.GiantPayReq;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTDeviceUtil;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.utils.ParseOrderUtils;
import com.quadania.mobileappsdk.utils.ReflectUtils;
import com.quadania.mobileappsdk.utils.SchemeUtil;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.Map;

import org.json.JSONObject;

public class Router {

    private static final String TAG = "Router";

    /**
     * Assigned only when the payment config is "2".
     */
    private CookieManager cookieManager;

    private Router() {

    }

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and class initialisation
     * makes that creation thread-safe.
     */
    private static class Holder {
        private final static Router INSTANCE = new Router();
    }

    public static Router getInstance() {
        return Holder.INSTANCE;
    }

    private void loadLocalPage(WebView mwebView) {
    }


    /**
     * 加载页面
     *
     * @param mwebView
     * @param url
     */
    private void loadWebPage(WebView mwebView, String url) {
        if (mwebView != null) {

            try {
                // Cookies are prepared only when this user-info config value equals "2"; otherwise
                // the page loads without the cookies being touched.
                String payment = IZTLibBase.getUserInfo().get("config.payment.method");

                if ("2".equals(payment)) {
                    Uri uri = Uri.parse(url);
                    String host = uri.getHost();

                    cookieManager = CookieManager.getInstance();
                    cookieManager.setAcceptCookie(true);
                    // All existing cookies are wiped before the two values are set, so every such
                    // load carries only client info and language.
                    cookieManager.removeSessionCookie();
                    cookieManager.removeAllCookie();

                    String clientInfo = ZTDeviceUtil.getClientInfo();

                    cookieManager.setCookie(host, "X-CLIENT-INFO=" + clientInfo);

                    String language = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(),ZTConsts.SharePreferenceParams.EVVENIA_BASE_LANGUAGE);

                    // A missing language, or one equal to EVVENIA_LANGUAGE_ZH, sends zh-CN; any
                    // other stored value is sent as is, so a stored "en" becomes X-Lang=en.
                    if (TextUtils.isEmpty(language) || ZTConsts.SharePreferenceParams.EVVENIA_LANGUAGE_ZH.equals(language)) {
                        cookieManager.setCookie(host, "X-Lang=zh-CN");
                    } else {
                        cookieManager.setCookie(host, "X-Lang="+language);
                    }

                }
                mwebView.loadUrl(url);

            } catch (Throwable e) {
                Log.e("giant", "web loadurl：" + e.getMessage());
            }
        }
    }

    /**
     * 加载页面
     *
     * @param mwebView
     * @param url
     */
    private void loadPage(WebView mwebView, String url) {
        GiantSDKLog.getInstance().d("GiantSdkPayBase", "Router:loadPage-" + url);
        loadWebPage(mwebView, url);
    }

    /**
     * 加载页面
     *
     * @param baseWeb
     */
    public final void loadPage(BaseWeb baseWeb, String url) {
        // Public entry point; it goes through the private overload, which logs the address first.
        loadPage(baseWeb.getWebView(), url);

    }

    /**
     * 加载网页
     *
     * @param baseWeb
     * @param mwebView
     * @param urlString
     * @return
     */
    public boolean handleWebUrl(final BaseWeb baseWeb, final WebView mwebView, String urlString) {
        String url;
        url = urlString;

        // strs[1], the text between the first and second '=', is Base64-decoded and parsed into
        // parameters.
        if (url.startsWith("pay://install.pay.example/?arg=")) {
            String[] strs = url.split("=");
            final String urlStr = new String(Base64.decode(strs[1], 0));
            GiantSDKLog.getInstance().d("GiantSdkPayBase", "Router:handleWebUrl-" + urlStr);
            Map<String, String> jsonObj = ParseOrderUtils.parseUrl(urlStr);

            try {

                // schemename chooses which optional module receives doPay. Each module is loaded
                // by reflection, so a missing module throws into the catch below.
                if ("alipay.dut".equals(jsonObj.get("schemename"))) {
                    ReflectUtils.reflect("com.evvenia.gup.payment.ali.AliPaySdk")
                            .newInstance(jsonObj, baseWeb.getContext())
                            .method("doPay", new GiantPayReq(), mwebView);
                } else if ("wxpay".equals(jsonObj.get("schemename"))) {
                    ReflectUtils.reflect("com.evvenia.gup.payment.wx.WxPaySdk")
                            .newInstance(jsonObj, baseWeb.getContext())
                            .method("doPay", new GiantPayReq(), mwebView);
                } else if ("wxppay".equals(jsonObj.get("schemename"))) {
                    ReflectUtils.reflect("com.evvenia.gup.payment.wx.WxPPaySdk")
                            .newInstance(jsonObj, baseWeb.getContext())
                            .method("doPay", new GiantPayReq(), mwebView);
                } else if ("qpay.app".equals(jsonObj.get("schemename"))) {
                    ReflectUtils.reflect("com.evvenia.gup.payment.qq.QQPaySdk")
                            .newInstance(jsonObj, baseWeb.getContext())
                            .method("doPay", new GiantPayReq(), mwebView);
                } else if ("lakala".equals(jsonObj.get("schemename"))) {
                    try {
                        ReflectUtils.reflect("com.evvenia.gup.payment.lakala.LKLPaySdk")
                                .newInstance(jsonObj, baseWeb.getContext())
                                .method("doPay", mwebView, null, new GiantPayReq());
                        // Tells the page, through getNativePayResult with callback "1", that the
                        // native step started.
                        getNativePayResult(mwebView, "1");
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                    // Runs even when the module call failed, because that failure is caught inside
                    // this branch; a missing counter_url throws into the outer catch.
                    mwebView.loadUrl(new String(Base64.decode(jsonObj.get("counter_url"), 0)));
                } else if ("upacp".equals(jsonObj.get("schemename"))) {
                    ReflectUtils.reflect("com.evvenia.gup.payment.uppay.UPPaySdk")
                            .newInstance(jsonObj, baseWeb.getContext())
                            .method("doPay", new GiantPayReq());
                } else if ("wxpayums".equals(jsonObj.get("schemename"))) {

                    ReflectUtils.reflect("com.evvenia.gup.payment.uppay.UPPaySdk")
                            .newInstance(jsonObj, baseWeb.getContext())
                            .method("doPayWX", new GiantPayReq());
                }
            } catch (Throwable e) {
                GiantSDKLog.getInstance().d("GiantSdkPayBase", "handleWebUrl" + e.getMessage());
            }


            // Install links are always claimed, whether or not any module ran.
            return true;
        }

        // 处理返回按钮
        if (url.startsWith("pay://exit.pay.example")) {
            try {
                Map<String, String> jsonObj = ParseOrderUtils.parseUrl(url);
                String order_id = jsonObj.get("order_id");

                if (!TextUtils.isEmpty(order_id)) {
                    // The order id from the link is stored only when the pay info has none yet.
                    if (TextUtils.isEmpty(IZTLibBase.getInstance().getPayInfo().getOrderId())) {
                        IZTLibBase.getInstance().getPayInfo().setOrderId(order_id);
                    }
                }

            } catch (Throwable e) {

            }

            // The checks run in order, so result=check wins over the success markers. The codes
            // are 60 for pending, 10 for success, 50 for a bare exit and 20 for any other exit
            // link. For example, an exit link carrying result=success&respCode=0000 gives 10.
            if (url.contains("result=check")
            ) {// 结果确认
                PayPlatformSdk.getInstance().callback("等待支付结果确认", 60);
            } else if (url.contains("result=success")
                    || url.contains("respCode=0000") || url.contains("hret=0")) {// 支付成功
                PayPlatformSdk.getInstance().callback("支付成功", 10);
            } else {// 退出或支付失败
                // Only the bare exit address, with or without a trailing slash, counts as the user
                // leaving.
                if (url.trim().equals("pay://exit.pay.example") || url.trim().equals("pay://exit.pay.example/")) {
                    PayPlatformSdk.getInstance().callback("退出支付", 50);

                } else {
                    PayPlatformSdk.getInstance().callback("支付失败", 20);
                }
            }
            return true;
        }
        // The cashier page is offered to the optional interceptor; only a Boolean true claims the
        // URL, and any other result, or an exception, falls through to the checks below.
        if (url.startsWith("https://mclient.alipay.com/cashier/mobilepay.htm")) {
            try {
                Object res =  ReflectUtils.reflect("com.evvenia.gup.payment.ali.AliPayInterceptor")
                        .method("payInterceptorWithUrl", baseWeb, mwebView, url).get();
                if (res instanceof Boolean) {
                    if ((boolean)res) {
                        return true;
                    }
                }
            } catch (Throwable e) {
                GiantSDKLog.getInstance().d("GiantSdkPayBase", "handleWebUrl" + e.getMessage());
            }
        }

        // Any non-http(s) link is claimed even when SchemeUtil rejects it, so the WebView never
        // tries to load it.
        if (!url.startsWith("http:") && !url.startsWith("https:")) {//scheme
            if (SchemeUtil.isValidForScheme(baseWeb.getContext(), url)) {
                try {
                    GiantSDKLog.getInstance().d("GiantSdkPayBase", "Router:handleWebUrl-Scheme");
                    Intent parseUri = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    parseUri.addCategory("android.intent.category.BROWSABLE");
                    // With the component and selector cleared and BROWSABLE added, the parsed
                    // intent can only resolve to activities that accept browsable links.
                    parseUri.setComponent(null);
                    parseUri.setSelector(null);
                    // A request code of -1 starts the activity without expecting a result; the
                    // page is then told that the native step began.
                    baseWeb.getActivity().startActivityIfNeeded(parseUri, -1);
                    getNativePayResult(mwebView, "1");
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }
            return true;
        }

        return false;
    }

    /**
     * 手动跳页，用于已委托微信阿里支付的渠道
     *
     * @param mwebView
     * @param url
     */
    public void onPageFinished(final WebView mwebView, final String url) {

        try {
            // Only that check page is handled. Its redirect_url is URL-decoded and its query
            // parsed; after 200 ms the order-list page for out_trade_no is loaded, and at 1000 ms
            // history is cleared so that back cannot reach the check page.
            if (url.contains("https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb")) {
                Map<String, String> retMap = ParseOrderUtils.parseUrl(url);
                if (retMap.containsKey("redirect_url")) {
                    String redirect_url = retMap.get("redirect_url");
                    String decode = URLDecoder.decode(redirect_url, "UTF-8");
                    URI uri = URI.create(decode);
                    String query = uri.getQuery();
                    final Map<String, String> inMap = ParseOrderUtils.parseUrl(query);


                    mwebView.postDelayed(new Runnable() {
                        public void run() {
                            String out_trade_no = inMap.get("out_trade_no");
                            // out_trade_no is appended to the address as is.
                            mwebView.loadUrl("https://sdk.pay.example/app/paylist?out_trade_no=" + out_trade_no);
                        }
                    }, 200);

                    mwebView.postDelayed(new Runnable() {
                        public void run() {
                            try {
                                if (mwebView != null) {
                                    mwebView.clearHistory();
                                }
                            } catch (Throwable e) {

                            }
                        }
                    }, 1000);
                }


            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls the page function getNativePayResult with a one-field JSON object inside single
     * quotes; for example, argjosn "1" sends {"callback":"1"}. Nothing happens when the WebView is
     * null.
     */
    public static void getNativePayResult(WebView webView, String argjosn) {
        if (webView != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("callback", argjosn);
                webView.loadUrl("javascript:getNativePayResult('" + jsonObject.toString() + "')");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

}
