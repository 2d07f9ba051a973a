/*
 * Fragment base that owns the payment WebView: onAttach keeps the context, onCreate reads the page
 * URL from the arguments and builds the WebView through the IWebViewInit returned by
 * setInitializer, and later lifecycle calls pause, resume and tear it down. A script bridge
 * registered as giant lets the page ask whether a payment app is installed, showing an alert when
 * it is not, and toggle the loading bar of the PayWebView. mIsWebViewAvailable gates getWebView,
 * so callers get null before setup and after the view is destroyed.
 */
package com.evvenia.gup.payment.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebView;

import com.evvenia.gup.payment.ui.web.IWebViewInit;
import com.evvenia.gup.payment.ui.web.PayWebView;
import com.evvenia.gup.payment.ui.web.RouteKeys;
import com.evvenia.gup.payment.ui.web.WebJsInterface;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.utils.AppUtils;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

public abstract class BaseWeb extends BaseFragment {
    protected Context mContext;
    protected WebView mWebView = null;
    private final ReferenceQueue<WebView> WEB_VIEW_QUEUE = new ReferenceQueue<>();
    private String mUrl = null;
    private boolean mIsWebViewAvailable = false;

    /**
     * Callbacks behind the giant script bridge. Loading-bar changes are posted with runOnUiThread
     * so they can be called off the UI thread; exceptions, such as getActivity returning null
     * after detach, are caught.
     */
    private WebJsInterface mWebJsInterface = new WebJsInterface(new WebJsInterface.Callback() {
        @Override
        public boolean checkInstalledAlert(String packageName, String message) {
            // Returns false and shows a dismiss-only alert with the caller's message when the
            // package is missing, true otherwise; a dialog failure is swallowed but the false
            // result still stands.
            if (!AppUtils.isAppInstalled(packageName)) {
                try {
                    closeLoading();
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    //设置对话框标题
                    builder.setTitle(ResourceUtil.getStringForResName(getContext(), "evvenia_pay_string_alert_title"));
                    //设置对话框显示的内容
                    builder.setMessage(message);
                    //设置对话框的按钮
                    builder.setPositiveButton(ResourceUtil.getStringForResName(getContext(), "evvenia_pay_string_alert_know"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                } catch (Exception e) {
                }
                return false;
            } else {
                return true;
            }
        }

        @Override
        public void closeLoading() {
            try {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getPayWebView() != null) {
                            getPayWebView().getLoadingBar().setVisibility(View.GONE);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void showLoading() {
            try {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getPayWebView() != null) {
                            getPayWebView().getLoadingBar().setVisibility(View.VISIBLE);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public boolean isInstallWX() {
            return wxAlert();
        }

        @Override
        public boolean isInstallPayClient(String appName) {
            // The WeChat package gets the dedicated not-installed dialog from wxAlert; any other
            // package is only checked, with no dialog.
            return "com.tencent.mm".equals(appName) ? wxAlert() : AppUtils.isAppInstalled(appName);
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The URL is stored under RouteKeys.URL by BaseWebDefault.create, so arguments must be set
        // before creation; a missing entry leaves mUrl null, which getUrl turns into an empty
        // string.
        mUrl = getArguments().getString(RouteKeys.URL.name());
        initWebView();
    }

    /**
     * mContext is already set here because onAttach runs before onCreate. On a repeated call an
     * existing WebView is only destroyed, not rebuilt; on the first call nothing is built when
     * setInitializer returns null, leaving mIsWebViewAvailable false.
     */
    private void initWebView() {

        if (mWebView != null) {
            mWebView.removeAllViews();
            mWebView.destroy();
        } else {
            IWebViewInit initializer = setInitializer();
            if (initializer != null) {
                // Built on the application context; the reference's get() hands the new view
                // straight to mWebView, which then holds it strongly.
                mWebView = new WeakReference<>(new WebView(mContext.getApplicationContext()), WEB_VIEW_QUEUE).get();
                // The initializer may return a different WebView, so the field is reassigned
                // before the clients and the bridge are attached to it.
                mWebView = initializer.initWebViewSettings(mWebView);
                mWebView.setWebViewClient(initializer.initWebViewClient());
                mWebView.setWebChromeClient(initializer.initWebChromeClient());
                mWebView.addJavascriptInterface(mWebJsInterface, "giant");
                mWebView.setDownloadListener(new DownloadListener() {
                    @Override
                    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                        // Downloads go to whatever app handles ACTION_VIEW for the URL; if none
                        // exists the failure is only printed.
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                });
                mIsWebViewAvailable = true;
            }
        }
    }

    /**
     * Same check as checkInstalledAlert, fixed to the WeChat package and its own message string;
     * the loading bar is hidden on the UI thread before the dialog is built.
     */
    public boolean wxAlert() {
        if (!AppUtils.isAppInstalled("com.tencent.mm")) {
            try {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getPayWebView() != null) {
                            getPayWebView().getLoadingBar().setVisibility(View.GONE);
                        }
                    }
                });
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                //设置对话框标题
                builder.setTitle(ResourceUtil.getStringForResName(getContext(), "evvenia_pay_string_alert_title"));
                //设置对话框显示的内容
                builder.setMessage(ResourceUtil.getStringForResName(getContext(), "evvenia_pay_string_notinstall_wx"));
                //设置对话框的按钮
                builder.setPositiveButton(ResourceUtil.getStringForResName(getContext(), "evvenia_pay_string_alert_know"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            } catch (Exception e) {
            }
            return false;
        } else {
            return true;
        }
    }


    /**
     * Creates the PayWebView from mContext on first use; later calls return the same instance.
     */
    public PayWebView getPayWebView() {
        if (mPayWebView == null) {
            mPayWebView = new PayWebView(mContext);
        }
        return mPayWebView;
    }

    /**
     * Returns null whenever mIsWebViewAvailable is false, that is before initWebView succeeds and
     * after onDestroyView, even though a bare WebView may still be created here when the field is
     * empty.
     */
    public WebView getWebView() {

        if (mWebView == null) {
            mWebView = new WebView(mContext.getApplicationContext());
        }
        return mIsWebViewAvailable ? mWebView : null;
    }

    public String getUrl() {
        if (mUrl == null) {
            mUrl = "";
        }
        return mUrl;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public Context getContext() {
        // Falls back to the context captured in onAttach when the fragment reports none; after
        // destroy that fallback is null too.
        if (super.getContext() == null) {
            Log.e("GiantSdkPay", "fragment getContext() is null,mContext = " + mContext);
            return mContext;
        }
        return super.getContext();
    }

    public Activity getmActivity() {
        // The cast throws ClassCastException if the attached context is not an Activity, and the
        // method returns null after destroy clears mContext.
        return (Activity) this.mContext;
    }

    @Override
    public void onDetach() {
        destroy();
        super.onDetach();
    }

    /**
     * Runs from both onDestroy and onDetach; the first run nulls mWebView, so the second does
     * nothing. The view is blanked, removed from its parent and stripped of its clients before
     * destroy(), and mContext is cleared with it.
     */
    private void destroy() {
        if (mWebView != null) {
            try {
                Log.d("GiantSdkPay", "BaseWeb destroy");
                mWebView.loadUrl("about:blank");
                mWebView.clearHistory();
                mWebView.removeAllViews();
                if (mWebView.getParent() != null) {
                    ((ViewGroup) mWebView.getParent()).removeView(mWebView);
                }
                mWebView.clearFormData();
                mWebView.clearMatches();
                mWebView.clearSslPreferences();
                mWebView.setWebChromeClient(null);
                mWebView.setWebViewClient(null);
                mWebView.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mWebView = null;
            mContext = null;
        }
    }

    @Override
    public void onDestroyView() {
        // Cleared before the superclass call so getWebView returns null from here on.
        mIsWebViewAvailable = false;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        destroy();
        super.onDestroy();
    }

    public abstract IWebViewInit setInitializer();
}
