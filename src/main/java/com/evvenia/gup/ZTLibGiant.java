/*
 * Maps the base IZTLibBase SDK interface onto the GiantSdkApi singleton. Most overridden actions
 * call the superclass first and then forward to the matching GiantSdkApi method. Login state is
 * shared through the static fields GiantSdkApi.token and GiantSdkApi.authorize_code, and through
 * the ZTSharedPrefs key "giant_user_login_ways", which each login entry point writes before it
 * starts a flow. Results go back to the game as ZTMessage objects sent with an integer code
 * through sendMessage. The static Map-taking methods read optional keys with defaults, then
 * dispatch to domestic APIs or, when ZTGiantTools.isOverseas() is true, to the overseas API.
 */
package com.evvenia.gup;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.evvenia.gup.api.ConvertAccountBean;
import com.evvenia.gup.api.GiantConvert;
import com.evvenia.gup.api.GiantInvocation;
import com.evvenia.gup.api.GiantRequestApi;
import com.evvenia.gup.api.GiantSDKOverseasApi;
import com.evvenia.gup.api.GiantSdkApi;
import com.evvenia.gup.api.ThirdRelationApi;
import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.mvpmodel.EmailNoUiModel;
import com.evvenia.gup.payment.bean.GiantPayReq;
import com.evvenia.gup.presenter.AccountSwitchPresenter;
import com.evvenia.gup.sharesdk.MShareSDK;
import com.evvenia.gup.sharesdk.MShareSDKCallback;
import com.evvenia.gup.sqlDb.DBManager;
import com.evvenia.gup.ui.GAOneKeyLoginManager;
import com.evvenia.gup.utils.GLog;
import com.evvenia.gup.widget.GiantToast;
import com.google.gson.Gson;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.IZTListener;
import com.quadania.mobileappsdk.common.ZTDeviceUtil;
import com.quadania.mobileappsdk.common.ZTGiantTools;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.common.ZTPayInfo;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.http.RequestParams;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sdk.GiantUserInfo;
import com.quadania.mobileappsdk.sdk.ZTBuriedPoint;
import com.quadania.mobileappsdk.utils.ReflectUtils;

import java.util.Map;

import org.json.JSONObject;

public class ZTLibGiant extends IZTLibBase {

    /**
     * The channel number comes from the "config.channel_id" user-info entry. It falls back to 1
     * when the entry is empty or anything throws. For example, "12" gives 12, while "abc" throws
     * NumberFormatException, which is swallowed, so 1 is returned.
     */
    @Override
    public int getPlatform() {
        int ret = 1;
        try{
            String channel_id = getUserInfo().get("config.channel_id");
            if(!TextUtils.isEmpty(channel_id)) {
                ret = Integer.parseInt(channel_id);
            }
        } catch(Throwable ex) {
        }
        return ret;
    }

    @Override
    public String getAdapter() {
        return "quadania3";
    }

    /**
     * The reported channel SDK version is simply the framework version.
     */
    @Override
    public String getChannelSDKVersion() {
        return getFrameworkVersion();
    }

    @Override
    public boolean isHasSwitchAccountQuadaNia() {
        return true;
    }

    @Override
    public boolean isHasCenterQuadaNia() {
        return true;
    }

    @Override
    public void initQuadaNia(String app_id, String game_id, boolean isDebug, IZTListener listener) {
        super.initQuadaNia(app_id, game_id, isDebug, listener);
    }

    /**
     * Initialises the channel side against mActivity. In debug mode it first stores true under the
     * preference key returned by GLog.getLogAll(). Then it starts the one-key login manager,
     * GiantSdkApi and, if needed, MShareSDK.
     */
    @Override
    public void initEVVENIAChannelBack(String app_id, String game_id, boolean isDebug) {
        if (IZTLibBase.getInstance().getDebugMode()) {
            ZTSharedPrefs.putPair(mActivity, GLog.getLogAll(), true);
        }
        // A failure in one-key login setup is only logged, so GiantSdkApi.onCreate and the share
        // SDK setup still run.
        try {
            GAOneKeyLoginManager.init(mActivity.getApplicationContext());
        } catch (Throwable ex) {
            GiantSDKLog.getInstance().v(TAG, "ZTBaseUtils|initApplication:" + "Onekeylogininit" + "|Exception：" + ex.getMessage());
        }

        GiantSdkApi.getInstance().onCreate(mActivity);
        // A non-null context means the share SDK was already set up, so repeated init calls do not
        // initialise it again.
        if (MShareSDK.getInstance().getContext() == null) {
            MShareSDK.initSdk(mActivity);
        }

    }

    /**
     * 调起授权界面登录
     * @param data 传递的数据
     */
    public void doOauth(Intent data){
        try {
            // An empty authorize_code means no authorization is pending, for example after
            // switchAccountQuadaNia has cleared it. Overseas builds never open this page.
            if(TextUtils.isEmpty(GiantSdkApi.authorize_code) || ZTGiantTools.isOverseas()){
                return;
            }
            Intent intent = new Intent();
            intent.setClassName(IZTLibBase.getInstance().getActivity().getPackageName(),
                    "com.evvenia.gup.ui.GupAuthorizeLoginActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mActivity.startActivity(intent);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 直接登录
     *
     * @param userid
     *            用户id
     * @param token
     *            token
     * @param isAutoLogin
     *            是否自动登录
     */
    @Override
    public void loginQuadaNia(final String userid, final String token, final boolean isAutoLogin) {
        super.loginQuadaNia(userid, token, isAutoLogin);
        GLog.w("loginQuadaNia", "开始登录 - isAutoLogin : " + isAutoLogin);
        ZTSharedPrefs.putPair(mActivity, "giant_user_login_ways", 1);
        if(!TextUtils.isEmpty(GiantSdkApi.authorize_code)){
            Log.i(TAG, "doLogin: authorize_code is no null");
            GiantSdkApi.isCallLogin = true;
        } else {
            login(isAutoLogin);
        }
    }

    @Override
    public void scanCodeLogin() {
        GLog.w("scanCodeLogin", "开始扫码登录");
        ZTSharedPrefs.putPair(mActivity, "giant_user_login_ways", 25);
        login(false);
    }

    /**
     * 切换账号
     */
    @Override
    public void switchAccountQuadaNia() {
        super.switchAccountQuadaNia();
        // Clearing both values makes a later loginQuadaNia take the normal login path. It also makes
        // doOauth return early instead of reopening the authorize page.
        if (!TextUtils.isEmpty(GiantSdkApi.token)) {
            GiantSdkApi.token = "";
        }
        if (!TextUtils.isEmpty(GiantSdkApi.authorize_code)) {
            GiantSdkApi.authorize_code = "";
        }
        // The channel switch runs only for a logged-in user whose "giant_user_is_logout"
        // preference is false. In any other case the only effect is the cleared token and
        // authorize code above.
        if (IZTLibBase.getInstance().isLogined() && !ZTSharedPrefs.getBoolean(mActivity, "giant_user_is_logout")) {
            ZTSharedPrefs.putPair(mActivity, "giant_user_login_ways", 1);
            switchAccount();
        }
    }

    @Override
    protected void postPayQuadaNia ()  {
        ZTPayInfo ztPayInfo = getPayInfo();
        try {
            GiantPayReq giantPayReq = new GiantPayReq();
            giantPayReq.setPayInfo(ztPayInfo);
            GiantSdkApi.getInstance().doPay(giantPayReq);
        } catch (Exception e) {
            GLog.e("ZTLibGiant-postPayQuadaNia", "exception : " + e.toString());
            ZTMessage msg = new ZTMessage();
            msg.errcode = -1;
            sendMessage(3, msg);
        }
    }

    @Override
    public void onResumeQuadaNia() {
        super.onResumeQuadaNia();
        GiantSdkApi.getInstance().onResume();
    }

    @Override
    public void onPauseQuadaNia() {
        super.onPauseQuadaNia();
        GiantSdkApi.getInstance().onPause();
    }

    @Override
    public void destroyQuadaNia() {
        super.destroyQuadaNia();
        GiantSdkApi.getInstance().onDestroy();

    }

    /**
     * 退出
     */
    @Override
    public void quitQuadaNia() {
        super.quitQuadaNia();
        GiantSdkApi.getInstance().doQuit();
    }

    @Override
    public void logoutQuadania() {

        super.logoutQuadania();
        GiantSdkApi.getInstance().doLogout();
    }

    /**
     * 支付
     *
     * @param payInfo
     *            支付数据
     */
    @Override
    public void payOrderQuadaNia(final ZTPayInfo payInfo) {
        super.payOrderQuadaNia(payInfo);
    }

    /**
     * 支付sdk方式 接管支付
     */
    @Override
    public boolean payQuadaNia(ZTPayInfo ztPayInfo) {
        if ("2".equals(getUserInfo().get("config.payment.method"))
                || "3".equals(getUserInfo().get("config.payment.method"))) {
            setPayInfo(ztPayInfo);
            covertPayParams(ztPayInfo);
            GiantPayReq giantPayReq = new GiantPayReq();
            giantPayReq.setPayInfo(ztPayInfo);
            GiantSdkApi.getInstance().doPay(giantPayReq);
            return true;
        }
        return super.payQuadaNia(ztPayInfo);
    }

    /**
     * 进入个人中心
     */
    @Override
    public void enterCenterQuadaNia() {
        super.enterCenterQuadaNia();
        GiantSdkApi.getInstance().doUserCenter();
    }

    /**
     * 显工具条
     */
    @Override
    public void toolBarQuadaNia() {
        // Passes true to showOrHideFloating; hideToolBar below passes false for the same call.
        super.toolBarQuadaNia();
        GiantSdkApi.getInstance().showOrHideFloating(true);
    }

    /**
     * 关闭工具条
     */
    @Override
    public void hideToolBar() {
        super.hideToolBar();
        GiantSdkApi.getInstance().showOrHideFloating(false);
    }

    /**
     * 进游戏
     *
     * @param roleID
     *            角色id
     * @param roleName
     *            角色名称
     * @param serverID
     *            服务器id
     * @param serverName
     *            服务器名称
     * @param moneyNum
     *            现有元宝
     */
    @Override
    public void loginOkQuadaNia(String roleID, String roleName, String serverID, String serverName, String moneyNum, Map<String, Object> params) {
        super.loginOkQuadaNia(roleID, roleName, serverID, serverName, moneyNum, params);
        // Beyond the base call, the extra params are only logged, and a null map is skipped. The
        // same holds for createRoleQuadaNia and roleLevelUpQuadaNia.
        if(params != null) {
            GLog.d("loginOkQuadaNia  map = " + params.toString());
        }
    }

    /**
     * 角色创建
     *
     * @param roleID
     *            角色id
     * @param roleName
     *            角色名称
     * @param serverID
     *            服务器id
     * @param serverName
     *            服务器名称
     * @param moneyNum
     *            现有元宝
     */
    @Override
    public void createRoleQuadaNia(String roleID, String roleName, String serverID, String serverName, String moneyNum, Map<String, Object> params) {
        super.createRoleQuadaNia(roleID, roleName, serverID, serverName, moneyNum, params);
        if(params != null) {
            GLog.d("createRoleQuadaNia  map = " + params.toString());
        }
    }

    /**
     * 角色升级
     *
     * @param roleID
     *            角色id
     * @param roleName
     *            角色名称
     * @param serverID
     *            服务器id
     * @param serverName
     *            服务器名称
     * @param moneyNum
     *            现有元宝
     */
    @Override
    public void roleLevelUpQuadaNia(String roleID, String roleName, String serverID, String serverName, String moneyNum, Map<String, Object> params) {
        super.roleLevelUpQuadaNia(roleID, roleName, serverID, serverName, moneyNum, params);
        if(params != null) {
            GLog.d("roleLevelUpQuadaNia  map = " + params.toString());
        }
    }

    /**
     * 登录
     */
    private void login(boolean isAutoLogin) {
        GiantSdkApi.token = "";
        GiantSdkApi.getInstance().doLogin(isAutoLogin);
    }

    /**
     * 切换账号
     */
    private void switchAccount() {
        GiantSdkApi.getInstance().doSwitch();
    }

    /**
     * Sends login results as message code 1. Non-zero error codes are dropped when GiantSdkApi
     * runs with GiantInvocation.UI, while code 0 is always sent. The "error" text is attached only
     * when it is non-empty.
     */
    public static void sendGiantMessage(int errCode, String errorMsg){
        if(errCode != 0 && GiantSdkApi.getInstance().getmInvocation() == GiantInvocation.UI) {
            return;
        }
        ZTMessage msg = new ZTMessage();
        msg.errcode = errCode;
        if (!TextUtils.isEmpty(errorMsg)) {
            msg.put("error", errorMsg);
        }
        ZTLibGiant.getInstance().sendMessage(1, msg);
    }

    /**
     * The overseas tracking call sits in its own try, so a failure there cannot stop message code
     * 33 from reaching the game. The caller's message object is forwarded as is.
     */
    public static void sendThirdBindSuccessMessage(int code, ZTMessage obj){
        try {
            if(ZTGiantTools.isOverseas()){
                ZTBuriedPoint.sdkBuriedPoint("22001", "");
            }
        } catch (Throwable e) {
        }
        ZTLibGiant.getInstance().sendMessage(33, obj);
    }

    /**
     * Reports a failed third-party bind under the same code 33 as success, told apart by errcode.
     * The "error" entry is added only when the text is non-empty.
     */
    public static void sendThirdBindFailureMessage(int code, String error){
        try {
            if(ZTGiantTools.isOverseas()){
                ZTBuriedPoint.sdkBuriedPoint("22002", "");
            }
        } catch (Throwable e) {
        }
        ZTMessage msg = new ZTMessage();
        msg.errcode = code;
        if (!TextUtils.isEmpty(error)) {
            msg.put("error", error);
        }
        ZTLibGiant.getInstance().sendMessage(33, msg);
    }

    @Override
    public GiantUserInfo getLoginUserInfo() {
        GiantUserInfo Info = new GiantUserInfo();
        if(!isLogined()){
            return Info;
        }
        try {
            Info.setAccid(getUserInfo().get("accid"));
            Info.setChannel(getPlatform());
            Info.setSign(getUserInfo().get("sign"));
            Info.setToken(getUserInfo().get("token"));
            Info.setEntity(getUserInfo().get("entity"));
            Info.setExtraData(getUserInfo().get("extra_data"));
            Info.setGaplaySign(getUserInfo().get("gaplaySign"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Info;
    }

    @Override
    public boolean isHasOfflineLogin() {
        return true;
    }

    @Override
    public void offlineLogin() {
        super.offlineLogin();
        GiantSdkApi.getInstance().offlineLogin(mActivity);
    }

    /**
     * Only the exact value "1" in "realNameAuth_Close" turns real-name auth off. Any other value,
     * or a missing entry, returns true.
     */
    @Override
    public boolean isHasRealNameAuth() {
        GiantSDKLog.getInstance().d("GiantBase", "ZTLibGiant:isHasRealNameAuth()");
        if("1".equals(getUserInfo().get("realNameAuth_Close"))){
            GiantSDKLog.getInstance().d("GiantBase", "ZTLibGiant:isHasRealNameAuth -- The on-off is off");
            return false;
        }
        return true;
    }

    @Override
    public void realNameAuth() {
        super.realNameAuth();
        GiantSdkApi.getInstance().realNameAuth();
    }

    @Override
    public void setActivity(Activity activity){
        super.setActivity(activity);
        GiantSdkApi.getInstance().setActivity(activity);
    }


    @Override
    public void onNewIntentQuadaNia(Intent data) {
        super.onNewIntentQuadaNia(data);
        // The authorize page opens only once the base SDK reports it is initialised; otherwise the
        // intent is just logged.
        if(IZTLibBase.isInit(null)) {
            doOauth(data);
        } else {
            Log.i("giant", "onNewIntentQuadaNia no init" );
        }
    }

    // 删除账号
    public static void deleteAccount(final Map<String, String> params){
        if(ZTGiantTools.isOverseas()){
            try {
                IZTLibBase.getInstance().openAthenaBrowser(
                        GiantSDKOverseasApi.getUserCancelUrl(IZTLibBase.getInstance().getContext()), "0");
            } catch (Throwable e) {
            }
        }else{
            GiantSdkApi.getInstance().deleteAccount(params);
        }
    }

    public static void addQRInfo(final Map<String, String> params, RequestParams requestParams){
    }

    public static void fastLogin(final Map<String, String> params){
        GiantSdkApi.getInstance().fastLogin(0, params);
    }

    /**
     * Login way 1 is recorded whatever loginWay is passed; loginWay itself goes on to
     * GiantSdkApi.login.
     */
    @Override
    public void login(int loginWay, Map<String, String> params) {
        super.login(loginWay, params);
        ZTSharedPrefs.putPair(mActivity, "giant_user_login_ways", 1);
        GiantSdkApi.getInstance().login(loginWay, params);
    }

    @Override
    public String getGaAccountList(){
        return GiantSdkApi.getInstance().getGaAccountList();
    }

    /**
     * A "type" of "1" sends a bind-mobile SMS; anything else sends a register SMS. For example,
     * {"type":"1"} gives GIANT_SMS_BIND_MOBILE, while a null map keeps the default "0" and gives
     * GIANT_SMS_REGISTER. A key mapped to null also falls to register, because
     * TextUtils.equals(null, "1") is false.
     */
    @Override
    public void sendMobileCode(String mobildPhone, Map<String, String> params) {
        super.sendMobileCode(mobildPhone, params);
        String type = "0";
        if(params != null && params.containsKey("type")){
            type = params.get("type");
        }
        if(TextUtils.equals(type, "1")){
            GiantSdkApi.getInstance().sendMobileCode(mobildPhone, GiantConsts.SmsType.GIANT_SMS_BIND_MOBILE, params);
        }else{
            GiantSdkApi.getInstance().sendMobileCode(mobildPhone, GiantConsts.SmsType.GIANT_SMS_REGISTER, params);
        }
    }


    /**
     * Removes the stored login rows for the uid saved in preferences, then resets the saved
     * account in preferences. Any failure is only printed.
     */
    public static void deleteLoginHistory(Map<String, String> params) {
        try {
            String uid = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), GiantConsts.UserInfo.GIANT_USER_UID);
            DBManager.getInstance(IZTLibBase.getInstance().getContext()).deleteByUID(uid);
            GiantUtil.saveAccountIntoSPNull(IZTLibBase.getInstance().getContext());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void deleteAccountByUid(Map<String, String> params){
        GiantSdkApi.getInstance().deleteAccountByUid(params.get("uid"));
    }

    public static void openTapMoment(Map<String, String> params){
        GiantSdkApi.getInstance().openTapMoment(params);
    }

    /**
     * When a one-key auth code is stored in preferences, it is reused through
     * AccountSwitchPresenter.autoLoginAuth with INTERFACE invocation. An empty code starts a fresh
     * quick phone login instead.
     */
    public static void QuickPhoneLogin(Map<String, String> params){
        try{
            String authCode = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), "onekeylogin_authcode");
            if (TextUtils.isEmpty(authCode)) {
                GiantSdkApi.getInstance().QuickPhoneLogin(params);
            } else {
                AccountSwitchPresenter switchPresenter = new AccountSwitchPresenter();
                switchPresenter.autoLoginAuth(GiantInvocation.INTERFACE, authCode, null, null);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes "action_type" = "4" into the caller's map before forwarding it, so the map must
     * accept put; an immutable map throws here.
     */
    public static void setPassword(Map<String, String> params){
        params.put("action_type", "4");
        GiantSdkApi.getInstance().userCenterFunction(params);
    }


    /**
     * Only stored user levels 1 and 2 count as having a password; any other level, or an exception
     * while reading it, gives false.
     */
    public static boolean isHasSetPassword(Map<String, String> params){
       try{
           int userlevel = ZTSharedPrefs.getInt(IZTLibBase.getInstance().getContext(), GiantConsts.UserInfo.GIANT_USER_LEVEL);
           return (2 == userlevel || 1 == userlevel);
       }catch (Exception ex){
           return false;
       }
    }

    /**
     * The scan manager is reached by reflection, and only for a logged-in user. A missing class or
     * method ends in the catch, so the call never throws to the caller.
     */
    public static void openScanCode(Map<String, String> params){
        try{
            if (IZTLibBase.getInstance().isLogined()) {
                ReflectUtils.reflect("com.quadania.mobileappsdk.sdk.zxing.ZTScanCodeManager")
                        .method("openScanCode", IZTLibBase.getInstance().getActivity(), false, params);
            } else {
                Log.e(TAG, "openScanCode: 没有登录");
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * Looks up the auth code stored in the database for the uid saved in preferences, then
     * auto-logs in with it through INTERFACE invocation.
     */
    public static void authLogin(Map<String, String> params){
        try{
            String uid = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), GiantConsts.UserInfo.GIANT_USER_UID);
            String authcode = DBManager.getInstance(IZTLibBase.getInstance().getContext()).queryAuthCode(uid);
            AccountSwitchPresenter switchPresenter = new AccountSwitchPresenter();
            switchPresenter.autoLoginAuth(GiantInvocation.INTERFACE, authcode, null, null);
        }catch (Exception ex){
            GLog.e("giant", "authLogin" + "异常 : " + ex.toString());
        }
    }

    public static void bindList(Map<String, String> params){
        GiantSDKOverseasApi.bindList();
    }

    public static void sendChangeMailCode(Map<String, String> params){
        GiantSDKOverseasApi.sendChangeMailCode();
    }

    /**
     * A missing "code" key or a null map passes an empty code to the overseas API.
     */
    public static void getMailKey(Map<String, String> params){
        String code = "";
        if(params != null
               && params.containsKey("code")){
            code = params.get("code");
        }
        GiantSDKOverseasApi.getMailKey(code);
    }

    /**
     * A null map does nothing. Otherwise the key defaults to "change_mobile_key" and account to
     * "", and the value sent as the code is read from "password".
     */
    public static void changeMailBind(Map<String, String> params){
        if(params == null){
            return;
        }
        String key = "change_mobile_key";
        String account = "";
        String code = "";
        if(params.containsKey("key")) {
            key = params.get("key");
        }
        if(params.containsKey("account")) {
            account = params.get("account");
        }
        if(params.containsKey("password")) {
            code = params.get("password");
        }
        GiantSDKOverseasApi.changeMailBind(key, account, code);

    }

    /**
     * Only type "0" binds, using "account" and "password"; any other type, or a null map, does
     * nothing. A null map leaves type as "", so params.get is never reached.
     */
    public static void bindEmail(Map<String, String> params){
        String type = "";
        if(params != null
                && params.containsKey("type")){
            type = params.get("type");
        }
        Log.i(TAG, "bindEmail: " + type);
        if(TextUtils.equals(type, "0")) {
            String account = params.get("account");
            String password = params.get("password");
            EmailNoUiModel.getSingle().mailCaptchaBind(account, password);
        }
    }

    /**
     * Type "1" sends the code with the "bind-mail" purpose; anything else uses the one-argument
     * overload. Failures are only logged.
     */
    public static void sendMailCode(Map<String, String> params){
        try{
            String type = "";
            if (params != null
                    && params.containsKey("type")) {
                type = params.get("type");
            }
            if (TextUtils.equals(type, "1")) {
                EmailNoUiModel.getSingle().sendMailCode(params.get("account"), "bind-mail");
            } else {
                EmailNoUiModel.getSingle().sendMailCode(params.get("account"));
            }

        }catch (Throwable e){
            GiantSDKLog.getInstance().v(TAG, "ZTService:sendMailCode|Exception:" + e.getMessage());
        }
    }

    /**
     * Type "1" binds by code using account, password and nationcode, and type "2" does a quick
     * phone bind. Any other value, including the default "0" for a null map, opens the plain
     * bindPhone flow.
     */
    public static void bindPhone(Map<String, String> params){
        String type = "0";
        if(params != null
                && params.containsKey("type")){
            type = params.get("type");
        }
        try{
            if(TextUtils.equals(type, "1")) {
                String account = params.get("account");
                String password = params.get("password");
                String nationcode = params.get("nationcode");
                GiantSdkApi.getInstance().bindPhoneByCode(account, password, nationcode);
            }else if(TextUtils.equals(type, "2")){
                GiantSdkApi.getInstance().QuickPhoneBind();
            } else{
                GiantSdkApi.getInstance().bindPhone();
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
    }


    /**
     * The map is not read; the webview activity opens with fixed arguments under UI invocation.
     */
    public static void verifyPhoneCaptcha(Map<String, String> params){
        Log.d(TAG, "verifyPhoneCaptcha: map");
        try {
            GiantUtil.gotoWebviewAc(IZTLibBase.getInstance().getActivity(), "", 11, "", GiantInvocation.UI);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    public static void bindGupType(Map<String, String> params){
        GiantSdkApi.getInstance().bindGupType(params);
    }

    public static void unBindGupType(Map<String, String> params){
        String type = "";
        if (params != null
                && params.containsKey("type")) {
            type = params.get("type");
        }
        GiantSdkApi.getInstance().unBindGupType(params);
    }

    /**
     * Goes through the singleton so the instance override runs, which clears the token and
     * authorize code before switching.
     */
    public static void switchAccountQuadaNia(Map<String, String> params) {
        IZTLibBase.getInstance().switchAccountQuadaNia();
    }

    public static void realNameAuth(Map<String, String> params) {
        GiantSdkApi.getInstance().realNameAuth();
    }

    /**
     * Sends message code 81 with JSON shaped as
     * {"type":"getAuthCode","msg":{"code":"0","authCode":…,"clientInfo":{…}}}. If building the
     * JSON fails, for example because the client info is not a valid JSON object, the inner catch
     * swallows it and nothing is sent.
     */
    public static void getAuthCode(Map<String, String> params){
        try {
            String authcode = GiantSdkApi.getInstance().apiGetAuthCode();
            try {
                JSONObject jobjMsg = new JSONObject();
                jobjMsg.put("code", "0");
                jobjMsg.put("authCode", authcode);
                jobjMsg.put("clientInfo", new JSONObject(ZTDeviceUtil.getClientInfo()));
                JSONObject jobjBack = new JSONObject();
                jobjBack.put("type", "getAuthCode");
                jobjBack.put("msg", jobjMsg);

                ZTMessage msg = new ZTMessage();
                msg.errcode = 0;
                msg.setJson_obj(jobjBack);
                IZTLibBase.getInstance().sendMessage(81, msg);
            } catch (Exception ex) {
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * "changeInfo" must hold a JSON object string. A missing or malformed value throws inside the
     * try, so nothing is updated.
     */
    public static void updateUserInfo(Map<String, String> params) {
        try {
            JSONObject jobj = new JSONObject(params.get("changeInfo"));
            GiantUtil.updateAuthCodeSendMsg(IZTLibBase.getInstance().getContext(), jobj, null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new GiantRequestApi on each call and re-runs real-name auth with the current auth
     * code.
     */
    public static void reAuthUserInfo(Map<String, String> params) {
        try {
            GiantRequestApi mGiantRequestApi = new GiantRequestApi(IZTLibBase.getInstance().getContext());
            String authcode = GiantSdkApi.getInstance().apiGetAuthCode();
            mGiantRequestApi.realNameAuth(authcode);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Each callback first destroys the share platform so it does not stay active. Success passes
     * the returned userid on to ThirdRelationApi. Error and cancel only show a toast, and only
     * when the message is non-empty.
     */
    public static void doThirdRelation(final Map<String,String> map){
        try {
            MShareSDK.getInstance().doThirdRelation(map, new MShareSDKCallback() {
                @Override
                public void onSuccess(int platform, String userid) {
                    MShareSDK.getInstance().getmPlatform().onDestroy();

                    GiantSDKLog.getInstance().d(TAG, "MShareSDK -- doThirdRelation onSuccess");
                    ThirdRelationApi.doThirdRelation(map, userid);
                }

                @Override
                public void onError(int error, String message) {
                    MShareSDK.getInstance().getmPlatform().onDestroy();
                    if(!TextUtils.isEmpty(message)) {
                        ThirdRelationApi.toast(message);
                    }
                }

                @Override
                public void onCancel(int cancel, String message) {
                    MShareSDK.getInstance().getmPlatform().onDestroy();
                    if(!TextUtils.isEmpty(message)) {
                        ThirdRelationApi.toast(message);
                    }
                }
            });
        }catch (Throwable ex){
            ex.printStackTrace();
        }
    }

    public static boolean isHasBindPhone(){
        return true;
    }

    @Override
    public void onActivityResultQuadaNia(int requestCode, int resultCode, Intent data) {
        super.onActivityResultQuadaNia(requestCode, resultCode, data);
    }

    public static void getTestQualification(Map<String,String> map){
        try {
            GiantSdkApi.getInstance().getTestQualification(map);
        }catch (Throwable ex){
            ex.printStackTrace();
        }
    }

    /**
     * This method and the next two call the PayPlatformSdk singleton by reflection, first
     * getInstance and then the named method with the map. Nothing here catches a failure.
     */
    public static void getPaidList(Map<String, String> map) {
        ReflectUtils.reflect("com.evvenia.gup.payment.api.PayPlatformSdk").method("getInstance")
                .method("getPaidList", map);
    }

    public static void getAlreadyPayList(Map<String, String> map) {
        ReflectUtils.reflect("com.evvenia.gup.payment.api.PayPlatformSdk").method("getInstance")
                .method("getAlreadyPayList", map);
    }

    public static void querySkuDetailsAsync(Map<String, String> map) {
        ReflectUtils.reflect("com.evvenia.gup.payment.api.PayPlatformSdk").method("getInstance")
                .method("querySkuDetailsAsync", map);
    }

    /**
     * Both reads of extra_data sit in separate trys, so a missing extra_data leaves qrcode_url and
     * web_redirect_uri empty instead of aborting. The account toast shows only when a QR code URL
     * and an "account" object are both present.
     */
    private void channelRealNameCallBack(JSONObject body) {
        String qrcode_url = "";
        GiantSDKLog.getInstance().d(TAG, "ZTLibGiant:channelRealNameCallBack- " + body.toString());
        String web_redirect_uri = "";
        try {
            JSONObject extra_data = body.getJSONObject("extra_data");
            web_redirect_uri = extra_data.optString("web_redirect_uri");
        } catch (Throwable e) {
        }

        try{
            qrcode_url = body.getJSONObject("extra_data").optString("qrcode");
            if (!TextUtils.isEmpty(qrcode_url)) {
                if (body.has("account")) {
                    GiantToast.getInstance().showText(mActivity, body.getJSONObject("account").optString("view_name"),
                            body.getJSONObject("account").optInt("type"), true);
                }
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
        try {
            ConvertAccountBean bean = new Gson().fromJson(body.toString(), ConvertAccountBean.class);
            // User info is saved only for a plain login, that is, when neither a QR code nor a
            // redirect URI came back.
            if (TextUtils.isEmpty(qrcode_url) && TextUtils.isEmpty(web_redirect_uri)) {
                GiantConvert.setUserInfo(mActivity, bean, body);
            }
            ZTMessage msg = GiantConvert.getZTMessage(mActivity, body);
            if (msg != null) {
                msg.errcode = 0;
                // The message code depends on realname.event_type: 2 gives code 34, while any
                // other value, a missing event_type or a missing realname object gives code 1. For
                // example, {"realname":{"event_type":2}} gives 34 and {"realname":{}} gives 1.
                if(body.has("realname")){
                    JSONObject realnameJsonObject = body.getJSONObject("realname");
                    if(realnameJsonObject.has("event_type")) {
                        int realname_type = realnameJsonObject.optInt("event_type");
                        if (realname_type == 0) {
                            getInstance().sendMessage(1, msg);
                        }else if(2 == realname_type) {
                            getInstance().sendMessage(34, msg);
                        }else {
                            getInstance().sendMessage(1, msg);
                        }
                    }else{
                        getInstance().sendMessage(1, msg);
                    }
                }else {
                    getInstance().sendMessage(1, msg);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }

    }


}
