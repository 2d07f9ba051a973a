/*
 * Hosts the web payment page. onCreate picks a page address from the GIANT_PAY_TYPE extra, wraps
 * it in a BaseWebDefault fragment and puts that fragment over the window content. It also marks
 * the shared PayPlatformSdk singleton as owing a result, with state 50. The back key first walks
 * the fragment WebView's history; when none is left, two presses within two seconds report the
 * current state through PayPlatformSdk.callback. Results that arrive later through onNewIntent are
 * passed as words to the page script bridgeRedirect, and onDestroy sends a final callback while
 * the send-message flag is set. A restored instance is finished at once rather than rebuilt.
 */
package com.evvenia.gup.payment.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evvenia.gup.payment.api.PayPlatformSdk;
import com.evvenia.gup.payment.base.BaseWebDefault;
import com.evvenia.gup.payment.utils.ConstantsUtil;
import com.evvenia.gup.payment.utils.MethodsUtil;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.notchtools.ZTNotchTools;
import com.quadania.mobileappsdk.sdk.ZTBuriedPoint;
import com.quadania.mobileappsdk.utils.LanguageUtils;
import com.quadania.mobileappsdk.utils.ReflectUtils;

import java.util.HashMap;

public class WebPayActivity extends FragmentActivity {
    private static final String TAG = "WebPayActivity";
    private Fragment baseFragment;
    /**
     * Time of the last back press that showed the exit hint; at 0 the first press always shows the
     * hint, since the elapsed time exceeds 2000 ms.
     */
    private long exitTime = 0l;
    /**
     * Page selector read from the launch intent: "1" and "2" pick the alternate addresses, and any
     * other value, null included, picks the default.
     */
    private String type = "0";
    /**
     * Refreshed from the fragment on each back key and each new intent; it stays null while the
     * fragment is not a BaseWebDefault.
     */
    private WebView mWebView;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs once the window exists, so the full-size layout attributes apply to the real
        // window.
        initOldWindow();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.i("GiantSdkBasePay", "Pay onRestoreInstanceState: ");
        // Any restore ends the activity, so the payment page is only ever built from a fresh
        // launch and never from saved state.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any content is added, which is why it comes ahead of the fragment
        // transaction below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        try {
            // Any throwable from the notch helper is swallowed so that page setup continues.
            ZTNotchTools.getFullScreenTools().fullScreenDontUseStatus(this);
        } catch (Throwable e) {
        }
        try {
            boolean ismIsHorizontalScreen = PayPlatformSdk.getInstance().ismIsHorizontalScreen();

            try {
                // On API 26 (Build.VERSION_CODES.O) no orientation is requested; every other level
                // locks to sensor landscape or to portrait, following the SDK's horizontal-screen
                // flag.
                if (!(Build.VERSION.SDK_INT == Build.VERSION_CODES.O))
                    if (ismIsHorizontalScreen) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
            } catch (Throwable e) {
                e.printStackTrace();
            }

            try {
                Intent intent = getIntent();
                // When the extra is absent, type becomes null and falls through to the default
                // page below.
                type = intent.getStringExtra(ConstantsUtil.GIANT_PAY_TYPE);
            } catch (Throwable e) {
            }

            // Sets the flag that onDestroy checks, so onDestroy sends a final callback unless the
            // flag is cleared first.
            PayPlatformSdk.getInstance().setSendmessge(true);

            // Starts at 50, the code Router reports for a plain exit and the code onNewIntent
            // turns into "cancel"; back-key callbacks send whatever state is current.
            PayPlatformSdk.getInstance().setCurrentState(50);

            if ("1".equals(type)) {
                baseFragment = BaseWebDefault.create(MethodsUtil.getOverseaPayUrl(this));
            } else if ("2".equals(type)) {
                baseFragment = BaseWebDefault.create(MethodsUtil.getZTHTPayUrl());
            } else {
                // The default page is a fixed base address followed by the path and query that
                // MethodsUtil builds from this intent.
                baseFragment = BaseWebDefault.create("https://sdk.pay.example/app" + MethodsUtil.getPayUrl(this, getIntent()));
            }

            // Replaces the window's content view with the fragment.
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, baseFragment).addToBackStack(null).commit();
        } catch (Throwable e) {
            // Any setup failure is reported as a tracking event that carries the exception
            // message.
            ZTBuriedPoint.clientBuriedPoint8001Now(25, -3, "支付页面加载失败onCreate|" + e.getMessage(), "1");
            e.printStackTrace();
        }
    }

    private void initOldWindow() {
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度

        lp.height = WindowManager.LayoutParams.MATCH_PARENT; // 高度

        // Setting the attributes back on the window is what applies the changed size.
        dialogWindow.setAttributes(lp);
    }

    // 点击两次返回键退出h5
    private void closeCurrentPage() {
        // The first press, or any press more than 2000 ms after the last hint, only shows the hint
        // and records the time; a press within 2000 ms reports the current state with an empty
        // message. Example: presses at t=5000 and t=6500 report, while presses at t=5000 and
        // t=7100 show the hint again.
        try {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(this, ResourceUtil.getStringForResName(this, "evvenia_pay_string_toast_back"), Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                int currentState = PayPlatformSdk.getInstance().getCurrentState();
                PayPlatformSdk.getInstance().callback("", currentState);
            }

        } catch (Throwable e) {
            GiantSDKLog.getInstance().d("GiantSdkPayBase", "WebPayActivity:closeCurrentPage" + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (baseFragment instanceof BaseWebDefault) {
            mWebView = ((BaseWebDefault) baseFragment).getWebView();
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Without a WebView, the double-press rule applies directly.
            if (mWebView == null) {
                super.closeOptionsMenu();
                closeCurrentPage();
            } else {
                // Steps back one page, then checks canGoBack again; if that step used up the
                // history, the current state is reported at once, with no double-press
                // confirmation.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                    if (!mWebView.canGoBack()) {
                        int currentState1 = PayPlatformSdk.getInstance().getCurrentState();
                        PayPlatformSdk.getInstance().callback("", currentState1);
                    }
                } else {
                    closeCurrentPage();
                }
            }
            // Every back press is consumed here, so the default activity handling of the back key
            // never runs.
            return true;

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GiantSDKLog.getInstance().d("GiantSdkPayBase", "WebPayActivity:onResume");
    }

    @Override
    protected void onStop() {
        super.onStop();
        GiantSDKLog.getInstance().i("GiantSdkPayBase", "WebPayActivity:onStop-onStop");
    }

    @Override
    protected void onDestroy() {
        GiantSDKLog.getInstance().i("GiantSdkPayBase", "WebPayActivity:onDestroy-onDestroy");
        try {
            // Reports the last known state, tagged "onDestroy" and with false as the third
            // argument, so the caller still gets a result when the page closes without one.
            if (PayPlatformSdk.getInstance().isSendmessge()) {
                GiantSDKLog.getInstance().i("GiantSdkPayBase", "WebPayActivity:onDestroy-issendmsg");
                PayPlatformSdk.getInstance().callback("onDestroy",PayPlatformSdk.getInstance().getCurrentState(),false);
            }
        } catch (Exception e) {
        }
        try {
            // The class is loaded by reflection; when it is not in the build the lookup throws and
            // is ignored.
            ReflectUtils.reflect("com.evvenia.gup.payment.ali.AliPayInterceptor")
                    .method("destroy");
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Applies the SDK's language to the base context before any resources are read, so strings
        // such as the back-key hint use it.
        super.attachBaseContext(LanguageUtils.updateLanguage(newBase));
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GiantSDKLog.getInstance().i("GiantSdkPayBase", "WebPayActivity:onNewIntent-onNewIntent");
        // Defaults to -1 when the extra is missing, which maps to "failed".
        final int status = intent.getIntExtra(ConstantsUtil.GIANT_PAY_STATUS, -1);
        try {
            if (baseFragment instanceof BaseWebDefault) {
                // The mapping is 10 to done, 60 to doing, 50 to cancel and anything else to
                // failed; the word goes to the page's bridgeRedirect function with an empty second
                // argument.
                runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            GiantSDKLog.getInstance().d("GiantSdkPayBase", "WebPayActivity:onNewIntent-onNewIntent" + status);
                            String result = "failed";
                            if (status == 10) {
                                result = "done";
                            } else if (status == 60) {
                                result = "doing";
                            } else if (status == 50) {
                                result = "cancel";
                            }
                            mWebView = ((BaseWebDefault) baseFragment).getWebView();
                            mWebView.loadUrl("javascript:bridgeRedirect('" + result + "','')");
                        } catch (Throwable e) {
                        }
                    }
                });
            }
        } catch (Throwable e) {
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        GiantSDKLog.getInstance().i("GiantSdkPayBase", "WebPayActivity:onConfigurationChanged-onConfigurationChanged");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            GiantSDKLog.getInstance().i("GiantSdkPayBase", "WebPayActivity:onActivityResult-onActivityResult");
            // Forwards the activity result to a new instance of the optional module, built with an
            // empty parameter map; if the module is missing, the throw is ignored.
            ReflectUtils.reflect("com.evvenia.gup.payment.lakala.LKLPaySdk")
                    .newInstance(new HashMap<String, String>(), this)
                    .method("onActivityResult", requestCode, resultCode, data);
        } catch (Throwable e) {


        }
    }
}
