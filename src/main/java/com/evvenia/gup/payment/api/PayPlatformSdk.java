/*
 * Holds the single process-wide payment front end. It picks one payment strategy from the
 * config.payment.method setting and forwards to it purchases, paid-order queries, order make-up,
 * product detail lookups and Activity and Application lifecycle events. init reads the setting
 * from the SDK library's user info, or from the application properties when the library instance
 * is null, and builds the strategy directly or by reflection. initSDK, applicationOnCreate and
 * attachBaseContext create the strategy on demand; every other forwarding method expects it to
 * exist already. pay stores the caller's callback and third-party order id in shared fields, and
 * callback later hands the result to that callback once, clears it and closes the web payment
 * screen.
 */
package com.evvenia.gup.payment.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evvenia.gup.payment.base.BasePayResq;
import com.evvenia.gup.payment.base.BasePayStrategy;
import com.evvenia.gup.payment.base.CatappultPayStrategy;
import com.evvenia.gup.payment.base.DefaultPayStrategy;
import com.evvenia.gup.payment.base.OverseaPayStrategy;
import com.evvenia.gup.payment.base.ZTHTPayStrategy;
import com.evvenia.gup.payment.bean.GiantPayReq;
import com.evvenia.gup.payment.bean.GiantPayResp;
import com.evvenia.gup.payment.ui.WebPayActivity;
import com.evvenia.gup.payment.utils.ConstantsUtil;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTBaseApplication;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sdk.ZTBuriedPoint;
import com.quadania.mobileappsdk.utils.ActivityUtils;
import com.quadania.mobileappsdk.utils.ReflectUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * DESC:具体支付平台的接口
 * 不同支付接口实现方式不一单独处理
 * 通过字段payType区分具体的处理方法
 */
public final class PayPlatformSdk {
    /**
     * Set by initSDK. updatePageStatus launches the result screen from this activity, so initSDK
     * has to run first.
     */
    private Activity activity;
    /**
     * Volatile, so a value set on one thread is seen by readers on other threads; only its getter
     * and setter touch it here.
     */
    private volatile int currentState = 50;//当前运行程序的状态
    private volatile String dcversion;
    private boolean mIsHorizontalScreen;
    /**
     * Static, so one pending callback is shared by the whole process. Each pay call replaces it
     * and the first delivered result clears it, so a second pay before the first result leaves the
     * earlier caller without a reply.
     */
    public static IPayCallback mIPayCallback;
    private String appid;
    /**
     * Starts true and becomes false whenever a result is delivered to a pending callback; the
     * setter can reset it.
     */
    private boolean isSendmessge = true;//是否需要发送消息
    /**
     * Copied from the request in pay and placed in the response that callback delivers.
     */
    private String order3rd;//第三方账单标识
    private BasePayStrategy mCurrentPayStategy;//【关键】支付方式

    /**
     * Holder idiom: the JVM initialises Holder, and so builds the instance, only on the first
     * getInstance call, with class initialisation making that thread-safe.
     */
    private static class Holder {
        private static final PayPlatformSdk INSTANCE_ = new PayPlatformSdk();
    }

    //[确保全局唯一]
    public static PayPlatformSdk getInstance() {
        return Holder.INSTANCE_;
    }


    public void initSDK(Activity activity) {
        //[需要主动调用]
        this.activity = activity;
        // A strategy made earlier by applicationOnCreate or attachBaseContext is reused. The
        // strategy's own init runs on every call, with an empty map and this activity. If no
        // strategy results, the exception is caught and printed here.
        try {
            if (null == mCurrentPayStategy)
                init();

            mCurrentPayStategy.init(new HashMap<String, String>(), activity);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据配置的支付方式创建支付策略
     */
    public void init() {
        // The empty fallback, used when reading the setting throws, matches none of the cases
        // below.
        String payType = "";
        try {
            if (null != IZTLibBase.getInstance()) {
                payType = IZTLibBase.getUserInfo().get("config.payment.method");
            } else {
                ZTBaseApplication.getInstance();
                payType = ZTBaseApplication.getZtProps().get("config.payment.method");
            }
        } catch (Throwable e) {
            e.printStackTrace();
            payType = "";
        }
        GiantSDKLog.getInstance().i("GiantSdkPayBase","PayPlatformSdk:initSDK-payType=" + payType);
        try {

            // Values 0 to 7 each select one strategy. Values 1, 4, 5 and 7 are loaded by class
            // name through reflection, which fails at runtime if that class is absent from the
            // build. Any other value leaves the current strategy unchanged, which is null on first
            // use.
            if (TextUtils.equals("0", payType)) {
                mCurrentPayStategy = new DefaultPayStrategy(null);
            } else if (TextUtils.equals("1", payType)) {
                mCurrentPayStategy = ReflectUtils.reflect("com.evvenia.gup.payment.gp.GpPaySdk") 
                        .newInstance(new HashMap()).get();
            } else if (TextUtils.equals("2", payType)) {
                mCurrentPayStategy = new OverseaPayStrategy(null);
            } else if (TextUtils.equals("3", payType)) {
                mCurrentPayStategy = new ZTHTPayStrategy(null);
            } else if (TextUtils.equals("4", payType)) {
                mCurrentPayStategy = ReflectUtils.reflect("com.evvenia.gup.payment.onestore.OneStorePaySdk")
                        .newInstance(new HashMap()).get();
            } else if (TextUtils.equals("5", payType)) {
                mCurrentPayStategy = ReflectUtils.reflect("com.evvenia.gup.payment.nowgg.NowPaySdk") 
                        .newInstance(new HashMap()).get();
            } else if (TextUtils.equals("6", payType)) {
                mCurrentPayStategy = new CatappultPayStrategy(null);
            } else if (TextUtils.equals("7", payType)) {
                mCurrentPayStategy = ReflectUtils.reflect("com.evvenia.gup.payment.taptap.TapTapPaySdk") 
                        .newInstance(new HashMap()).get();
            }

        } catch (Throwable throwable) {
            // Assignment happens only after reflection succeeds, so on failure the previous
            // strategy, possibly null, stays in place and the error is only logged.
            GiantSDKLog.getInstance().e("GiantSdkPayBase","PayPlatformSdk:initSDK-支付初始化异常，请检查对接步骤...");
            GiantSDKLog.getInstance().d("GiantSdkPayBase","请检查\n" +
                    "1.对接了google支付没有配置google支付的gradle\n" +
                    "2.对接官方支付，config.payment.method配置的是google支付");
            GiantSDKLog.getInstance().e("GiantSdkPayBase","Throwable:" + throwable.getMessage());
        }
    }

    //[发起支付，参数,回调]
    public void pay(GiantPayReq giantPayReq, IPayCallback payCallback) {
        // The callback and order id are stored before doPay, so a result reported synchronously
        // from inside doPay already finds them.
        GiantSDKLog.getInstance().d("GiantSdkPayBase","PayPlatformSdk:pay-GiantPayReq=" + giantPayReq.getProductId());
        mIPayCallback = payCallback;
        order3rd = giantPayReq.getOrder3rd();
        mCurrentPayStategy.doPay(giantPayReq);
    }


    public void getPaidList(Map<String, String> params) {
        GiantSDKLog.getInstance().d("GiantSdkPayBase","PayPlatformSdk:getPaidList-");
        // These query calls pass the parameter map to the strategy unchanged.
        mCurrentPayStategy.getPaidList(params);
    }

    public void getAlreadyPayList(Map<String, String> params) {
        GiantSDKLog.getInstance().d("GiantSdkPayBase","PayPlatformSdk:getAlreadyPayList-");
        mCurrentPayStategy.getAlreadyPayList(params);
    }

    //[Application生命周期]
    public void applicationOnCreate(Application context) {
        GiantSDKLog.getInstance().d("GiantSdkPayBase","PayPlatformSdk:applicationOnCreate-");
        // Application hooks can run before initSDK, so they build the strategy on demand; the
        // Activity hooks below do not.
        if(null== mCurrentPayStategy)
            init();
        mCurrentPayStategy.applicationOnCreate();
    }

    // Application生命周期
    public void attachBaseContext(Context context) {
        GiantSDKLog.getInstance().d("GiantSdkPayBase","PayPlatformSdk:attachBaseContext-");
        if(null== mCurrentPayStategy)
            init();
        mCurrentPayStategy.attachBaseContext(context);
    }



    //[需要生命周期]
    public void onDestroy() {
        // Forwards directly and assumes a strategy already exists.
        mCurrentPayStategy.onDestroy();
    }

    public void onNewIntent(Intent intent) {
        mCurrentPayStategy.onNewIntent(intent);
    }

    //[需要生命周期]
    public void onCreate(Activity activity) {
        mCurrentPayStategy.onCreate(activity);
    }
    //[需要生命周期]
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mCurrentPayStategy.onActivityResult(requestCode, resultCode, data);
    }

    //[补单]
    public void makeUp(Map<String, String> params) {
        GiantSDKLog.getInstance().d("GiantSdkPayBase","PayPlatformSdk:makeUp-");
        mCurrentPayStategy.makeUp(params);
    }

    //[查询商品详情]
    public void querySkuDetailsAsync(Map<String, String> params) {
        GiantSDKLog.getInstance().d("GiantSdkPayBase","PayPlatformSdk:querySkuDetailsAsync-");
        mCurrentPayStategy.querySkuDetailsAsync(params);
    }

    /**
     * 支付 回调
     * @param resultMsg
     * @param resultStatus
     */
    public void callback(final String resultMsg, final int resultStatus) {
        callback(resultMsg, resultStatus, true);
    }

    public void callback(final String resultMsg, final int resultStatus, final boolean isFinish) {
        GiantSDKLog.getInstance().i("GiantSdkPayBase","PayPlatformSdk:callback-" +
                "msg="+resultMsg+",statue="+resultStatus+",isFinish------" + isFinish);
        //状态不为10时上报打点
        if (10 != resultStatus) {
            // Every status except 10 is reported as a type-25 event whose text joins message and
            // status: message "timeout" with status 3 gives "timeout|3". A failure to report is
            // swallowed, so delivery still happens.
            try {
                ZTBuriedPoint.clientBuriedPoint8001Now(
                        25,
                        -1,
                        resultMsg + "|" + resultStatus,
                        "2");
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        if (null != mIPayCallback) {
            // Each result gets a fresh response carrying the stored order id, plus the message
            // only when it is non-empty. Clearing the callback afterwards means repeated calls for
            // one payment reach the caller only once.
            BasePayResq resultState = new GiantPayResp();
            resultState.setOrder3rd(order3rd);
            if(false == TextUtils.isEmpty(resultMsg)){
                resultState.setExceptionMsg(resultMsg);
            }
            mIPayCallback.onPayResp(resultStatus, resultState);

            isSendmessge = false;
            mIPayCallback = null;
        }

        try {
            // The web payment screen is closed whether or not a callback was pending, and any
            // error here is ignored.
            if (ActivityUtils.isActivityExistsInStack(WebPayActivity.class)) {
                ActivityUtils.finishActivity(WebPayActivity.class);
            }
        } catch (Throwable t) {
        }

    }


    /**
     * 更新支付结果
     *
     * @param msg
     * @param status
     */
    public void updatePageStatus(final String msg, final int status) {
        GiantSDKLog.getInstance().d("GiantSdkPayBase","PayPlatformSdk:updatePageStatus-resultStatus");
        try {
            // The background thread waits 500 ms, then opens WebPayActivity from the stored
            // activity with the status under GIANT_PAY_STATUS and no transition animation. Any
            // error inside the thread, such as a null activity before initSDK, is swallowed.
            new Thread() {
                public void run() {
                    try {
                        sleep(500L);
                        Intent intent = new Intent(activity, WebPayActivity.class);
                        intent.putExtra(ConstantsUtil.GIANT_PAY_STATUS, status);
                        activity.startActivity(intent);
                        GiantSDKLog.getInstance().d("GiantSdkPayBase","PayPlatformSdk:updatePageStatus-startActivity");
                        activity.overridePendingTransition(0, 0);
                    } catch (Throwable t) {
                    }
                }
            }.start();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }


    //横竖屏判断
    public boolean ismIsHorizontalScreen() {
        return mIsHorizontalScreen;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getOrder3rd() {
        return order3rd;
    }

    public boolean isSendmessge() {
        return isSendmessge;
    }

    public void setSendmessge(boolean sendmessge) {
        isSendmessge = sendmessge;
    }

    public void setmIsHorizontalScreen(boolean mIsHorizontalScreen) {
        this.mIsHorizontalScreen = mIsHorizontalScreen;
    }


    public int getCurrentState() {
        return currentState;
    }

    public void setCurrentState(int currentState) {
        this.currentState = currentState;
    }

    public String getDcversion() {
        return dcversion;
    }

    public void setDcversion(String dcversion) {
        this.dcversion = dcversion;
    }

    public void setLog() {
    }
}
