/*
 * Runs mail flows without a UI: sending a verification code, logging in by code or by account and
 * password, and binding a mail to the current user. Each method builds form parameters and headers
 * through GiantRequest, then posts them asynchronously with ZTHttpService. sendMailCode reports
 * every outcome as message 81, with errcode 0, -1 or -4. The login methods pass success to
 * GiantUtil.loginSuccessData and failures to sendGiantMessage. The bind flow reads the stored uid
 * and its auth code from the DB, and on success updates the stored auth through GiantUtil.
 */
package com.evvenia.gup.mvpmodel;

import android.app.Activity;
import android.text.TextUtils;

import com.evvenia.gup.ZTLibGiant;
import com.evvenia.gup.api.GiantInvocation;
import com.evvenia.gup.api.GiantRequestApi;
import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.common.GiantRequest;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.net.ResponseCallback;
import com.evvenia.gup.sqlDb.DBManager;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.log.GiantSDKLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 邮箱无 UI 的 Model
 */
public class EmailNoUiModel {

    /**
     * This tag is combined with the method name in each log tag, e.g.
     * "EmailNoUiModelsendMailCode".
     */
    private final String TAG = "EmailNoUiModel";
    /**
     * The single instance is created when the class loads; the private constructor keeps
     * getSingle() as the only way to reach it.
     */
    private static final EmailNoUiModel SINGLE = new EmailNoUiModel();

    private EmailNoUiModel() {
    }

    public static EmailNoUiModel getSingle() {
        return SINGLE;
    }

    // 发送邮箱验证码
    public void sendMailCode(String mail, final String type) {
        // The type is sent as given; only the "bind-mail" type also sends the current user's auth
        // code.
        Map<String, Object> params = new HashMap<>();
        params.put("mail", mail);
        params.put("type", type);
        String authCode = "";
        try {
            // The auth code comes from the DB, keyed by the uid stored in shared prefs; any
            // failure is printed and leaves authCode empty, so the request still goes out without
            // a token.
            if (TextUtils.equals("bind-mail", type)) {
                String uid = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), GiantConsts.UserInfo.GIANT_USER_UID);
                authCode = DBManager.getInstance(IZTLibBase.getInstance().getContext()).queryAuthCode(uid);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        // An empty auth code is turned into null so that requestHeader omits Authentication; this
        // call uses UI invocation, so no X-API header is sent.
        ZTHttpService
                .post()
                .url(GiantConsts.Url.REQ_URL_POST_MAIL_CAPTCHAS)
                .addParams(params)
                .addHeader(GiantRequest.requestHeader(TextUtils.isEmpty(authCode) ? null : authCode))
                .enqueue(new ResponseCallback() {
                    @Override
                    public void onSuccess(int code, JSONObject jsonObject, String auth) {
                        try {
                            GiantSDKLog.getInstance().d(TAG + "sendMailCode", "statusCode:" + code + ",jsonObject:" + jsonObject);
                            // The response must contain lock_time; if it is missing, getString
                            // throws and the catch below reports errcode -1 instead of success.
                            String lockTime = jsonObject.getString("lock_time");
                            JSONObject data = new JSONObject();
                            data.put("lockTime", lockTime);
                            ZTMessage msg = new ZTMessage();
                            msg.errcode = 0;
                            msg.put("type", "sendMailCode");
                            msg.put("msg", data);
                            // All outcomes use message id 81 with type "sendMailCode"; listeners
                            // tell them apart by errcode: 0 for success, -1 for a server or parse
                            // error, -4 for a network error.
                            IZTLibBase.getInstance().sendMessage(81, msg);
                        } catch (Exception e) {
                            // Building or sending the error message can itself throw, so a second
                            // failure is only logged and no message reaches listeners.
                            try {
                                GiantSDKLog.getInstance().d(TAG + "sendMailCode", "解析数据异常：" + e.getMessage());
                                JSONObject data = new JSONObject();
                                data.put("error", e.getMessage());
                                ZTMessage msg = new ZTMessage();
                                msg.errcode = -1;
                                msg.put("type", "sendMailCode");
                                msg.put("msg", data);
                                IZTLibBase.getInstance().sendMessage(81, msg);
                            } catch (Exception e1) {
                                GiantSDKLog.getInstance().d(TAG + "sendMailCode", "onSuccess,传递error异常：" + e1.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onNetErrorResponse(Throwable error) {
                        try {
                            GiantSDKLog.getInstance().d(TAG + "sendMailCode", "onNetErrorResponse：" + error.getMessage());
                            JSONObject data = new JSONObject();
                            data.put("error", GiantRequestApi.getNetError(error));
                            ZTMessage msg = new ZTMessage();
                            // Network errors use -4, while server failures and parse errors use
                            // -1.
                            msg.errcode = -4;
                            msg.put("type", "sendMailCode");
                            msg.put("msg", data);
                            IZTLibBase.getInstance().sendMessage(81, msg);
                        } catch (Exception e) {
                            GiantSDKLog.getInstance().d(TAG + "sendMailCode", "onFailure,传递error异常：" + e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        try {
                            GiantSDKLog.getInstance().d(TAG + "sendMailCode", "onFailure：" + code + ",content：" + msg);
                            JSONObject data = new JSONObject();
                            data.put("error", msg);
                            ZTMessage msgObj = new ZTMessage();
                            msgObj.errcode = -1;
                            msgObj.put("type", "sendMailCode");
                            msgObj.put("msg", data);
                            IZTLibBase.getInstance().sendMessage(81, msgObj);
                        } catch (Exception e) {
                            GiantSDKLog.getInstance().d(TAG + "sendMailCode", "onFailure,传递error异常：" + e.getMessage());
                        }
                    }
                });
    }

    public void sendMailCode(String mail) {
        // The one-argument form always asks for a "register" code.
        sendMailCode(mail, "register");
    }

    public void mailCaptchaLogin(String mail, String captcha) {
        Map<String, Object> params = new HashMap<>();
        params.put("mail", mail);
        params.put("captcha", captcha);
        // The platform value is turned into a string and sent as channel_id only when that string
        // is not empty.
        String platform = "" + IZTLibBase.getInstance().getPlatform();
        if (!TextUtils.isEmpty(platform))
            params.put("channel_id", platform);

        // This assumes getUserInfo() returns a map; ad_id is sent only when config.ad_id has a
        // value.
        String adId = IZTLibBase.getUserInfo().get("config.ad_id");
        if (!TextUtils.isEmpty(adId))
            params.put("ad_id", adId);

        params.put("channel_login", GiantRequest.CHANNEL_LOGIN);
        // This login uses INTERFACE invocation, so the header carries X-API: 1 and no
        // Authentication token.
        ZTHttpService
                .post()
                .url(GiantConsts.Url.REQ_URL_POST_MAIL_AUTH)
                .addParams(params)
                .addHeader(GiantRequest.requestHeader(GiantInvocation.INTERFACE, null))
                .enqueue(new ResponseCallback() {
                    @Override
                    public void onSuccess(int code, JSONObject jsonObject, String auth) {

                        GiantSDKLog.getInstance().d(TAG + "mailCaptchaLogin", "statusCode:" + code + ",jsonObject:" + jsonObject);
                        if (TextUtils.isEmpty(jsonObject.toString())) {
                            ZTLibGiant.sendGiantMessage(-1, "data is null");
                            return;
                        }

                        // The SDK context must be an Activity here, or the cast throws inside the
                        // callback.
                        GiantUtil.loginSuccessData(GiantInvocation.INTERFACE, (Activity) IZTLibBase.getInstance().getContext(), jsonObject, auth);
                    }

                    @Override
                    public void onNetErrorResponse(Throwable error) {
                        ZTLibGiant.sendGiantMessage(-4, GiantRequestApi.getNetError(error));
                    }

                    @Override
                    public void onFailure(int code, String content) {
                        GiantSDKLog.getInstance().d(TAG + "mailCaptchaLogin", "onFailure：" + code + ",content：" + content);
                        ZTLibGiant.sendGiantMessage(-1, content);
                    }
                });
    }

    public void mailPassWordLogin(String account, String password) {
        Map<String, Object> params = new HashMap<>();
        params.put("account", account);
        params.put("password", password);

        String platform = "" + IZTLibBase.getInstance().getPlatform();
        if (!TextUtils.isEmpty(platform))
            params.put("channel_id", platform);

        String adId = IZTLibBase.getUserInfo().get("config.ad_id");
        if (!TextUtils.isEmpty(adId))
            params.put("ad_id", adId);

        params.put("channel_login", GiantRequest.CHANNEL_LOGIN);
        // Account and password go to the general login URL; the header is built with UI invocation
        // (no X-API), although success is still handled as an INTERFACE login.
        ZTHttpService
                .post()
                .url(GiantConsts.Url.REQ_URL_POST_LOGIN)
                .addParams(params)
                .addHeader(GiantRequest.requestHeader(null))
                .enqueue(new ResponseCallback() {
                    @Override
                    public void onSuccess(int code, JSONObject jsonObject, String auth) {
                        GiantSDKLog.getInstance().d(TAG + "mailPassWordLogin", "onSuccess，statusCode:" + code + ",jsonObject:" + jsonObject);
                        if (TextUtils.isEmpty(jsonObject.toString())) {
                            ZTLibGiant.sendGiantMessage(-1, "data is null");
                            return;
                        }
                        GiantUtil.loginSuccessData(GiantInvocation.INTERFACE, (Activity) IZTLibBase.getInstance().getContext(), jsonObject, auth);
                    }

                    @Override
                    public void onNetErrorResponse(Throwable error) {
                        ZTLibGiant.sendGiantMessage(-4, GiantRequestApi.getNetError(error));
                    }

                    @Override
                    public void onFailure(int code, String content) {
                        GiantSDKLog.getInstance().d(TAG + "mailPassWordLogin", "onFailure，statusCode：" + code + ",content:" + content);
                        ZTLibGiant.sendGiantMessage(-1, content);
                    }
                });
    }

    // 绑定邮箱
    public void mailCaptchaBind(String mail, String captcha) {
        // The bind needs a stored uid and its DB auth code; the parameters match the code login,
        // plus the user's token in the header.
        Map<String, Object> params = new HashMap<>();
        params.put("mail", mail);
        params.put("captcha", captcha);
        String platform = "" + IZTLibBase.getInstance().getPlatform();
        if (!TextUtils.isEmpty(platform))
            params.put("channel_id", platform);


        String adId = IZTLibBase.getUserInfo().get("config.ad_id");
        if (!TextUtils.isEmpty(adId))
            params.put("ad_id", adId);

        params.put("channel_login", GiantRequest.CHANNEL_LOGIN);
        // The same uid fills the uid part of the bind URL and keys the auth code lookup, so both
        // must refer to the same user.
        final String uid = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), GiantConsts.UserInfo.GIANT_USER_UID);
        // Unlike sendMailCode, this lookup is not wrapped in a try, so a DB failure propagates to
        // the caller before any request is sent.
        String authCode = DBManager.getInstance(IZTLibBase.getInstance().getContext()).queryAuthCode(uid);

        ZTHttpService
                .post()
                .url(GiantUtil.replaceUrlUID(GiantConsts.Url.REQ_URL_POST_MAIL_BIND, uid))
                .addParams(params)
                .addHeader(GiantRequest.requestHeader(authCode))
                .enqueue(new ResponseCallback() {
                    @Override
                    public void onSuccess(int code, JSONObject jsonObject, String auth) {
                        GiantSDKLog.getInstance().d(TAG + "mailCaptchaBind", "statusCode:" + code + ",jsonObject:" + jsonObject);
                        // 游客绑定成功后清除游客登录信息
                        if (ZTSharedPrefs.getInt(IZTLibBase.getInstance().getContext(), GiantConsts.UserInfo.GIANT_USER_LEVEL)
                                == 0) {
                            ZTSharedPrefs.putPair(IZTLibBase.getInstance().getContext(), "giant_visitor_login_info", "");
                        }
                        // Visitor login info is cleared before the auth update; if the update
                        // throws, the error is only printed and no message is sent.
                        try {
                            GiantUtil.updateAuthCodeSendMsg(IZTLibBase.getInstance().getContext(), jsonObject, auth);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onNetErrorResponse(Throwable error) {
                        // Network errors are reported as bind failures with code -1, the same code
                        // as server failures, with the network error text as the message.
                        String strNetMsg = GiantRequestApi.getNetError(error);
                        //上报绑定失败消息
                        ZTLibGiant.sendThirdBindFailureMessage(-1, strNetMsg);
                    }

                    @Override
                    public void onFailure(int code, String content) {
                        GiantSDKLog.getInstance().d(TAG + "mailCaptchaBind", "onFailure：" + code + ",content：" + content);
                        //上报绑定失败消息
                        ZTLibGiant.sendThirdBindFailureMessage(-1, content);
                    }
                });
    }

}
