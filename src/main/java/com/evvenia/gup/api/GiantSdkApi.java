/*
 * Serves as the single entry point the game calls for login, account switching, payment, account
 * binding and user-center pages, kept as one instance that a nested holder class creates lazily.
 * onCreate has to run first, because it stores the Activity that the instance methods use to reach
 * the local account database, shared preferences and Intents; onDestroy releases that Activity and
 * stops the login poll timer. mInvocation records the mode of the latest call. UI paths start SDK
 * screens chosen from the stored accounts and the region. INTERFACE paths call presenters and
 * request APIs directly and report back through ZTLibGiant messages. Completion callbacks convert
 * a logged-in account through GiantConvert and map payment statuses to message error codes, while
 * the shared third-party callback routes each authorization result to login, bind or unbind
 * according to thirdLoginType.
 */
package com.evvenia.gup.api;

import android.app.Activity;
import android.content.Intent;
import android.media.SoundPool;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.evvenia.gup.ZTLibGiant;
import com.evvenia.gup.common.GiantAccountUtil;
import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.common.GiantRequest;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.mvpBean.AccountBean;
import com.evvenia.gup.mvpmodel.EmailNoUiModel;
import com.evvenia.gup.net.ResponseCallback;
import com.evvenia.gup.payment.api.IPayCallback;
import com.evvenia.gup.payment.api.PayPlatformSdk;
import com.evvenia.gup.payment.base.BasePayResq;
import com.evvenia.gup.payment.bean.GiantPayReq;
import com.evvenia.gup.presenter.AccountSwitchPresenter;
import com.evvenia.gup.presenter.LoginRegisterPresenter;
import com.evvenia.gup.presenter.MainGiantPresenter;
import com.evvenia.gup.presenter.OneKeyLoginPresenter;
import com.evvenia.gup.sharesdk.MShareSDK;
import com.evvenia.gup.sharesdk.MShareSDKCallback;
import com.evvenia.gup.sqlDb.DBManager;
import com.evvenia.gup.ui.GAOneKeyLoginManager;
import com.evvenia.gup.utils.GLog;
import com.evvenia.gup.view.FloatView;
import com.google.gson.Gson;
import com.quadania.mobileappsdk.common.IGACommonListener;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ManifestMetaData;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTBaseApplication;
import com.quadania.mobileappsdk.common.ZTGiantCommonUtils;
import com.quadania.mobileappsdk.common.ZTGiantTools;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sdk.antiaddiction.GAAntiAddictionApi;
import com.quadania.mobileappsdk.utils.ReflectUtils;
import com.quadania.mobileappsdk.utils.RegexUtils;
import com.quadania.mobileappsdk.utils.ToastUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Desc 游戏中SDK统一调用
 */
public class GiantSdkApi {

    /**
     * Set by doLogin to System.currentTimeMillis() when a login starts; it is public and volatile,
     * so other threads and classes read the latest value.
     */
    public static volatile long startLoginTime;
    public static volatile String authorize_code = "";
    public static volatile String token = "";

    public static volatile String web_redirect_uri = "";

    /**
     * Set by actionSwitch and read by doLogin. While it is true, doLogin opens the account switch
     * screen instead of auto login and then resets it to false, so only the next login after a
     * switch is affected.
     */
    public static boolean isActionSwitch = false;

    private static final String LOGTAG = "GiantSdkLogin";

    private static final String TAG = "GiantSdkApi";

    private Activity mActivity;
    private SoundPool soundPool;
    private int soundID;

    private FloatView mFloatView;

    /**
     * Mode of the latest entry call. doLogin and fastLogin set UI; login, getGaAccountList and
     * sendMobileCode set INTERFACE. doSwitch reads it, and it is passed to every web view page
     * opened here.
     */
    private GiantInvocation mInvocation = GiantInvocation.UI;

    //三方登录相关变量
    private static volatile int thirdLoginType = 0;//0 不执行第三方登录  1 执行第三方绑定登录  2 执行第三方反绑定登录
    public volatile static boolean isCallLogin = false;


    /**
     * Runs the one-key login poll in startNewLogin. endNewLogin cancels it and sets it to null,
     * because a cancelled java.util.Timer cannot schedule again, so startNewLogin creates a fresh
     * Timer when the field is null.
     */
    private Timer timer = new Timer();
    private TimerTask task;
    /**
     * Milliseconds counted by the poll task, advanced by 500 on each tick that finds no result;
     * startNewLogin resets it to 0 before scheduling.
     */
    private volatile long startTime = 0;

    private static boolean isShowFloating = false;

    /**
     * Holder idiom: the JVM builds INSTANCE the first time getInstance touches this class, and
     * class initialization is thread-safe, so the singleton needs no locking.
     */
    private static class SingletonHolder {
        private static GiantSdkApi INSTANCE = new GiantSdkApi();
    }


    private GiantSdkApi() {
    }

    public static GiantSdkApi getInstance() {
        return SingletonHolder.INSTANCE;
    }


    public GiantInvocation getmInvocation() {
        return mInvocation;
    }

    /**
     * 初始化操作，完成后发送初始化结果消息
     */
    public void onCreate(Activity pActivity) {
        Log.i("giant", "GiantSdkApi-onCreate 初始化操作");
        // Carries the init result. errcode stays 0 when payment init, old-database cleanup,
        // account migration and sound setup all finish, and becomes -1 if any of them throws. The
        // message is sent as message 8 either way.
        ZTMessage msg = new ZTMessage();
        try {
            // The Activity is stored before the calls below because each of them takes it, and
            // initSound reads the field directly.
            GiantSdkApi api = GiantSdkApi.getInstance();
            api.mActivity = pActivity;
            PayPlatformSdk.getInstance().initSDK(api.mActivity);
            msg.errcode = 0;
            GiantAccountUtil.deleteOLDDB(api.mActivity);

            GiantUtil.saveAccountIntoSPNullOld(api.mActivity);
            initSound();
        } catch (Throwable e) {
            GiantSDKLog.getInstance().d("GiantSDKLogin", "GiantSdkApi:onCreate-init exception");
            msg.errcode = -1;
        }

        // When the base library reports that it is not initialized, the launching Intent is handed
        // to doOauth. A failure here is only printed and does not change the init result already
        // in msg.
        try {
            //未初始化时处理启动Intent中的授权信息
            if (!IZTLibBase.isInit(null)) {
                ((ZTLibGiant) IZTLibBase.getInstance()).doOauth(GiantSdkApi.getInstance().mActivity.getIntent());
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Sent after both try blocks, so the caller gets one init message whether setup succeeded
        // or failed.
        ZTLibGiant.getInstance().sendMessage(8, msg);

    }


    /**
     * Chooses the login screen from the stored accounts, the region flag and isAutoLogin. It
     * returns early when onCreate or setActivity has not stored an Activity.
     */
    public void doLogin(boolean isAutoLogin) {
        if (mActivity == null) {
            Log.e(TAG, "doLogin: no init,please init suss");
            return;
        }
        mInvocation = GiantInvocation.UI;
        startLoginTime = System.currentTimeMillis();
        GLog.w("doLogin", "登录操作  ");
        try {
            // Accounts come from the local database. The last list entry is the one used both to
            // fill an empty saved uid and, after Collections.reverse, for auto login.
            List<AccountBean> all = DBManager.getInstance(mActivity).queryAll();
            int accountCount = all.size();
            // Overseas flow. With no stored accounts it opens the main login screen. Otherwise an
            // auto login with no pending switch goes to the progress screen with the newest
            // account. A pending switch or isAutoLogin=false opens the account switch screen and
            // clears isActionSwitch.
            if(ZTGiantTools.isOverseas()){
                if(accountCount > 0){
                    // If no uid is saved in preferences, the last stored account is written there,
                    // so later lookups keyed by the saved uid find an account.
                    if(TextUtils.isEmpty(ZTSharedPrefs.getString(mActivity,GiantConsts.UserInfo.GIANT_USER_UID))) {
                        if (accountCount > 0) {
                            AccountBean ab = all.get(accountCount - 1);
                            GiantUtil.saveAccountIntoSP(mActivity, ab);
                        }
                    }

                    if(!isActionSwitch && isAutoLogin){
                        if (isAutoLogin && all != null && all.size() > 0) {
                            // Reversing moves the last stored account to index 0; for example, a
                            // list [A, B, C] gives C.
                            Collections.reverse(all);
                            AccountBean accountBean = all.get(0);
                            GiantUtil.saveAccountIntoSP(mActivity, accountBean);
                            Intent intent = new Intent();
                            intent.setClassName(mActivity.getPackageName(), "com.evvenia.abroadgup.ui.ProgressActivity");
                            // The chosen account travels to the progress screen as the Intent
                            // extra "AccountBean", which requires AccountBean to be Serializable
                            // or Parcelable.
                            intent.putExtra("AccountBean", accountBean);
                            mActivity.startActivity(intent);
                        }else{
                            Intent intent = new Intent();
                            intent.setClassName(mActivity.getPackageName(), "com.evvenia.abroadgup.ui.AccountSwitchActivity");
                            mActivity.startActivity(intent);
                        }
                    }else{
                        Intent intent=new Intent();
                        intent.setClassName(mActivity.getPackageName(), "com.evvenia.abroadgup.ui.AccountSwitchActivity");
                        mActivity.startActivity(intent);
                        isActionSwitch = false;
                    }
                }else{
                    Intent intent = new Intent();
                    intent.setClassName(mActivity.getPackageName(), "com.evvenia.abroadgup.ui.MainGiantActivity");
                    mActivity.startActivity(intent);
                }
            } else { //中文打开模式
                // Copies the privacy_checkbox setting into gup_privacy_checked. Exactly "1" checks
                // it; any other value, including a missing one, stores "0". An exception here is
                // printed and does not stop the login.
                try {
                    if ("1".equals(IZTLibBase.getUserInfo().get("privacy_checkbox"))) {
                        IZTLibBase.getUserInfo().set("gup_privacy_checked", "1");
                    }else{
                        IZTLibBase.getUserInfo().set("gup_privacy_checked", "0");//默认不选中
                    }
                } catch (Throwable e){
                    e.printStackTrace();
                }
                // With no stored accounts the one-key phone path is tried through startNewLogin,
                // which falls back to the main login screen.
                if (accountCount <= 0) {
                    startNewLogin();
                    return;
                }
                if(TextUtils.isEmpty(ZTSharedPrefs.getString(mActivity,GiantConsts.UserInfo.GIANT_USER_UID))) {
                    if (accountCount > 0) {
                        AccountBean ab = all.get(accountCount - 1);
                        GiantUtil.saveAccountIntoSP(mActivity, ab);
                    }
                }

                // A pending switch or a non-auto call shows the account switch screen. Clearing
                // isActionSwitch lets the next automatic call log in directly again.
                if (isActionSwitch || !isAutoLogin) {
                    Intent intent=new Intent();
                    intent.setClassName(mActivity.getPackageName(), "com.evvenia.gup.ui.AccountSwitchActivity");
                    mActivity.startActivity(intent);
                    isActionSwitch = false;
                } else {
                    // ga_is_auto_login works as a one-shot flag: when it is set, it is cleared and
                    // the switch screen is shown once in place of auto login.
                    if(ZTSharedPrefs.getBoolean(mActivity, "ga_is_auto_login")){
                        ZTSharedPrefs.putPair(mActivity, "ga_is_auto_login", false);
                        Intent intent = new Intent();
                        intent.setClassName(mActivity.getPackageName(), "com.evvenia.gup.ui.AccountSwitchActivity");
                        mActivity.startActivity(intent);
                    }else{
                        if(isAutoLogin && all != null && all.size() > 0){
                            Collections.reverse(all);
                            AccountBean accountBean = all.get(0);
                            GiantUtil.saveAccountIntoSP(mActivity, accountBean);
                            Intent intent = new Intent();
                            intent.setClassName(mActivity.getPackageName(), "com.evvenia.gup.ui.ProgressActivity");
                            intent.putExtra("AccountBean", accountBean);
                            mActivity.startActivity(intent);
                        }else{
                            Intent intent = new Intent();
                            intent.setClassName(mActivity.getPackageName(), "com.evvenia.gup.ui.AccountSwitchActivity");
                            mActivity.startActivity(intent);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the one-key phone login screen when it is configured and ready, otherwise the main
     * login screen, by polling the one-key manager every 500 ms.
     */
    private void startNewLogin() {
        GiantSDKLog.getInstance().i("GiantSdkApi:startNewLogin");
        boolean isOne = false;
        //先判断是否配置了号码认证
        isOne = checkIsConfigMobile(RegexUtils.getSplits(IZTLibBase.getUserInfo().get("config.login_button_list"), "\\|"));
        if (!isOne) {
            GiantSDKLog.getInstance().i("GiantSdkApi:startNewLogin noPhoneLogin");
            startMainLogin();
            return;
        }else{

            if(timer == null){
                timer = new Timer();
            }

            startTime = 0L;

            // A maxTime outside 1..10 is forced to 4, which bounds how long the poll waits for
            // phone info.
            if (GAOneKeyLoginManager.maxTime > 10 || GAOneKeyLoginManager.maxTime < 1) {
                GAOneKeyLoginManager.maxTime = 4;
            }

            // On each tick, a missing result code falls back to the main screen. A non-empty phone
            // info status opens the one-key screen and stops the timer. Otherwise the tick adds
            // 500 ms and gives up at 1000 + maxTime*1000 ms. An exception stops the timer without
            // opening any screen.
            task = new TimerTask() {
                @Override
                public void run() {
                    GiantSDKLog.getInstance().i("GiantSdkApi:startNewLogin-run"+startTime);
                    try {

                        String status = GAOneKeyLoginManager.getPhoneInfoStatus();
                        if(!GAOneKeyLoginManager.isResultCode()){
                            startMainLogin();
                            return;
                        }

                        if(!TextUtils.isEmpty(status)){
                            Intent intent = new Intent();
                            intent.setClassName(mActivity.getPackageName(), "com.evvenia.gup.ui.OneKeyLoginActivity");
                            mActivity.startActivity(intent);
                            endNewLogin();
                            return;
                        }

                    } catch (Throwable e){
                        e.printStackTrace();
                        endNewLogin();
                        return;
                    }

                    startTime = startTime + 500L;
                    // Worked example: with maxTime 4 the limit is 5000 ms. Ticks run at 0, 500,
                    // ... 4500 ms, so the tenth tick without a status raises startTime to 5000 and
                    // opens the main login screen.
                    if(startTime >= 1000+GAOneKeyLoginManager.maxTime*1000){
                        startMainLogin();
                    }
                }
            };

            // A delay of 0 runs the first check at once. The task runs on the Timer's own
            // background thread, not the UI thread.
            timer.schedule(task, 0, 500L);

        }
    }

    /**
     * Linear scan that stops at the first entry equal to "2"; an empty array returns false.
     */
    public static boolean checkIsConfigMobile(String[] splits){
        boolean isOne = false;
        for(int i = 0 ; i < splits.length; i++){
            if(splits[i].equals("2")){
                isOne = true;
                break;
            }
        }
        return isOne;
    }

    /**
     * Opens the main login screen and then stops the poll. If startActivity throws, the error is
     * printed and the timer is still stopped.
     */
    private void startMainLogin(){
        try {
            Intent intent = new Intent();
            intent.setClassName(mActivity.getPackageName(), "com.evvenia.gup.ui.MainGiantActivity");
            mActivity.startActivity(intent);
        } catch (Throwable e){
            e.printStackTrace();
        }

        endNewLogin();
    }

    /**
     * Cancels the timer and drops it. Once timer is null, further calls only log.
     */
    private void endNewLogin(){

        try {
            GiantSDKLog.getInstance().i("GiantSdkApi:endNewLogin");

            if(timer != null){
                timer.cancel();
                timer = null;
            }

        } catch (Throwable e){
            e.printStackTrace();
        }
    }



    /**
     * Runs actionSwitch first, which sets the logout flag, clears accid and sends message 7. In
     * INTERFACE mode, unless config.login_interface_type is "1", all stored accounts are deleted
     * and the saved account in preferences is cleared. UI mode only logs.
     */
    public void doSwitch() {
        actionSwitch();

        if (mInvocation.equals(GiantInvocation.INTERFACE)) {
            GLog.w("doSwitch", "切换账号操作-INTERFACE");
            String type = IZTLibBase.getUserInfo().get("config.login_interface_type");
            if (TextUtils.isEmpty(type) || !"1".equals(type)) {
                DBManager.getInstance(mActivity).deleteAll();
                GiantUtil.saveAccountIntoSPNull(mActivity);
            }
        } else {
            GLog.w("doSwitch", "切换账号操作-UI");
            if (ZTGiantTools.isOverseas()) {
                Log.i(TAG, "doSwitch: 海外版本");
            }
        }
    }

    /**
     * Puts the account's uid under "openid" and its token under "token", then passes the map with
     * the account to GiantConvert.convertAccountLogin.
     */
    public void doConvertAccount(Activity activity, AccountBean accountBean) {
        GLog.w("doConvertAccount", "账号验证操作");

        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("openid", accountBean.getUid());
        map.put("token", accountBean.getToken());

        GiantConvert.convertAccountLogin(activity, accountBean, map);
    }

    /**
     * Payment starts on the UI thread. The platform callback's code is passed unchanged to
     * onPayComplete, together with the exception message and the getOrder3rd value.
     */
    public void doPay(final GiantPayReq platform) {
        GLog.w("doPay", "支付操作");
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                PayPlatformSdk.getInstance().setLog();
                PayPlatformSdk.getInstance().pay(platform, new IPayCallback() {
                    @Override
                    public void onPayResp(int code, BasePayResq resq) {

                        onPayComplete(code, new UserPayRet(resq.getExceptionMsg(), resq.getOrder3rd()));
                    }
                });
            }
        });
    }

    public void doQuit() {
        GLog.w("doQuit", "退出操作");
    }

    /**
     * Records giant_user_is_logout=true. doUserCenter refuses to open while this flag is set, and
     * actionSwitch sets it as well.
     */
    public void doLogout() {
        GLog.w("doLogout", "注销操作");
        ZTSharedPrefs.putPair(mActivity, "giant_user_is_logout", true);
    }

    /**
     * Creates the floating view on first use. It is shown only when isShow is true and a user is
     * logged in; in every other case it is hidden.
     */
    public void showOrHideFloating(boolean isShow) {
        if (mFloatView == null) {
            mFloatView = new FloatView(mActivity);
        }
        if (isShow && IZTLibBase.getInstance().isLogined()) {
            mFloatView.show();
        } else {
            mFloatView.hide();
        }
    }


    /**
     * Needs a logged-in user with the logout flag unset. Overseas builds open the user-center URL
     * in the base library browser; other builds open web view page 0 with the current auth code.
     */
    public void doUserCenter() {
        GLog.w("doUserCenter", "用户中心操作  ");

        if (IZTLibBase.getInstance().isLogined() && !ZTSharedPrefs.getBoolean(mActivity, "giant_user_is_logout")) {
            if (ZTGiantTools.isOverseas()) {
                String userCenterUrl = GiantSDKOverseasApi.getUserCenterUrl(mActivity);
                IZTLibBase.getInstance().openAthenaBrowser(userCenterUrl, "0");
            }else{
                GiantUtil.gotoWebviewAc(mActivity, "", 0, apiGetAuthCode(), mInvocation);
            }
        }

    }

    /**
     * Looks up the auth code stored for the uid saved in preferences. It returns "" when no user
     * is logged in or when the lookup throws.
     */
    public String apiGetAuthCode(){
        String authCode = "";

        try {
            if (IZTLibBase.getInstance().isLogined()) {
                String uid = ZTSharedPrefs.getString(mActivity, GiantConsts.UserInfo.GIANT_USER_UID);
                authCode = DBManager.getInstance(mActivity).queryAuthCode(uid);
            }
        } catch (Exception e){
            GLog.e("giant", "doUserCenter异常 : "+e.toString());
        }

        return authCode;
    }

    /**
     * Re-authenticates the saved account by sending its stored auth code through
     * GiantRequestApi.authLogin. Failures are only logged.
     */
    public void offlineLogin(Activity activity){
        try {
            String uid = ZTSharedPrefs.getString(activity, GiantConsts.UserInfo.GIANT_USER_UID);
            String authCode = DBManager.getInstance(mActivity).queryAuthCode(uid);
            GiantRequestApi api = new GiantRequestApi(activity);
            api.authLogin(authCode);
        } catch (Exception e){
            GLog.e("giant", "offlineLogin异常 : "+e.toString());
        }
    }

    /**
     * Opens web view page 3 with the current auth code, which is "" when no user is logged in.
     */
    public void realNameAuth(){
        GiantUtil.gotoWebviewAc(mActivity, "", 3, apiGetAuthCode(), mInvocation);
    }

    /**
     * If any INTERFACE account is stored, it hands off to loginQuadaNia and skips guest login.
     * Otherwise guest login runs with the saved visitor info. type and infoMap are not read.
     */
    public void fastLogin(int type, Map<String, String> infoMap) {

        List<AccountBean> accountBeanList = DBManager.getInstance(mActivity).queryAll(GiantInvocation.INTERFACE);
        if (null != accountBeanList && accountBeanList.size() > 0) {
            IZTLibBase.getInstance().loginQuadaNia("", "", true);
            return;
        }

        mInvocation = GiantInvocation.UI;

        //执行游客登录
        String visitorInfo = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), "giant_visitor_login_info");
        MainGiantPresenter mainGiantPresenter = new MainGiantPresenter();
        mainGiantPresenter.guestZTLogin(IZTLibBase.getInstance().getContext(), visitorInfo, null, null);
    }

    /***
     * 接口登录
     *   type:
     * 账号登录：1（海外版为邮箱登录），
     * 手机号注册：2，
     * 本地最近账号登录：100，
     * 其他类型走第三方授权登录
     *  infoMap：
     *            1：infoMap.put("account", 账号);infoMap.put("password", 密码);
     * 2：infoMap.put("account", 手机号);infoMap.put("password", 密码);
     */
    public void login(int type, Map<String, String> infoMap) {
        Log.i(TAG, "type=" + type);
        mInvocation = GiantInvocation.INTERFACE;

        // When config.login_interface_type is "1", an infoMap uid with a stored auth code logs in
        // by that code, and anything else falls to loginByType. In the other configuration, a
        // stored account for the type is reused through autoLoginAuth before loginByType is tried.
        // The type is queried as a string, so 1 becomes "1".
        String loginInterfaceType = IZTLibBase.getUserInfo().get("config.login_interface_type");

        if (!TextUtils.isEmpty(loginInterfaceType) && "1".equals(loginInterfaceType)) {
            if (infoMap != null) {
                String uid = infoMap.get("uid");
                if (!TextUtils.isEmpty(uid)) {
                    String tokenFromDB = DBManager.getInstance(mActivity).queryAuthCode(uid);
                    if (!TextUtils.isEmpty(tokenFromDB)) {
                        AccountSwitchPresenter asp = new AccountSwitchPresenter();
                        asp.autoLoginAuth(GiantInvocation.INTERFACE, tokenFromDB, null, null);
                        return;
                    }
                }
            }
            loginByType(type, infoMap);
        } else {

            String queryAccountByType = DBManager.getInstance(mActivity).queryAccountByType(type + "");
            if (TextUtils.isEmpty(queryAccountByType)) {
                loginByType(type, infoMap);
            } else {
                AccountSwitchPresenter asp = new AccountSwitchPresenter();
                asp.autoLoginAuth(GiantInvocation.INTERFACE, queryAccountByType, null, null);
            }
        }
    }

    /**
     * The overseas test for type 1 comes first, so overseas type 1 is always email login and never
     * reaches passport login.
     */
    private void loginByType(int type, Map<String, String> infoMap) {
        //1. 邮箱登录
        GiantSDKLog.getInstance().d(TAG, "loginByType,type:" + type);
        if (ZTGiantTools.isOverseas() && 1 == type) {
            String account = infoMap.get("account");
            String password = infoMap.get("password");
            String emailLoginType = infoMap.get("type");
            // The infoMap "type" must be "captcha" or "password". An empty value returns after
            // logging; any other value is only logged, with the password shown as *** when
            // present.
            if (TextUtils.isEmpty(emailLoginType)) {
                GiantSDKLog.getInstance().i(TAG, "loginByType,mailLoginType error:" + emailLoginType);
                return;
            }
            if ("captcha".equals(emailLoginType)) {
                //邮箱验证码登录
                EmailNoUiModel.getSingle().mailCaptchaLogin(account, password);
            } else if ("password".equals(emailLoginType)) {
                //邮箱密码登录
                EmailNoUiModel.getSingle().mailPassWordLogin(account, password);
            } else {
                GiantSDKLog.getInstance().i(TAG, "loginByType,param null,account:" + account + ",password:" + (TextUtils.isEmpty(password) ? "" : "***") + ",mailLoginType:" + emailLoginType);
            }
        } else if (1 == type || 2 == type) {
            String account = infoMap.get("account");
            String password = infoMap.get("password");

            // Type 1 logs in by account and password, and type 2 registers a phone account; both
            // run in INTERFACE mode.
            if (type == 1) {
                //账号密码登录
                LoginRegisterPresenter lrp = new LoginRegisterPresenter();
                lrp.passportLogin(GiantInvocation.INTERFACE, account, password, null, null, null, null);
            } else {
                Log.i(TAG, "2");
                String nationCode = "";
                try {
                    if (infoMap != null) {
                        nationCode = infoMap.get("nationCode");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //手机注册
                LoginRegisterPresenter lrp = new LoginRegisterPresenter();
                lrp.mobileRegister(GiantInvocation.INTERFACE, account, password, nationCode, null);
            }
        } else if (100 == type) {
            List<AccountBean> accounts = DBManager.getInstance(mActivity).queryAll();
            if (accounts.size() > 0 && !TextUtils.isEmpty(accounts.get(accounts.size() - 1).getAuthCode())) {
                String authCode = accounts.get(accounts.size() - 1).getAuthCode();
                AccountSwitchPresenter asp = new AccountSwitchPresenter();
                asp.autoLoginAuth(GiantInvocation.INTERFACE, authCode, null, null);
                GiantSDKLog.getInstance().d(LOGTAG, "GiantSdkApilogin()  authcode login ,query authCode found");
            } else {
                GiantSDKLog.getInstance().i(LOGTAG, "GiantSdkApilogin()  Account not exist");
                ZTLibGiant.sendGiantMessage(-1, "登录出错");
            }

        } else {
            // Every other type is treated as a third-party platform id. Authorization reports to
            // mMShareSDKCallback, which sends a success to thirdLogin while thirdLoginType is 0.
            ThirdLoginApi.authorizedLogin(mActivity, type, mMShareSDKCallback);
        }
    }

    /**
     * Serializes the INTERFACE accounts with Gson and switches the mode to INTERFACE. It returns
     * "" rather than "[]" when none are stored.
     */
    public String getGaAccountList() {
        mInvocation = GiantInvocation.INTERFACE;
        List<AccountBean> accounts = DBManager.getInstance(mActivity).queryAll(GiantInvocation.INTERFACE);
        if (accounts != null && accounts.size() > 0) {
            return new Gson().toJson(accounts);
        }
        return "";
    }

    /**
     * An empty uid or an empty account list is rejected with -1. Otherwise the row is deleted, and
     * if the uid matches the one saved in preferences, the saved account is cleared as well.
     */
    public void deleteAccountByUid(String uid) {
        GiantSDKLog.getInstance().d(LOGTAG, "GiantSdkApideleteAccountByUid, uid = " + uid);
        try {
            if (TextUtils.isEmpty(uid)) {
                ZTLibGiant.sendGiantMessage(-1, "uid不能为空");
                return;
            }

            List<AccountBean> accounts = DBManager.getInstance(mActivity).queryAll();
            if (accounts == null || accounts.size() <= 0) {
                GiantSDKLog.getInstance().d(LOGTAG, "GiantSdkApideleteAccountByUid, account list is Null");
                ZTLibGiant.sendGiantMessage(-1, "帐号列表为空");
                return;
            }

            GiantSDKLog.getInstance().d("uid= " + uid);
            //删除数据库指定账号
            DBManager.getInstance(mActivity).deleteByUID(uid);
            String spUid = ZTSharedPrefs.getString(mActivity, GiantConsts.UserInfo.GIANT_USER_UID);
            if (uid.equals(spUid)) {
                GiantUtil.saveAccountIntoSPNull(mActivity);
            }
        } catch (Exception e) {
            GiantSDKLog.getInstance().e("delete exception ");
        }

    }

    /**
     * 发送验证码
     *
     * @param phoneNumber
     * @param type        请求验证码的类型
     */
    public void sendMobileCode(String phoneNumber, String type, Map<String, String> infoMap) {

        mInvocation = GiantInvocation.INTERFACE;

        ZTGiantCommonUtils.ZTLog.d("mobile = " + phoneNumber);

        // nationCode defaults to "" when no infoMap is given. The code request always runs in
        // INTERFACE mode.
        String nationCode = "";
        try {
            if (infoMap != null) {
                nationCode = infoMap.get("nationCode");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        LoginRegisterPresenter lrp = new LoginRegisterPresenter();
        lrp.getVerifierCode(GiantInvocation.INTERFACE, phoneNumber, type, nationCode);

    }

    /**
     * 接入方获取服务协议和隐私政策链接
     *
     * @return
     */
    public String provisionAndPolicy() {
        return GiantConsts.WebViewUrl.URL_LICENSE;
    }

    /**
     * Success converts the account. Failure sends -1 only for non-UI calls; in UI mode it is just
     * logged. LOGIN_SWITCH_CHANNEL_INFO completes conversion with the account's channel_info.
     */
    public void onLoginComplete(GiantInvocation giantInvocation, Activity activity, int errorCode, AccountBean accountBean) {
        if (errorCode == GiantApiStatus.LOGIN_SUCCESS) {
            getInstance().doConvertAccount(activity, accountBean);
        } else if (errorCode == GiantApiStatus.LOGIN_FAILE) {
            GiantSDKLog.getInstance().i(LOGTAG, "GiantSdkApi onLoginComplete() login failed，activity = " + getActivityName(activity));
            if (giantInvocation == GiantInvocation.UI) {
                GiantSDKLog.getInstance().i(LOGTAG, "GiantSdkApi onLoginComplete()  activity is displaying,no -1 errorCode sent");
                return;
            }

            ZTLibGiant.sendGiantMessage(-1, null);
        } else if (errorCode == GiantApiStatus.LOGIN_SWITCH_CHANNEL_INFO) {

            GiantConvert.convertSuccess(giantInvocation, activity, accountBean.getChannel_info(), accountBean);

        }
    }

    /**
     * Handles the same three outcomes as onLoginComplete, except that a failed switch sends -1
     * whatever the invocation mode.
     */
    public void onSwitchComplete(GiantInvocation giantInvocation, Activity activity, int errorCode, AccountBean accountBean) {
        ZTGiantCommonUtils.ZTLog.d("onSwitchComplete  切换账号回调 code = " + errorCode);

        if (errorCode == GiantApiStatus.SWITCH_LOGIN_SUCCESS) {
            getInstance().doConvertAccount(activity, accountBean);
        } else if (errorCode == GiantApiStatus.SWITCH_LOGIN_FAILE) {

            GiantSDKLog.getInstance().i("onSwitchComplete login failed，activity = " + getActivityName(getInstance().mActivity));
            GiantSDKLog.getInstance().i("activity is displaying,no -1 errorCode sent");
            ZTLibGiant.sendGiantMessage(-1, null);

        } else if (errorCode == GiantApiStatus.LOGIN_SWITCH_CHANNEL_INFO) {//走账号转换逻辑

            GiantConvert.convertSuccess(giantInvocation, activity, accountBean.getChannel_info(), accountBean);

        }
    }

    /**
     * Closes the activities tracked by the base application once conversion is done. If there is
     * no application instance, nothing happens.
     */
    public void onLoginConvertComplete() {
        //清除堆栈里面开启的Activity
        if (ZTBaseApplication.getInstance() != null) {
            ZTBaseApplication.getInstance().clearActivity();
        }
    }

    /**
     * Maps a payment status to a message 3 error code: 10 gives 0, 60 gives 1, 80 gives 3, 50
     * gives 4, and any other status gives -1. Exceptions are caught here, so they never propagate
     * into the payment callback.
     */
    public void onPayComplete(int status, UserPayRet info) {
        try {
            GLog.w("onPayFinish", "支付相关结果code : " + status + " 内容: " + info);

            if (10 == status) {
                ZTMessage msg = new ZTMessage();
                msg.errcode = 0;
                ZTLibGiant.getInstance().sendMessage(3, msg);
            } else if (60 == status) {
                ZTMessage msg = new ZTMessage();
                msg.errcode = 1;
                ZTLibGiant.getInstance().sendMessage(3, msg);
            } else if (80 == status) {
                ZTMessage msg = new ZTMessage();
                msg.errcode = 3;
                ZTLibGiant.getInstance().sendMessage(3, msg);
            } else if (50 == status) {
                ZTMessage msg = new ZTMessage();
                msg.errcode = 4;
                ZTLibGiant.getInstance().sendMessage(3, msg);
            } else {
                ZTMessage msg = new ZTMessage();
                msg.errcode = -1;
                ZTLibGiant.getInstance().sendMessage(3, msg);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shows the floating view again if one was created; it does not check the login state.
     */
    public void onResume() {
        if (mFloatView != null) {
            mFloatView.show();
        }
    }

    public void onPause() {
        if (mFloatView != null) {
            mFloatView.hide();
        }
    }

    /**
     * Releases the sound pool and the floating view, stops the login poll and drops the Activity.
     * After this, doLogin returns early until onCreate or setActivity stores a new Activity.
     */
    public void onDestroy() {
        try {

            if (soundPool != null) {
                soundPool.release();
            }

            if (mFloatView != null) {
                mFloatView.destroy();
            }
            mFloatView = null;


        } catch (Exception e) {
        }
        endNewLogin();
        mActivity = null;
    }

    /**
     * Shared by third-party login, bind and unbind. thirdLoginType picks the branch: 1 means bind,
     * 2 means unbind, and anything else means login. Each callback first destroys the platform
     * object, and the bind and unbind branches reset the type to 0 so the next authorization
     * defaults to login.
     */
    private MShareSDKCallback mMShareSDKCallback = new MShareSDKCallback() {
        @Override
        public void onSuccess(int code, String msg) {
            MShareSDK.getInstance().getmPlatform().onDestroy();
            if (thirdLoginType == 1) {
                thirdLoginType = 0;
                //数据库查找当前登录的账号
                String uid = ZTSharedPrefs.getString(mActivity, GiantConsts.UserInfo.GIANT_USER_UID);
                String authCode = DBManager.getInstance(mActivity).queryAuthCode(uid);
                Map<String, Object> requestHeaderMaps = GiantRequest.requestHeader(authCode);
                ThirdBindApi.thirdBind(mActivity, code, msg, requestHeaderMaps, responseCallback);
                GiantSDKLog.getInstance().i(LOGTAG, "GiantSdkApi mMShareSDKCallback onSuccess bind");
            } else if (thirdLoginType == 2) {
                thirdLoginType = 0;
                // Unbind uses the platform type stored earlier by unBindGupType, not the code from
                // the callback.
                GiantSDKOverseasApi.unBindGupType(unBindAccType, msg);
                GiantSDKLog.getInstance().i(LOGTAG, "GiantSdkApi mMShareSDKCallback onSuccess unbind");
            } else {
                thirdLogin(code, msg);
                GiantSDKLog.getInstance().i(LOGTAG, "GiantSdkApi mMShareSDKCallback onSuccess login");
            }
        }

        @Override
        public void onError(int i, String s) {
            MShareSDK.getInstance().getmPlatform().onDestroy();
            GiantSDKLog.getInstance().i(LOGTAG, "GiantSdkApi mMShareSDKCallback onError, i = " + i + ", s = " + s);
            if (thirdLoginType == 1) {
                thirdLoginType = 0;
                ZTLibGiant.sendThirdBindFailureMessage(-1, mActivity.getString(ResourceUtil.getStringIdForSDKLanguage(mActivity, "evvenia_base_string_bind_failed")) + "");
            } else if (thirdLoginType == 2) {
                thirdLoginType = 0;
                GiantSDKOverseasApi.sendFailureMsg(mActivity.getString(ResourceUtil.getStringIdForSDKLanguage(mActivity, "evvenia_base_string_unbind_failed")) + "", "unBindGupType");
            } else {
                thirdLoginType = 0;
                // Login failures report -3 with the platform message on error; onCancel reports -2
                // instead.
                ZTLibGiant.sendGiantMessage(-3, s);
            }
        }

        @Override
        public void onCancel(int i, String s) {
            MShareSDK.getInstance().getmPlatform().onDestroy();
            GiantSDKLog.getInstance().d(LOGTAG, "GiantSdkApi mMShareSDKCallback onCancel, login failed，activity = " + getActivityName(mActivity));
            if (thirdLoginType == 1) {
                thirdLoginType = 0;
                ZTLibGiant.sendThirdBindFailureMessage(-1, "");
            } else if (thirdLoginType == 2) {
                thirdLoginType = 0;
                GiantSDKOverseasApi.sendFailureMsg("", "unBindGupType");
            } else {
                thirdLoginType = 0;
                ZTLibGiant.sendGiantMessage(-2, s);
            }
        }
    };

    /**
     * Exchanges the platform code with the server. A non-empty response goes to the normal auto or
     * switch login data path in INTERFACE mode. Server errors send -3, and network failures send
     * -2 with a network error text.
     */
    public void thirdLogin(int thirdType, String thirdCode) {
        ThirdLoginApi.thirdLogin(thirdType, thirdCode, new ResponseCallback() {
            @Override
            public void onSuccess(int httpStatus, JSONObject response, String errmsg) {
                ZTGiantCommonUtils.ZTLog.d("thirdLogin success...");
                if (!TextUtils.isEmpty(response.toString())) {
                    // The base library context is cast to Activity, so that context has to be an
                    // Activity when this response arrives.
                    GiantUtil.loginAutoOrSwitchData(GiantInvocation.INTERFACE, (Activity) IZTLibBase.getInstance().getContext(), response, errmsg);
                }
            }

            @Override
            public void onFailure(int httpStatus, String errmsg, JSONObject errBody) {
                ZTLibGiant.sendGiantMessage(-3, errmsg);
            }

            @Override
            public void onNetFailure(Throwable e) {
                super.onNetFailure(e);
                ZTLibGiant.sendGiantMessage(-2, GiantRequestApi.getNetError(e));
            }

            @Override
            public void onFailure(int errorCode, String errmsg) {
                ZTLibGiant.sendGiantMessage(-3, errmsg);
            }
        });
    }

    /**
     * Result handler shared by the third-party bind, the one-key phone bind and the SMS phone
     * bind. A success is passed to GiantUtil.updateAuthCodeSendMsg, and both failure forms send a
     * bind failure of -1 with the server message.
     */
    ResponseCallback responseCallback = new ResponseCallback() {
        @Override
        public void onSuccess(int httpStatus, JSONObject response, String errmsg) {
            try {
                GiantUtil.updateAuthCodeSendMsg(mActivity, response, errmsg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int httpStatus, String errmsg, JSONObject errBody) {
            ZTLibGiant.sendThirdBindFailureMessage(-1, errmsg);
        }

        @Override
        public void onFailure(int errorCode, String errmsg) {
            ZTLibGiant.sendThirdBindFailureMessage(-1, errmsg);
        }
    };

    /**
     * Opens web view page 5 with the current account's auth code, using "" if the lookup throws.
     */
    public void bindPhone() {
        String authCode = "";
        try {
            String uid = ZTSharedPrefs.getString(mActivity, GiantConsts.UserInfo.GIANT_USER_UID);
            authCode = DBManager.getInstance(mActivity).queryAuthCode(uid);
        } catch (Exception e) {
            e.printStackTrace();
            GLog.e("giant", "doUserCenter异常 : " + e.toString());
            authCode = "";
        }
        GiantUtil.gotoWebviewAc(mActivity, "", 5, authCode, mInvocation);
    }

    //第三方帐号绑定：弹出第三方授权页面，授权成功后进行绑定
    public void bindGupType(Map<String, String> infoMap) {
        // A null or empty map is ignored. "type" must be an integer string, because parseInt
        // throws otherwise. Setting thirdLoginType to 1 before authorizing makes the shared
        // callback take its bind branch.
        if (infoMap == null || infoMap.size() == 0) return;
        int type = Integer.parseInt(infoMap.get("type"));
        thirdLoginType = 1;
        Log.i(TAG, "bindGupType: " + type);
        ThirdLoginApi.authorizedLogin(mActivity, type, mMShareSDKCallback);
    }

    /**
     * 用户中心功能，按action_type打开对应的用户中心页面
     *
     * @param infoMap
     */
    public void userCenterFunction(Map<String, String> infoMap) {
        String authCode = "";
        try {
            String uid = ZTSharedPrefs.getString(mActivity, GiantConsts.UserInfo.GIANT_USER_UID);
            authCode = DBManager.getInstance(mActivity).queryAuthCode(uid);
        } catch (Exception e) {
            e.printStackTrace();
            GLog.e("giant", "doUserCenter异常 : " + e.toString());
            authCode = "";
        }
        // action_type picks the web view page; for example, "5" opens the same page as bindPhone.
        // A non-numeric value throws inside this try, and nothing opens.
        try {
            String type = infoMap.get("action_type");
            if (!TextUtils.isEmpty(type)) {
                GiantUtil.gotoWebviewAc(mActivity, "", Integer.valueOf(type), authCode, mInvocation);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Replaces the Activity used by the instance calls, for example after onDestroy has cleared
     * it.
     */
    public void setActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * Clears the anti-addiction state and marks a pending switch for doLogin. It also sets the
     * logout flag, which keeps doUserCenter closed, clears accid and sends message 7 with errcode
     * 0.
     */
    public void actionSwitch() {
        GAAntiAddictionApi.getInstance().clear();
        isActionSwitch = true;
        ZTSharedPrefs.putPair(mActivity, "giant_user_is_logout", true);

        IZTLibBase.getUserInfo().set("accid", null);

        ZTMessage message = new ZTMessage(); // 构造消息
        message.errcode = 0;
        IZTLibBase.getInstance().sendMessage(7, message);
    }

    /**
     * Used only in log text; a null activity prints as "Null".
     */
    private String getActivityName(Activity activity) {
        if (activity == null) {
            return "Null";
        } else {
            return activity.getLocalClassName();
        }
    }

    /**
     * Opens web view page 10 only when an auth code exists and a user is logged in. Otherwise it
     * shows the localized logged-out toast.
     */
    public void deleteAccount(Map<String, String> infoMap) {
        String authCode = "";
        try {
            String uid = ZTSharedPrefs.getString(mActivity, GiantConsts.UserInfo.GIANT_USER_UID);
            authCode = DBManager.getInstance(mActivity).queryAuthCode(uid);
        } catch (Exception e) {
            e.printStackTrace();
            GLog.e("giant", "doUserCenter异常 : " + e.toString());
            authCode = "";
        }
        if (!TextUtils.isEmpty(authCode) && IZTLibBase.getInstance().isLogined()) {
            GiantUtil.gotoWebviewAc(mActivity, "", 10, authCode, mInvocation);
        } else {
            ToastUtils.showToast(mActivity
                    , ResourceUtil.getStringIdForSDKLanguage(mActivity, "evvenia_base_string_logout_status_tips"), Toast.LENGTH_SHORT);
        }
    }

    /**
     * The target class is looked up by name at runtime through ReflectUtils, so this class has no
     * compile-time dependency on it.
     */
    public void openTapMoment(Map<String, String> infoMap) {
        ReflectUtils.reflect("com.evvenia.gup.sharesdk.taptap.MPlatformTapTap")
                .method("openTapMoment", infoMap, IZTLibBase.getInstance().getActivity());
    }

    public void getTestQualification(Map<String, String> infoMap) {
        ReflectUtils.reflect("com.evvenia.gup.sharesdk.taptap.MPlatformTapTap")
                .method("getTestQualification", infoMap);
    }

    /**
     * One-key phone login without SDK screens. On resultCode 1000, the token from the result JSON
     * and the manifest EVVENIA_ONEKEY_LOGIN_APPID value go to OneKeyLoginPresenter with "1001" in
     * INTERFACE mode. Any other result is only logged.
     */
    public static void QuickPhoneLogin(Map<String, String> infoMap) {

        try {
            GAOneKeyLoginManager.loginAuth(new IGACommonListener(){

                @Override
                public void onFinished(int code, int resultCode, String result) {
                    if(1000 == resultCode){
                        GiantSDKLog.getInstance().i("OneKeyLoginActivity:loginAuth-success");
                        try {
                            JSONObject jo = new JSONObject(result);
                            String token = jo.optString("token");
                            String aliAppId = ManifestMetaData.getMetadata(IZTLibBase.getInstance().getContext(), "EVVENIA_ONEKEY_LOGIN_APPID");
                            OneKeyLoginPresenter okp = new OneKeyLoginPresenter();
                            okp.oneKeyLogin(GiantInvocation.INTERFACE, "1001", aliAppId, token);
                        } catch (Throwable e){
                            e.printStackTrace();
                        }
                    }else{
                        try {
                            JSONObject jo = new JSONObject(result);
                            String innerDesc = jo.optString("innerDesc");
                            String innerCode = jo.optString("innerCode");
                            // Rebuilds the log text as innerDesc followed by innerCode in
                            // full-width brackets; for example, desc "x" and code "7" give x（7）.
                            // If result is not JSON, the raw text is logged.
                            result = innerDesc+"（" + innerCode + "）";
                        } catch (Throwable e){}
                        GiantSDKLog.getInstance().i("QuickPhoneLogin:loginAuth-failed"+result);
                    }
                }
            });
        } catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * Same one-key flow as QuickPhoneLogin, but a successful token binds the phone to the current
     * account. It sends that account's auth code as a header and reports through responseCallback.
     */
    public void QuickPhoneBind() {
        try {
            GAOneKeyLoginManager.loginAuth(new IGACommonListener(){

                @Override
                public void onFinished(int code, int resultCode, String result) {
                    if(1000 == resultCode){
                        GiantSDKLog.getInstance().i("OneKeyLoginActivity:loginAuth-success");
                        try {
                            JSONObject jo = new JSONObject(result);
                            String token = jo.optString("token");
                            String aliAppId = ManifestMetaData.getMetadata(IZTLibBase.getInstance().getContext(), "EVVENIA_ONEKEY_LOGIN_APPID");
                            String uid = ZTSharedPrefs.getString(mActivity, GiantConsts.UserInfo.GIANT_USER_UID);
                            String authCode = DBManager.getInstance(mActivity).queryAuthCode(uid);
                            Map<String, Object> requestHeaderMaps = GiantRequest.requestHeader(authCode);
                            ThirdBindApi.mobileFlashBindings(mActivity, "1001", aliAppId, token, "", requestHeaderMaps, responseCallback);
                        } catch (Throwable e){
                            e.printStackTrace();
                        }
                    }else{
                        try {
                            JSONObject jo = new JSONObject(result);
                            String innerDesc = jo.optString("innerDesc");
                            String innerCode = jo.optString("innerCode");
                            result = innerDesc+"（" + innerCode + "）";
                        } catch (Throwable e){}
                        GiantSDKLog.getInstance().i("QuickPhoneBind:loginAuth-failed"+result);
                    }
                }
            });
        } catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * Binds a phone by SMS code for the account saved in preferences, with its auth code in the
     * header. Results arrive on responseCallback, and a local exception is only logged.
     */
    public void bindPhoneByCode(String phoneNumber, String verificationCode, String nationCallCodeId) {
        try {
            String uid = ZTSharedPrefs.getString(mActivity, GiantConsts.UserInfo.GIANT_USER_UID);
            String authCode = DBManager.getInstance(mActivity).queryAuthCode(uid);
            Map<String, Object> requestHeaderMaps = GiantRequest.requestHeader(authCode);
            ThirdBindApi.mobileBindings(mActivity, phoneNumber, verificationCode, nationCallCodeId, requestHeaderMaps, responseCallback);
        } catch (Exception e){
            e.printStackTrace();
            GLog.e("giant", "bindPhoneByCode异常 : " + e.toString());
        }
    }

    //第三方帐号解绑定
    public static int unBindAccType = -1;
    /**
     * A null or empty map is ignored. The platform type is stored in unBindAccType for the
     * callback's unbind branch, and thirdLoginType is set to 2 before authorization starts.
     */
    public void unBindGupType(Map<String, String> infoMap){
        if (infoMap == null || infoMap.size() == 0) return;
        unBindAccType = Integer.parseInt(infoMap.get("type"));
        thirdLoginType = 2;
        Log.i(TAG, "unBindGupType: " + unBindAccType);
        ThirdLoginApi.authorizedLogin(mActivity, unBindAccType, mMShareSDKCallback);
    }

    public void forgotPassword() {
    }

    /**
     * Loads the click sound only in overseas builds, and only when config_click_sound is not "0";
     * a missing value counts as enabled. soundID is the handle that playSound plays later.
     */
    public void initSound(){

        try {
            if(ZTGiantTools.isOverseas()){

                if(!TextUtils.equals(IZTLibBase.getUserInfo().get("config_click_sound"), "0")) {
                    soundPool = new SoundPool.Builder().build();

                    //加载按钮点击音效，优先级为1
                    soundID = soundPool.load(mActivity, ResourceUtil.getRawId(mActivity, "giant_btn_click"), 1);
                }
            }
        } catch (Throwable e){
            e.printStackTrace();
        }



    }

    public void playSound(){
        //播放按钮点击音效，未加载时先尝试加载

        try {
            // A null pool triggers one load attempt. SoundPool loads asynchronously, so a play
            // right after a fresh load may make no sound, and any exception is printed.
            if(soundPool == null){
                initSound();
            }

            // Both channels at volume 1, priority 0, no loop, normal playback rate.
            soundPool.play(soundID, 1, 1, 0, 0, 1);

        } catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * Result codes compared against errorCode in onLoginComplete and onSwitchComplete. Those
     * methods test LOGIN_SUCCESS, LOGIN_FAILE, SWITCH_LOGIN_SUCCESS, SWITCH_LOGIN_FAILE and
     * LOGIN_SWITCH_CHANNEL_INFO.
     */
    public static class GiantApiStatus {
        public static final int LOGIN_SUCCESS = 0;
        public static final int LOGIN_FAILE = 1;
        public static final int LOGIN_CANCLE = 2;
        public static final int LOGOUT_SUCCESS = 3;
        public static final int LOGOUT_FAILE = 4;
        public static final int LOGOUT_CANCLE = 5;
        public static final int PAY_SUCCESS = 6;
        public static final int PAY_FAILE = 7;
        public static final int PAY_CANCLE = 8;
        public static final int SWITCH_LOGIN_SUCCESS = 9;
        public static final int SWITCH_LOGIN_FAILE = 10;
        public static final int SWITCH_LOGIN_CANCLE = 11;
        public static final int LOGIN_SWITCH_CHANNEL_INFO = 12;
    }
}
