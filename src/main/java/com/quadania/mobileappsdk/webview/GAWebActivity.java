/*
 * Hosts a web page and links it to the game side in both directions. The page calls the methods
 * below marked @JavascriptInterface, through the name WebviewConnectObject, to forward data, close
 * the page, switch account or open an external browser. Data is forwarded as ZTMessage objects
 * through IZTLibBase.sendMessage. finish first tries to report a webClose message carrying
 * functionType. A new intent passes its method_value extra into the page's ReciveGaMsg function.
 */
package com.quadania.mobileappsdk.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.log.GiantSDKLog;

import org.json.JSONObject;

/**
 * GA参加活动的页面
 */
public class GAWebActivity extends ZTBaseWebActivity {
    private static final String TAG = "GAWebActivity";


    @Override
    public void otherInit() {
        super.otherInit();
        // Registers this activity itself, so only its methods marked @JavascriptInterface can be
        // called from page scripts, as WebviewConnectObject.methodName(...).
        webView.addJavascriptInterface(this, "WebviewConnectObject");
    }

    //监听到web退出,发送消息到cp,通知cp去处理.
    @Override
    public void finish() {
        // A failure while building or sending the message is only logged, so super.finish below
        // still runs and the page still closes.
        try {
            ZTMessage message = new ZTMessage();
            message.errcode = 0;
            message.put("type", "webClose");
            JSONObject jsonWebviewType = new JSONObject();
            jsonWebviewType.put("webType", functionType);
            message.put("msg", jsonWebviewType);
            IZTLibBase.getInstance().sendMessage(81, message);
        } catch (Exception e) {
            GiantSDKLog.getInstance().i(TAG, "GAWebActivity:sendPushMessage" + " -- exception " + e.getMessage());
        }
        super.finish();
    }

    @JavascriptInterface
    public void webviewConnect(String nativeObject) {
        GiantSDKLog.getInstance().i(TAG, "--eventjsonStr" + nativeObject);
        //发送到cp
        try {
            ZTMessage message = new ZTMessage();
            message.errcode = 0;
            message.put("type", "webviewConnect");
            // The page's string is forwarded as is under msg, without being parsed, so the
            // receiver gets exactly what the script passed.
            message.put("msg", nativeObject);
            IZTLibBase.getInstance().sendMessage(81, message);

        } catch (Exception e) {
            GiantSDKLog.getInstance().i(TAG, "GAWebActivity:sendPushMessage" + " -- exception " + e.getMessage());
        }
    }

    /**
     * 与webviewConnect相同,但以另一种消息类型发送到cp
     */
    @JavascriptInterface
    public void webviewConnectImmediately(String nativeObject) {
        GiantSDKLog.getInstance().i(TAG, "--eventjsonStr" + nativeObject);
        try {
            ZTMessage message = new ZTMessage();
            message.errcode = 0;
            message.put("type", "webviewConnect");
            message.put("msg", nativeObject);
            // Same type and payload as webviewConnect; only the message code differs, 100 here
            // instead of 81.
            IZTLibBase.getInstance().sendMessage(100, message);
        } catch (Exception e) {
            GiantSDKLog.getInstance().i(TAG, "GAWebActivity:sendPushMessage" + " -- exception " + e.getMessage());
        }
    }

    @JavascriptInterface
    @Override
    public void closePage() {
        // Hides the soft keyboard before finishing, so it is not left on screen after the page
        // closes.
        keyBoardCancle();
        finish();
    }




    /*
    * 关闭view
    * */
    @JavascriptInterface
    public void closeView() {
        // closeView, closePage and onClosePage all end in the same steps: hide the keyboard, then
        // finish, which sends webClose.
        closePage();
    }

    /*
    * 关闭
    * */
    @JavascriptInterface
    public void onClosePage() {
        keyBoardCancle();
        finish();
    }

    @JavascriptInterface
    public void switchAccount() {
        IZTLibBase.getInstance().switchAccountQuadaNia();
    }


    /**
     * 外部拉起浏览器
     */
    @JavascriptInterface
    public void openSystemWeb(String addr) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(addr));
            // NEW_TASK lets the browser open in its own task. Any failure, such as no app handling
            // the URI, is caught and ignored, so the page gets no result back.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Throwable t) {
        }
    }

    /*
    * 取消软键盘
    * */
    private void keyBoardCancle() {
        // peekDecorView can return null before the window has a view; then there is no window
        // token and nothing is hidden.
        View view = getWindow().peekDecorView();//当前的 View
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputmanger != null) {
                inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }



    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i("giant", "GAWebActivity:onNewIntent-onNewIntent");
        try {
            String method_value = intent.getStringExtra("method_value");
            // String.valueOf turns a missing extra into the text null. quote adds quotes and
            // escapes. U+2028 and U+2029 are escaped as well, because older JavaScript treats them
            // as line breaks inside string literals. For example, abc becomes "abc", so the page
            // runs ReciveGaMsg("abc").
            String jsArg = JSONObject.quote(String.valueOf(method_value))
                    .replace("\u2028", "\\u2028")
                    .replace("\u2029", "\\u2029");
            String js = "javascript:ReciveGaMsg(" + jsArg + ")";


            ValueCallback<String> callBack = new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String v) {

                    GiantSDKLog.getInstance().d(TAG, "v=" + v);
                }
            };
            // Runs the call in the page; the callback only logs the function's return value, which
            // arrives as JSON text.
            webView.evaluateJavascript(js, callBack);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }


}
