/*
 * Wraps the account-binding endpoints for the user whose uid is saved in shared preferences. Each
 * request method gathers channel and ad ids plus its own fields, looks up the auth code stored in
 * the database for that uid, and posts to a URL with the uid substituted in. Results never come
 * back as return values: every outcome is broadcast as message 81 through IZTLibBase.sendMessage,
 * carrying a "type" naming the method and a "msg" JSON object. Success sends errcode 0, and both
 * failure paths go through sendFailureMsg or sendThrowableMsg, which send errcode -1 in the same
 * shape. The remaining methods build user-center and cancellation URLs from stored settings and
 * return them directly.
 */
package com.evvenia.gup.api;

import android.content.Context;
import android.text.TextUtils;

import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.common.GiantRequest;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.net.ResponseCallback;
import com.evvenia.gup.sharesdk.MShareSDK;
import com.evvenia.gup.sqlDb.DBManager;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTException;
import com.quadania.mobileappsdk.common.ZTGiantTools;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.log.GiantSDKLog;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 这里定义了SDK的使用到的API
 */
public class GiantSDKOverseasApi {
    /**
     * Prefix for log tags; each request method appends its own name to it.
     */
    private static final String TAG = "GiantSDkOverseasApi";

    /**
     * 获取绑定列表
     */
    public static void bindList() {
        // The response arrives later as message 81 typed "bindList", so callers must listen for
        // that message rather than expect a result here.
        Map<String, Object> map = new HashMap<>();
        // Concatenating with "" turns the platform value into a string before it is sent as
        // channel_id.
        String userPlatform = "" + IZTLibBase.getInstance().getPlatform();
        if (!TextUtils.isEmpty(userPlatform)) {
            map.put("channel_id", userPlatform);
        }
        // ad_id is added only when the user-info config holds a non-empty value.
        String adId = IZTLibBase.getUserInfo().get("config.ad_id");
        if (!TextUtils.isEmpty(adId)) {
            map.put("ad_id", adId);
        }
        // The same stored uid scopes the auth code lookup and is placed into the endpoint URL, so
        // both refer to one account.
        String uid = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), GiantConsts.UserInfo.GIANT_USER_UID);
        String authCode = DBManager.getInstance(IZTLibBase.getInstance().getContext()).queryAuthCode(uid);
        String url = GiantUtil.replaceUrlUID(GiantConsts.Url.REQ_URL_POST_BINDING_LIST, uid);
        // Posts asynchronously with the auth code as a request header; exactly one of the callback
        // methods below reports the outcome.
        ZTHttpService.post().url(url).addParams(map).addHeader(GiantRequest.requestHeader(authCode)).enqueue(new ResponseCallback() {
            @Override
            public void onSuccess(int i, JSONObject jsonObject, String s) {
                GiantSDKLog.getInstance().d(TAG + "bindList", "statusCode:" + i + ",jsonObject:" + jsonObject);
                // On success the raw response body is forwarded unchanged under "msg" with errcode
                // 0.
                ZTMessage ztMessage = new ZTMessage();
                ztMessage.errcode = 0;
                ztMessage.put("type", "bindList");
                ztMessage.put("msg", jsonObject);
                IZTLibBase.getInstance().sendMessage(81, ztMessage);
            }

            @Override
            public void onNetErrorResponse(Throwable ex) {
                // Transport errors are mapped to a ZTException label by sendThrowableMsg.
                sendThrowableMsg(ex, "bindList");
            }

            @Override
            public void onFailure(int statusCode, String rtnMsg, JSONObject body) {
                // Appending "" turns a null server message into the text "null" before it is
                // stored under "error".
                sendFailureMsg(rtnMsg + "", "bindList");
            }

            @Override
            public void onFailure(int statusCode, String rtnMsg) {
                sendFailureMsg(rtnMsg + "", "bindList");
            }
        });
    }

    /**
     * 发送换绑邮箱验证码
     */
    public static void sendChangeMailCode() {
        // Same request shape as bindList plus a fixed type of "change-mail"; the outcome is
        // broadcast as message 81 typed "sendChangeMailCode".
        Map<String, Object> map = new HashMap<>();
        String userPlatform = "" + IZTLibBase.getInstance().getPlatform();
        if (!TextUtils.isEmpty(userPlatform)) {
            map.put("channel_id", userPlatform);
        }
        String adId = IZTLibBase.getUserInfo().get("config.ad_id");
        if (!TextUtils.isEmpty(adId)) {
            map.put("ad_id", adId);
        }
        map.put("type", "change-mail");
        String uid = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), GiantConsts.UserInfo.GIANT_USER_UID);
        String authCode = DBManager.getInstance(IZTLibBase.getInstance().getContext()).queryAuthCode(uid);
        String url = GiantUtil.replaceUrlUID(GiantConsts.Url.REQ_URL_POST_CHANGE_MAIL_CAPTCHAS, uid);
        ZTHttpService.post().url(url).addParams(map).addHeader(GiantRequest.requestHeader(authCode)).enqueue(new ResponseCallback() {
            @Override
            public void onSuccess(int i, JSONObject jsonObject, String s) {
                GiantSDKLog.getInstance().d(TAG + "sendChangeMailCode", "statusCode:" + i + ",jsonObject:" + jsonObject);
                ZTMessage ztMessage = new ZTMessage();
                ztMessage.errcode = 0;
                ztMessage.put("type", "sendChangeMailCode");
                ztMessage.put("msg", jsonObject);
                IZTLibBase.getInstance().sendMessage(81, ztMessage);
            }

            @Override
            public void onNetErrorResponse(Throwable ex) {
                sendThrowableMsg(ex, "sendChangeMailCode");
            }

            @Override
            public void onFailure(int statusCode, String rtnMsg, JSONObject body) {
                sendFailureMsg(rtnMsg + "", "sendChangeMailCode");
            }

            @Override
            public void onFailure(int statusCode, String rtnMsg) {
                sendFailureMsg(rtnMsg + "", "sendChangeMailCode");
            }
        });
    }

    /**
     * 获取邮箱解绑key
     */
    public static void getMailKey(String captcha) {
        // Same request shape as bindList plus the caller's captcha; the outcome is broadcast as
        // message 81 typed "getMailKey".
        Map<String, Object> map = new HashMap<>();
        String userPlatform = "" + IZTLibBase.getInstance().getPlatform();
        if (!TextUtils.isEmpty(userPlatform)) {
            map.put("channel_id", userPlatform);
        }
        String adId = IZTLibBase.getUserInfo().get("config.ad_id");
        if (!TextUtils.isEmpty(adId)) {
            map.put("ad_id", adId);
        }
        map.put("captcha", captcha);
        String uid = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), GiantConsts.UserInfo.GIANT_USER_UID);
        String authCode = DBManager.getInstance(IZTLibBase.getInstance().getContext()).queryAuthCode(uid);
        String url = GiantUtil.replaceUrlUID(GiantConsts.Url.REQ_URL_POST_CHANGE_MAIL_KEYS, uid);
        ZTHttpService.post().url(url).addParams(map).addHeader(GiantRequest.requestHeader(authCode)).enqueue(new ResponseCallback() {
            @Override
            public void onSuccess(int i, JSONObject jsonObject, String s) {
                GiantSDKLog.getInstance().d(TAG + "getMailKey", "statusCode:" + i + ",jsonObject:" + jsonObject);
                ZTMessage ztMessage = new ZTMessage();
                ztMessage.errcode = 0;
                ztMessage.put("type", "getMailKey");
                ztMessage.put("msg", jsonObject);
                IZTLibBase.getInstance().sendMessage(81, ztMessage);
            }

            @Override
            public void onNetErrorResponse(Throwable ex) {
                sendThrowableMsg(ex, "getMailKey");
            }

            @Override
            public void onFailure(int statusCode, String rtnMsg, JSONObject body) {
                sendFailureMsg(rtnMsg + "", "getMailKey");
            }

            @Override
            public void onFailure(int statusCode, String rtnMsg) {
                sendFailureMsg(rtnMsg + "", "getMailKey");
            }
        });
    }

    /**
     * 邮箱换绑
     */
    public static void changeMailBind(String changeMobileKey, String mail, String captcha) {
        // Sends the key, new mail and captcha together; unlike the earlier calls, a success is
        // handed to GiantUtil.callFuncUpdateAuthCodeSendMsg with the callback's third argument
        // instead of being forwarded directly.
        Map<String, Object> map = new HashMap<>();
        String userPlatform = "" + IZTLibBase.getInstance().getPlatform();
        if (!TextUtils.isEmpty(userPlatform)) {
            map.put("channel_id", userPlatform);
        }
        String adId = IZTLibBase.getUserInfo().get("config.ad_id");
        if (!TextUtils.isEmpty(adId)) {
            map.put("ad_id", adId);
        }
        map.put("change_mobile_key", changeMobileKey);
        map.put("mail", mail);
        map.put("captcha", captcha);
        String uid = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), GiantConsts.UserInfo.GIANT_USER_UID);
        String authCode = DBManager.getInstance(IZTLibBase.getInstance().getContext()).queryAuthCode(uid);
        String url = GiantUtil.replaceUrlUID(GiantConsts.Url.REQ_URL_POST_MAIL_CHANGES, uid);
        ZTHttpService.post().url(url).addParams(map).addHeader(GiantRequest.requestHeader(authCode)).enqueue(new ResponseCallback() {
            @Override
            public void onSuccess(int i, JSONObject jsonObject, String s) {
                GiantSDKLog.getInstance().d(TAG + "changeMailBind", "statusCode:" + i + ",jsonObject:" + jsonObject);
                try {
                    // Any throwable while processing the success body is reported as an errcode -1
                    // message typed "changeMailBind", so listeners still learn of the failure.
                    GiantUtil.callFuncUpdateAuthCodeSendMsg(IZTLibBase.getInstance().getContext(), jsonObject, s, "changeMailBind");
                } catch (Throwable throwable) {
                    sendThrowableMsg(throwable, "changeMailBind");
                }
            }

            @Override
            public void onNetErrorResponse(Throwable ex) {
                sendThrowableMsg(ex, "changeMailBind");
            }

            @Override
            public void onFailure(int statusCode, String rtnMsg, JSONObject body) {
                sendFailureMsg(rtnMsg + "", "changeMailBind");
            }

            @Override
            public void onFailure(int statusCode, String rtnMsg) {
                sendFailureMsg(rtnMsg + "", "changeMailBind");
            }
        });
    }

    /**
     * gup登录解绑接口
     *
     * @param type type类型
     */
    public static void unBindGupType(int type, String loginData) {
        Map<String, Object> map = new HashMap<>();
        // Adds the share platform's app_id to the login JSON; if loginData cannot be parsed, the
        // exception is printed and the original string is sent unchanged.
        try {
            JSONObject jsonObject = new JSONObject(loginData);
            jsonObject.put("app_id", MShareSDK.getInstance().getmPlatform().getMarsPlatform("MAppID"));
            loginData = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // A failure reading the platform only leaves channel_id out; the request still goes
            // ahead.
            map.put("channel_id", "" + IZTLibBase.getInstance().getPlatform());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        map.put("login_data", loginData);
        try {
            // Initialises the HTTP client from the current activity's application; any failure is
            // ignored and the post is attempted anyway.
            ZTHttpService.initZtHttpClient(null, IZTLibBase.getInstance().getActivity().getApplication());
        } catch (Throwable ignored) {
        }
        // type goes out as an int while channel_login is the string "1".
        map.put("type", type);
        map.put("channel_login", "1");
        String uid = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), GiantConsts.UserInfo.GIANT_USER_UID);
        String authCode = DBManager.getInstance(IZTLibBase.getInstance().getContext()).queryAuthCode(uid);
        String url = GiantUtil.replaceUrlUID(GiantConsts.Url.REQ_URL_POST_THIRD_UNBINDINGS, uid);
        ZTHttpService.post().url(url).addParams(map).addHeader(GiantRequest.requestHeader(authCode)).enqueue(new ResponseCallback() {
            @Override
            public void onSuccess(int statusCode, JSONObject body, String authCode) {
                GiantSDKLog.getInstance().d(TAG + "unBindGupType", "statusCode:" + statusCode + ",jsonObject:" + body);
                try {
                    GiantUtil.callFuncUpdateAuthCodeSendMsg(IZTLibBase.getInstance().getContext(), body, authCode, "unBindGupType");
                } catch (Throwable throwable) {
                    sendThrowableMsg(throwable, "unBindGupType");
                }
            }

            @Override
            public void onNetErrorResponse(Throwable ex) {
                sendThrowableMsg(ex, "unBindGupType");
            }

            @Override
            public void onFailure(int statusCode, String rtnMsg, JSONObject body) {
                sendFailureMsg(rtnMsg + "", "unBindGupType");
            }

            @Override
            public void onFailure(int statusCode, String rtnMsg) {
                sendFailureMsg(rtnMsg + "", "unBindGupType");
            }
        });
    }

    /**
     * 获取个人中心的URL包含参数
     *
     * @param context Context
     * @return String 个人中心url
     */
    public static String getUserCenterUrl(Context context) {
        // Delegates with the user-center base URL; getUrlAndParam adds every query parameter.
        return getUrlAndParam(context, GiantConsts.Url.REQ_URL_POST_ABD_USERCENTER);
    }

    /**
     * 获取注销账号的URL包含参数
     *
     * @param context Context
     * @return String 注销账号url
     */
    public static String getUserCancelUrl(Context context) {
        StringBuilder urlParam = new StringBuilder();
        try {
            // The base constant is followed directly by login_type with no separator, so it must
            // already end with whatever begins the query string.
            String loginButtonList = IZTLibBase.getUserInfo().get("config.login_button_list");
            String language = ZTSharedPrefs.getString(context, ZTConsts.SharePreferenceParams.EVVENIA_BASE_LANGUAGE);
            // A missing language or the stored Chinese setting both become "zh-CN"; any other
            // value is sent as stored, e.g. "en" gives lang=en.
            if (TextUtils.isEmpty(language) || ZTConsts.SharePreferenceParams.EVVENIA_LANGUAGE_ZH.equals(language)) {
                language = "zh-CN";
            }
            urlParam.append(GiantConsts.Url.REQ_URL_POST_ABD_DESTROY)
                    .append("login_type=" + loginButtonList)
                    .append("&").append("lang=" + language)
                    .append("&").append("action=cancel");
        } catch (Throwable e) {
            // If reading a setting throws, nothing has been appended yet and an empty string is
            // returned.
            e.printStackTrace();
        }
        GiantSDKLog.getInstance().d(TAG, "getUserCancelUrl--->" + urlParam.toString());
        return urlParam.toString();
    }

    /**
     * Appends game, account, login, language, gift and region parameters directly to the given
     * base, which must already end with the query separator; an exception while reading settings
     * yields an empty string.
     */
    public static String getUrlAndParam(Context context, String urlAndParam) {
        StringBuilder urlParam = new StringBuilder();
        try {
            String bestType = ZTSharedPrefs.getString(context, "bestType");
            String giftType = ZTSharedPrefs.getString(context, "giftType");
            String gameId = ZTSharedPrefs.getString(context, "game_id");
            // account_type is the stored int user level turned into text.
            String accountType = ZTSharedPrefs.getInt(context, GiantConsts.UserInfo.GIANT_USER_LEVEL) + "";
            String tempGiftType = ZTSharedPrefs.getString(context, "giftType");
            String defaultGiftType = ZTSharedPrefs.getString(context, GiantConsts.UserInfo.GIANT_USER_GIF);
            // TextUtils.equals is also true when both values are null, so missing gift and default
            // gift types give "-1" too. Example: stored "3" with default "3" gives gifttype=-1,
            // while "5" against "3" gives gifttype=5.
            if (TextUtils.equals(tempGiftType, defaultGiftType)) {
                giftType = "-1"; //与默认值相同时传-1
            }
            String loginButtonList = IZTLibBase.getUserInfo().get("config.login_button_list");
            String language = ZTSharedPrefs.getString(context, ZTConsts.SharePreferenceParams.EVVENIA_BASE_LANGUAGE);
            if (TextUtils.isEmpty(language) || ZTConsts.SharePreferenceParams.EVVENIA_LANGUAGE_ZH.equals(language)) {
                language = "zh-CN";
            }
            // is_gp is "1" when ZTGiantTools.isOverseas() reports true, otherwise "0".
            String isGp = ZTGiantTools.isOverseas() ? "1" : "0";
            urlParam.append(urlAndParam)
                    .append("game_id=" + gameId)
                    .append("&").append("account_type=" + accountType)
                    .append("&").append("login_type=" + loginButtonList)
                    .append("&").append("lang=" + language)
                    .append("&").append("besttype=" + bestType)
                    .append("&").append("gifttype=" + giftType)
                    .append("&").append("is_gp=" + isGp);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        GiantSDKLog.getInstance().d(TAG, "getUserCenterUrl--->" + urlParam.toString());
        return urlParam.toString();
    }


    /**
     * Wraps a server-side failure as message 81 with errcode -1 and {"error": rtnMsg} under "msg",
     * the same shape as a success, so listeners parse one format.
     */
    public static void sendFailureMsg(String rtnMsg, String type) {
        ZTMessage ztMessage = new ZTMessage();
        ztMessage.errcode = -1;
        ztMessage.put("type", type);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("error", rtnMsg);
        } catch (Throwable ignored) {
        }
        ztMessage.put("msg", jsonObject);
        IZTLibBase.getInstance().sendMessage(81, ztMessage);
    }

    /**
     * Reports a transport or processing error as message 81 with errcode -1, with a ZTException
     * label under "error" in place of the exception itself.
     */
    public static void sendThrowableMsg(Throwable throwable, String type) {
        // A null or non-I/O throwable keeps this RuntimeException label.
        String errorType = ZTException.RuntimeException;
        try {
            if (throwable != null) {
                // Order matters: ConnectException is a SocketException and every type tested is an
                // IOException, so narrower types come first; a ConnectException therefore gets the
                // ConnectException label, not the SocketException one.
                if (throwable instanceof SocketTimeoutException) {
                    errorType = ZTException.SocketTimeoutException;
                } else if (throwable instanceof ConnectException) {
                    errorType = ZTException.ConnectException;
                } else if (throwable instanceof SocketException) {
                    errorType = ZTException.SocketException;
                } else if (throwable instanceof UnknownHostException) {
                    errorType = ZTException.UnknownHostException;
                } else if (throwable instanceof IOException) {
                    errorType = ZTException.IOException;
                }
            }
        } catch (Throwable ignored) {
        }
        ZTMessage ztMessage = new ZTMessage();
        ztMessage.errcode = -1;
        ztMessage.put("type", type);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("error", errorType);
        } catch (Throwable ignored) {
        }
        ztMessage.put("msg", jsonObject);
        IZTLibBase.getInstance().sendMessage(81, ztMessage);
    }

}
