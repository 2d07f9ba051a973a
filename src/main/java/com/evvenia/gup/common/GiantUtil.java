/*
 * Static helpers for the account layer: they derive a device id, parse login responses into
 * AccountBean objects, persist them, and hand the result to the SDK API or the channel library.
 * Login and bind flows parse the JSON "account" object with Gson, attach token, auth code and
 * optional channel_info, then call saveLoginAccountInfo. That method writes the database and, when
 * neither GiantSdkApi.authorize_code nor GiantSdkApi.token is set, also writes shared preferences
 * and the logout flag. Other helpers build web page URLs from stored preferences, mask account
 * names and start activities with intent extras. Click throttling relies on two static fields
 * shared by all callers.
 */
package com.evvenia.gup.common;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.evvenia.gup.ZTLibGiant;
import com.evvenia.gup.api.GiantConvert;
import com.evvenia.gup.api.GiantInvocation;
import com.evvenia.gup.api.GiantSdkApi;
import com.evvenia.gup.mvpBean.AccountBean;
import com.evvenia.gup.sqlDb.DBManager;
import com.evvenia.gup.utils.AESUtils;
import com.evvenia.gup.utils.GLog;
import com.google.gson.Gson;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTBaseApplication;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTGiantTools;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sdk.permission.GaPrivacyH5Activity;
import com.quadania.mobileappsdk.utils.AppUtils;
import com.quadania.mobileappsdk.utils.ToastUtils;
import com.quadania.mobileappsdk.webview.ZTBaseWebActivity;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class GiantUtil {
    /**
     * Id of the most recent view passed to checkDoubleClick; it starts at -1, so a first click
     * with any non-negative id never counts as a double click.
     */
    public static int firstClickID = -1;
    /**
     * Time in milliseconds of the last click accepted by isFastDoubleClick; it starts at 0, so the
     * first call always sees a large gap.
     */
    private static long lastClickTime;
    public static final String uuidFileName = "uuid.txt";// uuid文件名
    /**
     * getUUID joins this folder and uuidFileName into one path for reading, but passes them
     * separately for writing.
     */
    public static final String UUIDPATH = "/giant/uuid/";// uuid存储文件夹绝对地址，sd卡根目录

    /**
     * Resolves a device id in three tiers: the "UUID" preference, then the file on external
     * storage, then a fresh random UUID that is written to both places. A value read from the file
     * is returned but not copied into preferences, so later calls keep reading the file. Any
     * exception yields a fixed fallback string instead of null.
     */
    public static String getUUID(Context context) {
        String uuid = null;
        String uuidpath = "";

        uuid = ZTSharedPrefs.getString(context, "UUID");
        try {
            if (TextUtils.isEmpty(uuid)) {
                uuidpath = UUIDPATH + uuidFileName;
                uuid = ZTGiantTools.readFromSDCard(uuidpath);
                if (TextUtils.isEmpty(uuid)) {
                    uuid = UUID.randomUUID().toString();
                    ZTGiantTools.writeTOSDCard(UUIDPATH, uuidFileName, uuid);
                    ZTSharedPrefs.putPair(context, "UUID", uuid);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            uuid = "000000000000000";
        }
        return uuid;
    }

    /**
     * \d in Java matches only ASCII digits by default, so exactly eleven of them pass. For example
     * "12345678901" passes, while a ten-digit string or one with a leading "+" fails; null or
     * empty returns false.
     */
    public static boolean checkPhoneNum(String phone) {
        return !TextUtils.isEmpty(phone) && phone.matches("\\d{11}");
    }

    /**
     * Replaces every {:uid} placeholder with uid, e.g. "a?u={:uid}" with uid "42" gives "a?u=42".
     * When url or uid is empty, or the placeholder is absent, the url comes back unchanged.
     */
    public static String replaceUrlUID(String url, String uid) {
        if (!TextUtils.isEmpty(url) && url.contains("{:uid}") && !TextUtils.isEmpty(uid)) {
            String rurl = url;
            rurl = rurl.replace("{:uid}", "" + uid);
            return rurl;
        }
        return url;
    }

    /**
     * Stores the visitor's account name under giant_visitor_login_info, then runs the normal login
     * path. The preference is written before the cast to Activity, so a ClassCastException still
     * leaves it stored but skips the login callback; like parse errors, it is only printed.
     */
    public static void vistorLoginOK(GiantInvocation invocation, Context context, JSONObject obj, String authCode) {
        try {
            ZTSharedPrefs.putPair(context, "giant_visitor_login_info", new Gson().fromJson(obj.get("account").toString(), AccountBean.class).getAccount());
            loginSuccessData(invocation, (Activity) context, obj, authCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     *
     * 只保存用户信息
     *
     */
    public static AccountBean saveAccountInfoOnly(Activity activity, JSONObject json, String authCode) {
        // Unlike loginSuccessData, channel_info is attached before saving and no callback fires.
        // Returns the saved bean, or null when "account" is missing or cannot be parsed.
        try {
            AccountBean bean = new Gson().fromJson(json.get("account").toString(), AccountBean.class);
            bean.setToken(json.optString("token"));
            bean.setAuthCode(authCode);
            if(json.has("channel_info"))
                bean.setChannel_info(json.getJSONObject("channel_info"));
            saveLoginAccountInfo(activity, bean);
            GiantSDKLog.getInstance().d("GiantUtil-saveAccountInfoOnly","保存用户信息成功");
            return bean;
        } catch (Exception e) {
            GiantSDKLog.getInstance().d("GiantUtil-saveAccountInfoOnly","保存用户信息失败,:"+e.getMessage());
            return null;
        }
    }

    /**
     * Saves an already built bean and reports completion to GiantSdkApi: LOGIN_SWITCH_CHANNEL_INFO
     * when the bean carries channel_info, LOGIN_SUCCESS otherwise. Exceptions, including those
     * from saving, are logged and swallowed, so the caller gets no failure signal.
     */
    public static void loginSuccessWithAccountBean(Activity activity,GiantInvocation invocation,AccountBean bean) {
        try {
            saveLoginAccountInfo(activity, bean);
            if (bean.getChannel_info() != null) {
                GiantSDKLog.getInstance().d("GiantUtil-loginSuccessOnlySend","channel info not null");
                GiantSdkApi.getInstance().onLoginComplete(invocation, activity, GiantSdkApi.GiantApiStatus.LOGIN_SWITCH_CHANNEL_INFO, bean);
            } else {
                GiantSDKLog.getInstance().d("GiantUtil-loginSuccessOnlySend","channel info null");
                GiantSdkApi.getInstance().onLoginComplete(invocation, activity, GiantSdkApi.GiantApiStatus.LOGIN_SUCCESS, bean);
            }
            GiantSDKLog.getInstance().d("GiantUtil-loginSuccessOnlySend","通知游戏成功");
        } catch (Exception e) {
            GiantSDKLog.getInstance().d("GiantUtil-loginSuccessOnlySend","通知游戏失败，："+e.getMessage());
        }
    }
    /**
     * Saves the bean, then only when it carries channel_info converts that into a ZTMessage and
     * sends it. opType "login" sends message 1 through the library instance; any other value,
     * including null, sends the third-party bind message 33. Both branches first clear activities
     * when a base application exists. The save sits outside the try, so its exceptions reach the
     * caller.
     */
    public static void bindSuccessWithAccountBean(Activity activity, GiantInvocation invocation, String opType, AccountBean bean) {
        saveLoginAccountInfo(activity, bean);
        GiantSDKLog.getInstance().d("GiantUtil-bindSuccessWithAccountBean","opType is:"+opType);
        if(bean.getChannel_info() != null){
            try {
                // The library context is cast to Activity; if it is not one, the exception lands
                // in the catch below and no message is sent.
                ZTMessage ztMessage = GiantConvert.getZTMessage((Activity) IZTLibBase.getInstance().getContext(), bean.getChannel_info());
                if("login".equals(opType)){
                    if (ZTBaseApplication.getInstance() != null) {
                        ZTBaseApplication.getInstance().clearActivity();
                    }
                    ZTLibGiant.getInstance().sendMessage(1, ztMessage);
                    GiantSDKLog.getInstance().d("GiantUtil-bindSuccessWithAccountBean","login message");
                }else{
                    if (ZTBaseApplication.getInstance() != null) {
                        ZTBaseApplication.getInstance().clearActivity();
                    }
                    ZTLibGiant.sendThirdBindSuccessMessage(33, ztMessage);
                    GiantSDKLog.getInstance().d("GiantUtil-bindSuccessWithAccountBean","bind message");
                }
            } catch (Exception e) {
                GiantSDKLog.getInstance().d("GiantUtil-bindSuccessWithAccountBean","send message exception:"+e.getMessage());
            }
        }else{
            GiantSDKLog.getInstance().d("GiantUtil-bindSuccessWithAccountBean","onBindSuccess json is not included  channel_info");
        }
    }

    /**
     * Builds the bean from the response and saves it before channel_info is attached, so
     * channel_info appears on the bean only for the callback. The callback status follows whether
     * the response has channel_info.
     */
    public static void loginSuccessData(GiantInvocation invocation, Activity activity, JSONObject obj, String authCode) {
        try {
            AccountBean bean = new Gson().fromJson(obj.get("account").toString(), AccountBean.class);
            bean.setToken(obj.optString("token"));
            bean.setAuthCode(authCode);
            saveLoginAccountInfo(activity, bean);

            if (obj.has("channel_info")) {
                bean.setChannel_info(obj.getJSONObject("channel_info"));
                GiantSdkApi.getInstance().onLoginComplete(invocation, activity, GiantSdkApi.GiantApiStatus.LOGIN_SWITCH_CHANNEL_INFO, bean);
            } else {
                GiantSdkApi.getInstance().onLoginComplete(invocation, activity, GiantSdkApi.GiantApiStatus.LOGIN_SUCCESS, bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses between a login and a switch callback. onLoginComplete runs only if the library
     * reports a logged-in user and the stored logout flag was false; otherwise onSwitchComplete
     * runs, with SWITCH_LOGIN_SUCCESS instead of LOGIN_SUCCESS when channel_info is absent. For
     * example, a logged-in user with the flag set to true gets a switch callback.
     */
    public static void loginAutoOrSwitchData(GiantInvocation invocation, Activity activity, JSONObject obj, String authCode) {
        Gson gson = new Gson();
        try {
            AccountBean bean = gson.fromJson(obj.get("account").toString(), AccountBean.class);
            bean.setToken(obj.optString("token"));
            bean.setAuthCode(authCode);
            // read before saving the account, which clears the logout flag
            boolean loggedOut = ZTSharedPrefs.getBoolean(activity.getApplicationContext(), "giant_user_is_logout");
            saveLoginAccountInfo(activity, bean);


            if (IZTLibBase.getInstance().isLogined() && !loggedOut) {
                if (obj.has("channel_info")) {
                    bean.setChannel_info(obj.getJSONObject("channel_info"));
                    GiantSdkApi.getInstance().onLoginComplete(invocation, activity, GiantSdkApi.GiantApiStatus.LOGIN_SWITCH_CHANNEL_INFO, bean);
                } else {
                    GiantSdkApi.getInstance().onLoginComplete(invocation, activity, GiantSdkApi.GiantApiStatus.LOGIN_SUCCESS, bean);
                }

            } else {
                if (obj.has("channel_info")) {
                    bean.setChannel_info(obj.getJSONObject("channel_info"));
                    GiantSdkApi.getInstance().onSwitchComplete(invocation, activity, GiantSdkApi.GiantApiStatus.LOGIN_SWITCH_CHANNEL_INFO, bean);
                } else {
                    GiantSdkApi.getInstance().onSwitchComplete(invocation, activity, GiantSdkApi.GiantApiStatus.SWITCH_LOGIN_SUCCESS, bean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Skips saving only when the realname object has reject equal to 19. Any error while reading
     * that object is ignored and the account is saved anyway; a null json throws inside the try
     * and so also falls through to saving.
     */
    public static void saveLoginAccountInfo(Context context, AccountBean bean, JSONObject json) {
        try {
			/* 实名认证被拒，不保存数据 */
            if (json.has("realname")) {
                JSONObject jobj = json.getJSONObject("realname");
                if (jobj.has("reject") && jobj.optInt("reject") == 19) {
                    return;
                }
            }

        } catch (Throwable t) {
        }
        saveLoginAccountInfo(context, bean);

    }

    /**
     * Writes the account to the database and decides how far to persist it. When GiantSdkApi holds
     * a non-empty authorize_code or token, only insterOrUpdateToStart runs, leaving preferences
     * and the logout flag untouched. Otherwise the row is inserted or updated, the account is
     * mirrored into preferences and giant_user_is_logout is reset to false.
     */
    public static void saveLoginAccountInfo(Context context, AccountBean bean) {
        ContentValues values = new ContentValues();
        values.put("uid", bean.getUid());
        values.put("viewName", bean.getView_name());
        values.put("mobile", bean.getMobile());
        values.put("account", bean.getAccount());

        //区号是空转为默认+86
        if (TextUtils.isEmpty(bean.getNationcode())) {
            values.put("nationCode", "86");
        } else {
            values.put("nationCode", bean.getNationcode());
        }

        // An empty auth code is omitted from values instead of being written as an empty string.
        if (!TextUtils.isEmpty(bean.getAuthCode())) {
            values.put("authCode", bean.getAuthCode());
        }
        values.put("loginType", bean.getType());
        if (!TextUtils.isEmpty(GiantSdkApi.authorize_code) || !TextUtils.isEmpty(GiantSdkApi.token)) {
            DBManager.getInstance(context).insterOrUpdateToStart(values, bean, context);
        } else {
            DBManager.getInstance(context).insterOrUpdate(values, bean);
            saveAccountIntoSP(context, bean);
            ZTSharedPrefs.putPair(context, "giant_user_is_logout", false);
        }

    }

    /**
     * Reports a double click only when the same id is clicked again within the fast-click window.
     * Because of the short-circuit, isFastDoubleClick runs only when the id matches, so a click on
     * a different id neither counts nor moves lastClickTime. The id is recorded either way.
     */
    public static boolean checkDoubleClick(int id) {
        boolean doubleClick = firstClickID == id && isFastDoubleClick();
        firstClickID = id;
        return doubleClick;
    }

    /**
     * A gap strictly between 0 and 800 ms counts as a double click. Only accepted clicks advance
     * lastClickTime: with taps at t, t+500 and t+900, the second is rejected and the third is
     * measured from t and accepted. A zero or negative gap, as after a clock change, is accepted.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 800) {
            GLog.d("主人，慢点儿敲......");
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Counts stored accounts through the database; a null activity gives 0 without touching the
     * database.
     */
    public static int getAccountCount(Activity activity) {
        if (activity != null) {
            return DBManager.getInstance(activity).queryAll().size();
        }
        return 0;
    }


    /**
     * Opens the web page for type 8 only when the app with the checked package name is installed;
     * otherwise it shows a short toast.
     */
    public static void gotoFeiShu(Activity activity) {
        if (AppUtils.isAppInstalled("com.ss.android.lark")) {

            GiantUtil.gotoWebviewAc(activity, "", 8, "", GiantInvocation.UI);
        } else {
            ToastUtils.showToast(activity,
                     "您尚未安装飞书，无法登录！", Toast.LENGTH_SHORT);
        }

    }

    /**
     * Like gotoFeiShu but passes type 9 and the auth code stored for the current uid. Type 9 has
     * no case in gotoWebviewAc, so the page gets the default base URL plus the common parameters.
     * Any failure in the lookup or navigation is dropped silently.
     */
    public static void bindFeiShu(Activity activity) {
        if (AppUtils.isAppInstalled("com.ss.android.lark")) {
            try {
                String uid = ZTSharedPrefs.getString(activity, GiantConsts.UserInfo.GIANT_USER_UID);
                String authCode = DBManager.getInstance(activity).queryAuthCode(uid);
                GiantUtil.gotoWebviewAc(activity, "", 9, authCode, GiantInvocation.UI);
            } catch (Throwable t) {
            }
        } else {
            ToastUtils.showToast(activity,
                   "您尚未安装飞书，无法绑定！", Toast.LENGTH_SHORT);
        }
    }


    /**
     * Builds a page URL and opens it in the library's browser. webType picks the base: 0 and 11
     * add s=<current millis>, 1 formats the url argument into the forgot-password template, and 6
     * formats str[0] into the SMS template. Type 7 and any unlisted type keep the user-center
     * default. Then uid, login buttons, game id, account level, the is_gp flag and language are
     * appended. A preference read error leaves the values not yet read empty.
     */
    public static void gotoWebviewAc(Activity activity, String url, int webType, String authCode, GiantInvocation invocation, String... str) {
        String url_userCenter = GiantConsts.Url.REQ_URL_POST_USERCENTER;
        StringBuilder stringBuilder = new StringBuilder();
        String uid = "";
        String lang = "";
        String game_id = "";
        String account_type = "";
        String permitted = "";
        try {
            game_id = ZTSharedPrefs.getString(activity, "game_id");
            uid = ZTSharedPrefs.getString(activity, GiantConsts.UserInfo.GIANT_USER_UID);
            String language = ZTSharedPrefs.getString(activity, ZTConsts.SharePreferenceParams.EVVENIA_BASE_LANGUAGE);
            // An empty language or the library's Chinese code is normalised to "zh-CN"; any other
            // stored value is sent as is.
            if (TextUtils.isEmpty(language) || ZTConsts.SharePreferenceParams.EVVENIA_LANGUAGE_ZH.equals(language)) {
                language = "zh-CN";
            }

            lang = language;
            // is_gp is "1" when ZTGiantTools.isOverseas() is true and "0" otherwise.
            permitted = ZTGiantTools.isOverseas()?"1":"0";
            // The account level is read as an int; saveAccountIntoSPNull stores -1 here.
            account_type = "" + ZTSharedPrefs.getInt(activity, GiantConsts.UserInfo.GIANT_USER_LEVEL);

        } catch (Throwable t) {
            t.printStackTrace();
        }

        // Falls back to "0|1|2" when the config has no login button list; getUserInfo is called
        // once for the test and once more for the value.
        String loginButtonList = IZTLibBase.getUserInfo().get("config.login_button_list") == null ? "0|1|2" : IZTLibBase.getUserInfo().get("config.login_button_list");

        switch (webType) {
            case 0:
                url_userCenter = GiantConsts.Url.REQ_URL_POST_USERCENTER + "s=" + System.currentTimeMillis();
                break;
            case 1:
                url_userCenter = String.format(GiantConsts.Url.REQ_URL_FORGET_PASSWORD, url);
                break;
            case 7:
                break;
            case 8:

                url_userCenter = "http://203.0.113.72/tmp/athena_h5_test.html?";
                break;
            case 6:
                try {
                    // A missing str[0] throws ArrayIndexOutOfBoundsException, which is caught and
                    // keeps the default user-center URL; a null str[0] is formatted as "null".
                    url_userCenter = String.format(GiantConsts.Url.REQ_URL_SMS_RECEIVE, ("" + str[0]));
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                break;
            case 5:
                url_userCenter = GiantConsts.Url.REQ_URL_MOBILE_BINDINGS;
                break;
            case 4:
                url_userCenter = GiantConsts.Url.REQ_URL_MODIFY_PASSWORD;
                break;
            case 3:
                url_userCenter = GiantConsts.Url.REQ_URL_REAL_NAME;
                break;
            case 10:
                url_userCenter = GiantConsts.Url.REQ_URL_DELETE_ACCOUNT;
                break;
            case 11:
                url_userCenter = GiantConsts.Url.REQ_URL_MOBILE_VERIFY + "s=" + System.currentTimeMillis();
                break;
        }
        // The parameters begin with '&' directly after the base URL, e.g. case 0 gives
        // <base>s=<millis>&uid=<uid>&login_type=0|1|2&game_id=..., ending with &lang=.
        stringBuilder.append(url_userCenter)
                .append("&uid=").append(uid)
                .append("&login_type=").append(loginButtonList)
                .append("&game_id=").append(game_id)
                .append("&account_type=" + account_type)
                .append("&is_gp=").append(permitted)
                .append("&lang=").append(lang);


        IZTLibBase.getInstance().openAthenaBrowser(activity, stringBuilder.toString(), "0", "");
    }

    /**
     * Maps a web type to a label; 2 and anything above 7, including 8 to 11 used by gotoWebviewAc,
     * return "other".
     */
    public static String getwebType(int webType) {
        if (webType == 0) {
            return "UserCenter";
        } else if (1 == webType) {
            return "Password";
        } else if (3 == webType) {
            return "idcard-auth";
        } else if (4 == webType) {
            return "Password_changes";
        } else if (5 == webType) {
            return "bindPhone";
        } else if (6 == webType) {
            return "sms-receive";
        } else if (7 == webType) {
            return "overseas";
        } else {
            return "other";
        }
    }

    /**
     * Mirrors the account into preferences: uid and type as plain values, and view name, mobile
     * and account AES-encrypted. The gift entry is written only when the stored giftType string
     * equals the type, e.g. giftType "2" with type 2. The last-login entry always receives the
     * type.
     */
    public static void saveAccountIntoSP(Context context, AccountBean bean) {
        ZTSharedPrefs.putPair(context, GiantConsts.UserInfo.GIANT_USER_UID, bean.getUid());
        ZTSharedPrefs.putPair(context, GiantConsts.UserInfo.GIANT_USER_LEVEL, bean.getType());
        ZTSharedPrefs.putPair(context, GiantConsts.UserInfo.GIANT_USER_VIEW_NAME, AESUtils.encrypt(bean.getView_name()));
        ZTSharedPrefs.putPair(context, GiantConsts.UserInfo.GIANT_USER_MOBILE, AESUtils.encrypt(bean.getMobile()));
        ZTSharedPrefs.putPair(context, GiantConsts.UserInfo.GIANT_USER_ACCOUNT, AESUtils.encrypt(bean.getAccount()));
        String giftType = ZTSharedPrefs.getString(context, "giftType");
        if (TextUtils.equals(giftType, "" + bean.getType())) {
            ZTSharedPrefs.putPair(context, GiantConsts.UserInfo.GIANT_USER_GIF, "" + bean.getType());
        }
        ZTSharedPrefs.putPair(context, GiantConsts.UserInfo.GIANT_USER_LASTLOGIN, bean.getType());
    }

    /**
     * When the _OLD view name entry is non-empty, it is cleared, mobile and account are blanked,
     * and the name is stored encrypted under the current key. An empty old entry changes nothing,
     * so a second call does nothing.
     */
    public static void saveAccountIntoSPNullOld(Context context) {
        String oldname = ZTSharedPrefs.getString(context, GiantConsts.UserInfo.GIANT_USER_VIEW_NAME_OLD);
        if(!TextUtils.isEmpty(oldname)){
            ZTSharedPrefs.putPair(context, GiantConsts.UserInfo.GIANT_USER_VIEW_NAME_OLD, "");
            ZTSharedPrefs.putPair(context, GiantConsts.UserInfo.GIANT_USER_MOBILE, "");
            ZTSharedPrefs.putPair(context, GiantConsts.UserInfo.GIANT_USER_ACCOUNT, "");
            ZTSharedPrefs.putPair(context, GiantConsts.UserInfo.GIANT_USER_VIEW_NAME, AESUtils.encrypt(oldname));
        }

    }

    /**
     * Blanks uid, view name, mobile, account and onekeylogin_authcode, and sets the level to -1,
     * which gotoWebviewAc then sends as account_type.
     */
    public static void saveAccountIntoSPNull(Context context) {
        ZTSharedPrefs.putPair(context, GiantConsts.UserInfo.GIANT_USER_UID, "");
        ZTSharedPrefs.putPair(context, GiantConsts.UserInfo.GIANT_USER_LEVEL, -1);
        ZTSharedPrefs.putPair(context, GiantConsts.UserInfo.GIANT_USER_VIEW_NAME, "");
        ZTSharedPrefs.putPair(context, GiantConsts.UserInfo.GIANT_USER_MOBILE, "");
        ZTSharedPrefs.putPair(context, GiantConsts.UserInfo.GIANT_USER_ACCOUNT, "");
        ZTSharedPrefs.putPair(context, "onekeylogin_authcode", "");
    }

    public static void showToast(Context context, String msg) {
        ToastUtils.showToast(context, msg, Toast.LENGTH_SHORT);
    }

    // 获取插件中的styleable资源id
    public static int getStyleableId(Context context, String tag) {
        // getIdentifier returns 0 when no resource with that name and type exists in the context's
        // package.
        return context.getResources().getIdentifier(tag, "styleable", context.getPackageName());
    }

    // 获取插件中的attr资源id
    public static int getAttrId(Context context, String tag) {
        return context.getResources().getIdentifier(tag, "attr", context.getPackageName());
    }

    /**
     * Masks accounts of five or more characters as the first three characters, four asterisks and
     * the last two, e.g. "abcdefgh" becomes "abc****gh". Shorter accounts are shown whole, and an
     * empty one yields only the timeout notice.
     */
    public static String getVerificationInfo(String account) {
        if (!TextUtils.isEmpty(account)) {
            if (account.length() >= 5) {
                return "账号：" + account.substring(0, 3) + "****" + account.substring(account.length() - 2) + "登录已超时，请重新验证";
            } else {
                return account + "登录已超时，请重新验证";
            }
        }
        return "登录已超时，请重新验证";
    }

    /**
     * Uses the same masking as getVerificationInfo without the notice, and a default-account label
     * for empty input. "12345" becomes "123****45", so a five-character input comes out longer
     * than it went in.
     */
    public static String getFormatString(String account) {
        StringBuilder name = new StringBuilder();
        if (!TextUtils.isEmpty(account)) {
            if (account.length() >= 5) {
                name.append(account.substring(0, 3)).append("****").append(account.substring(account.length() - 2));
            } else {
                name.append(account);
            }
        } else {
            name.append("默认账号");
        }
        return name.toString();
    }

    /**
     * Delegates with -1 as the privacy-type extra.
     */
    public static void startIntentBase(Context context, Class<?> clazz, String mobile, String nationcode, boolean ifRegister) {
        startIntentBase(context, clazz, mobile, nationcode, ifRegister,-1);
    }

    /**
     * Starts clazz with the register flag, mobile, nation code and privacy type as extras for the
     * target activity to read.
     */
    public static void startIntentBase(Context context, Class<?> clazz, String mobile, String nationcode, boolean ifRegister,int type) {
        Intent intent = new Intent();
        intent.setClass(context, clazz);
        intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_MOBILE_ISREGISTER, ifRegister);
        intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_MOBILEACCOUNT, mobile);
        intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_NATIONCODE, nationcode);
        intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_PRIVACY_TYPE,type);
        context.startActivity(intent);
    }

    /**
     * Opens the privacy web activity with the page URL and the function type it should use.
     */
    @SuppressWarnings("static-access")
    public static void startIntentBase(Context context, String url, int webtype) {
        Intent intent = new Intent(context, GaPrivacyH5Activity.class);
        intent.putExtra(ZTBaseWebActivity.WEB_FUNCTIONTYPE, webtype);
        intent.putExtra(ZTBaseWebActivity.WEB_URL, url);
        context.startActivity(intent);
    }

    /**
     * function:auth更新成功，通知游戏
     *
     */
    public static void updateAuthCodeSendMsg(Context context, JSONObject obj, String authCode) throws JSONException {
        // The account is saved first, so the level read below reflects it only when that save took
        // the path that also writes preferences.
        onlyUpdateAuthCode(context, obj, authCode);
        int level = ZTSharedPrefs.getInt(context, GiantConsts.UserInfo.GIANT_USER_LEVEL);
        String uid = ZTSharedPrefs.getString(context, GiantConsts.UserInfo.GIANT_USER_UID);

        if (obj.has("channel_info")) {

            // An account level of 0 clears giant_visitor_login_info once channel data arrives.
            if (level == 0) {
                ZTSharedPrefs.putPair(context, "giant_visitor_login_info", "");
            }


            try {
                // optype is "" when absent or empty. Only "login" clears activities and sends
                // message 1; anything else sends bind message 33 without clearing, unlike
                // bindSuccessWithAccountBean, which clears in both branches.
                String optype = obj.has("optype") && !TextUtils.isEmpty(obj.getString("optype")) ? obj.getString("optype") : "";
                ZTMessage ztMessage = GiantConvert.getZTMessage((Activity) IZTLibBase.getInstance().getContext(), obj.getJSONObject("channel_info"));
                if ("login".equals(optype)) {
                    if (ZTBaseApplication.getInstance() != null) {
                        ZTBaseApplication.getInstance().clearActivity();
                    }
                    ZTLibGiant.getInstance().sendMessage(1, ztMessage);
                } else {
                    ZTLibGiant.sendThirdBindSuccessMessage(33, ztMessage);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            GLog.d("onBindSuccess  json is not included  channel_info");
        }
    }

    /**
     * Same save and level handling as updateAuthCodeSendMsg, but it always sends message 81
     * through IZTLibBase, with the caller's type added to the message. optype is only logged and
     * does not pick the message.
     */
    public static void callFuncUpdateAuthCodeSendMsg(Context context, JSONObject obj, String authCode,String type) throws JSONException {
        onlyUpdateAuthCode(context, obj, authCode);
        int level = ZTSharedPrefs.getInt(context, GiantConsts.UserInfo.GIANT_USER_LEVEL);

        if (obj.has("channel_info")) {

            if (level == 0) {
                ZTSharedPrefs.putPair(context, "giant_visitor_login_info", "");
            }


            try {
                String optype = obj.has("optype") && !TextUtils.isEmpty(obj.getString("optype")) ? obj.getString("optype") : "";
                Log.e("giant","optype "+optype);
                ZTMessage ztMessage = GiantConvert.getZTMessage((Activity) IZTLibBase.getInstance().getContext(), obj.getJSONObject("channel_info"));
                ztMessage.put("type",type);
                IZTLibBase.getInstance().sendMessage(81, ztMessage);

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            GLog.d("onBindSuccess  json is not included  channel_info");
        }
    }

    /**
     *
     * function:只更新card，不通知三方
     *
     * @param authCode_old 本地authcode
     */
    public static void onlyUpdateAuthCode(Context context, JSONObject obj, String authCode_old) throws JSONException {
        AccountBean mAccountBean;    //当前账号信息
        Gson mGson = new Gson();
        // A missing "account" key throws JSONException to the caller. The auth code prefers a
        // non-empty "authentication" field, then authCode_old. When both are absent, the bean
        // keeps whatever Gson parsed, and saveLoginAccountInfo omits an empty code.
        mAccountBean = mGson.fromJson(obj.get("account").toString(), AccountBean.class);
        mAccountBean.setToken(obj.optString("token"));
        if (obj.has("authentication") && !TextUtils.isEmpty(obj.getString("authentication"))) {
            mAccountBean.setAuthCode(obj.getString("authentication"));
        } else if (authCode_old != null) {
            mAccountBean.setAuthCode(authCode_old);
        }
        saveLoginAccountInfo(context, mAccountBean);
    }
}
