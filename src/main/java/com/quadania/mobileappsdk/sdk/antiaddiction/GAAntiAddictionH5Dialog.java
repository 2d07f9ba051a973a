/*
 * Shows an anti-addiction notice page inside a dialog fragment and lets that page's JavaScript
 * drive the SDK. onCreateView sizes the container from the screen's shorter side, builds the
 * WebView in initView, then initData builds the tips URL from stored prefs and user info and hands
 * it to initWebviewData to load. The WebViewClient switches between the loading, retry and page
 * views as loads start, finish or fail. Methods marked JavascriptInterface are exposed under the
 * name forgetpwJsObject and close the dialog, switch account, quit, or forward JSON to the host
 * through reflection. dismiss and onDestroyView keep the state on GAAntiAddictionApi in step.
 */
package com.quadania.mobileappsdk.sdk.antiaddiction;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTGiantTools;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.sdk.view.GABaseDialogFragment;
import com.quadania.mobileappsdk.utils.ReflectUtils;

import org.json.JSONObject;

/**
 * 防沉迷web页面
 */
public class GAAntiAddictionH5Dialog extends GABaseDialogFragment {
    public static final String TAG = "GAAntiAddictionH5Dialog";

    /**
     * Passed as the first argument of the tips URL and set by the caller before the view is
     * created.
     */
    private int type;// 类型
    /**
     * Payload forwarded by jumpView; it is read and changed there, so it must be set before the
     * page can call jumpView.
     */
    private JSONObject jsonObject;

    private LinearLayout evvenia_base_id_lin_webview_content;
    private WebView mWebView;
    private LinearLayout evvenia_base_id_webview_loading_dialog_lay;
    private LinearLayout evvenia_base_id_webview_loading_dialog_retry;
    private TextView evvenia_base_webview_retry_tv;

    public void setType(int type) {
        this.type = type;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both dimensions come from the shorter screen side, so the box keeps the same shape in
        // either orientation.
        View view = inflater.inflate(ResourceUtil.getLayoutId(mActivity, "evvenia_base_layout_antiaddiction_web"), container, false);
        WindowManager wm = this.getActivity().getWindow().getWindowManager();
        Point size = new Point();
        wm.getDefaultDisplay().getRealSize(size);
        RelativeLayout evvenia_base_id_lin_webview_lay = (RelativeLayout) view.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_lin_webview_lay"));
        // For a 2400x1080 landscape screen the short side is 1080, giving a width of (int) 1004.4
        // = 1004 and a height of (int) 766.8 = 766; portrait uses x, which is then the short side.
        if (size.x > size.y) {
            evvenia_base_id_lin_webview_lay.setLayoutParams(new RelativeLayout.LayoutParams((int) (size.y * 0.93), (int) (size.y * 0.71)));
        } else {
            evvenia_base_id_lin_webview_lay.setLayoutParams(new RelativeLayout.LayoutParams((int) (size.x * 0.93), (int) (size.x * 0.71)));
        }
        // initView must run first because initData ends by configuring and loading mWebView, which
        // initView creates.
        initView(view);
        initData();
        return view;
    }

    protected void initData() {
        String language = "";
        String game_id = "";
        String openid = "";
        String is_overseas = "";
        // If any lookup throws, the values not yet read stay empty strings and the URL is still
        // built and loaded.
        try {
            language = ZTSharedPrefs.getString(mActivity, ZTConsts.SharePreferenceParams.EVVENIA_BASE_LANGUAGE);
            // Treats an empty stored language and the stored Chinese setting alike, sending zh-CN
            // for both.
            if (TextUtils.isEmpty(language) || ZTConsts.SharePreferenceParams.EVVENIA_LANGUAGE_ZH.equals(language)) {
                language = "zh-CN";
            }
            is_overseas = ZTGiantTools.isOverseas() ? "1" : "0";
            game_id = ZTSharedPrefs.getString(mActivity, "game_id");
            openid = IZTLibBase.getUserInfo().get("accid");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Argument order must match the placeholders in TipsUrl: type, duration, language, game
        // id, account id, overseas flag, then the current time in milliseconds.
        String tipsUrl = String.format(GAAntiAddictionApi.TipsUrl, type, GAAntiAddictionApi.duration, language, game_id, openid, is_overseas, System.currentTimeMillis());
        initWebviewData(tipsUrl);
    }

    protected void initView(View view) {
        // 获取webview
        evvenia_base_id_lin_webview_content = (LinearLayout) view.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_lin_webview_content"));
        evvenia_base_id_webview_loading_dialog_lay = (LinearLayout) view.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_webview_loading_dialog_lay"));
        // Built on the application context rather than the activity, and added in code to fill the
        // content container.
        mWebView = new WebView(mActivity.getApplicationContext());
        mWebView.setHorizontalScrollBarEnabled(false);// 滚动条是否显示
        mWebView.setVerticalScrollBarEnabled(false); // 滚动条是否显示
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mWebView.setLayoutParams(layoutParams);
        evvenia_base_id_lin_webview_content.addView(mWebView);

        evvenia_base_id_webview_loading_dialog_retry = (LinearLayout) view.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_webview_loading_dialog_retry"));
        // Retry panel starts hidden; only the error callbacks show it.
        evvenia_base_id_webview_loading_dialog_retry.setVisibility(View.GONE);
        evvenia_base_webview_retry_tv = (TextView) view.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_webview_retry_tv"));
        evvenia_base_webview_retry_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reverses the error state: page and spinner visible, retry hidden, then reloads
                // the page that failed.
                mWebView.setVisibility(View.VISIBLE);
                evvenia_base_id_webview_loading_dialog_retry.setVisibility(View.GONE);
                evvenia_base_id_webview_loading_dialog_lay.setVisibility(View.VISIBLE);
                mWebView.reload();
            }
        });
    }

    private void initWebviewData(String url) {
        WebSettings webSeting = mWebView.getSettings();
        mWebView.setBackgroundColor(0);
        webSeting.setJavaScriptEnabled(true);// 支持JS功能
        webSeting.setUseWideViewPort(true);
        webSeting.setLoadWithOverviewMode(true);
        webSeting.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSeting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSeting.setDefaultTextEncodingName("utf-8");
        // 设置js支持
        mWebView.addJavascriptInterface(this, "forgetpwJsObject");
        mWebView.getSettings().setSavePassword(false);
        /**
         * 禁止WebView访问文件数据
         */
        mWebView.getSettings().setAllowFileAccess(false);
        mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
        mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        // Removes these bridge names so only the interface added above is reachable from the page.
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        mWebView.removeJavascriptInterface("accessibility");
        mWebView.removeJavascriptInterface("accessibilityTraversal");
        mWebView.loadUrl(url);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is loaded in this same WebView, and returning true stops the
                // system from handling it elsewhere.
                mWebView.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Spinner shows on each page start and is hidden in onPageFinished.
                evvenia_base_id_webview_loading_dialog_lay.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                evvenia_base_id_webview_loading_dialog_lay.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // This older callback switches to the retry panel only for host lookup, connect
                // and timeout errors; other codes leave the page view as is.
                if (errorCode == ERROR_HOST_LOOKUP || errorCode == ERROR_CONNECT || errorCode == ERROR_TIMEOUT) {
                    mWebView.setVisibility(View.GONE);
                    evvenia_base_id_webview_loading_dialog_retry.setVisibility(View.VISIBLE);
                    evvenia_base_id_webview_loading_dialog_lay.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Errors from sub-resources such as images or scripts are ignored; only a failed
                // main document swaps in the retry panel.
                if (request.isForMainFrame()) {
                    mWebView.setVisibility(View.GONE);
                    evvenia_base_id_webview_loading_dialog_retry.setVisibility(View.VISIBLE);
                    evvenia_base_id_webview_loading_dialog_lay.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    String message = mActivity.getString(ResourceUtil.getStringId(mActivity, "evvenia_base_webview_ssl_error"));
                    builder.setMessage(message);
                    String ok = mActivity.getString(ResourceUtil.getStringId(mActivity, "evvenia_base_webview_alert_continue"));
                    builder.setPositiveButton(ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handler.cancel();
                        }
                    });
                    String notOk = mActivity.getString(ResourceUtil.getStringId(mActivity, "evvenia_base_webview_data_cancel"));
                    builder.setNegativeButton(notOk, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handler.cancel();
                        }
                    });
                    builder.create().show();
                } catch (Throwable r) {
                    handler.cancel();
                }
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clears the shared showing flag on GAAntiAddictionApi whenever the dialog is dismissed,
        // including from the JavaScript methods below.
        GAAntiAddictionApi.isShowing = false;
    }

    /**
     * 打开baseweb界面
     */
    @JavascriptInterface
    public void openBaseWeb(String url) {
        // Empty or null URLs are ignored; failures opening the page are silently dropped.
        if (!TextUtils.isEmpty(url)) {
            try {
                IZTLibBase.getInstance().openBaseWeb(url);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * 关闭 当前WEB页面
     */
    @JavascriptInterface
    public void closePage() {
        try {
            dismiss();
        } catch (Throwable r) {
        }
    }

    /**
     * 切换账号
     */
    @JavascriptInterface
    public void switchAccount() {
        try {
            dismiss();
            // Dismisses before asking the SDK instance to switch account.
            IZTLibBase.getInstance().switchAccountQuadaNia();
        } catch (Throwable r) {
        }
    }

    /**
     * 更换联系信息 --- 内部反射
     */
    @JavascriptInterface
    public void changeInfo(String jsonStr) {
        try {
            // 通知主工程
            ReflectUtils reflect = ReflectUtils.reflect(IZTLibBase.getInstance().getClass());
            reflect.method("getInstance").method("channelRealNameCallBack", new JSONObject(jsonStr));
        } catch (Throwable r) {
            r.printStackTrace();
        }
    }

    /**
     * 退出游戏
     */
    @JavascriptInterface
    public void quitView() {
        try {
            dismiss();
            // Stores the auto-login flag before the process is killed, then finishes the host
            // activity and ends this process.
            ZTSharedPrefs.putPair(mActivity, "ga_is_auto_login", true);
            try {
                IZTLibBase.getInstance().getActivity().finish();
            } catch (Throwable r) {
            }
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Throwable r) {
        }
    }

    /**
     * 跳转view
     */
    @JavascriptInterface
    public void jumpView(String key) {
        try {
            dismiss();
            // realname opens the anti-addiction view with type 4 and the stored payload; login
            // sends that payload to the host; any other key only closes the dialog.
            if ("realname".equals(key)) {// 跳转实名认证
                GAAntiAddictionApi.getInstance().gotoAntiAddictionView(mActivity, 4, jsonObject);
            } else if ("login".equals(key)) {// 跳转登录页
                // Sets an existing event_type inside the realname object to "0" and writes the
                // object back; a payload without realname or event_type is sent as is.
                if (jsonObject.has("realname")) {
                    JSONObject json_realname = jsonObject.getJSONObject("realname");
                    if (json_realname.has("event_type")) {
                        json_realname.put("event_type", "0");
                    }
                    jsonObject.put("realname", json_realname);
                }
                // 通知主工程
                ReflectUtils reflect = ReflectUtils.reflect(IZTLibBase.getInstance().getClass());
                reflect.method("getInstance").method("channelRealNameCallBack", jsonObject);
            }
        } catch (Throwable r) {
            r.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Dismisses the dialog instance held by GAAntiAddictionApi and then drops that
            // reference; any exception, such as when the reference is already null, is caught and
            // logged.
            if (GAAntiAddictionApi.getInstance() != null) {
                GAAntiAddictionApi.getInstance().mGAAntiAddictionH5Dialog.dismiss();
                GAAntiAddictionApi.getInstance().mGAAntiAddictionH5Dialog = null;
            }
        } catch (Throwable r) {
            r.printStackTrace();
        }
    }

}
