/*
 * Sends passport login, mobile registration and SMS captcha requests. passportLogin and
 * mobileRegister add their fields to the shared channel parameters and go through the base
 * request, so a returned account is handed to loginSuccessData. getVerifierCode posts its own
 * request without channel fields and answers the game only through message 81, built by reply.
 * Optional values such as nation code are sent only when non-empty.
 */
package com.evvenia.gup.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.evvenia.gup.api.GiantInvocation;
import com.evvenia.gup.api.GiantRequestApi;
import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.common.GiantRequest;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.net.ResponseCallback;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 账号密码登录、手机号注册登录与短信验证码
 */
public class LoginRegisterPresenter extends BaseLoginPresenter {

    public void passportLogin(GiantInvocation invocation, String account, String password, String nationCode,
                              String captcha, Activity activity, GiantRequestApi.NetCallback callback) {
        Map<String, Object> params = channelParams();
        params.put("account", account);
        params.put("password", password);
        putIfPresent(params, "nationcode", nationCode);
        putIfPresent(params, "captcha", captcha);
        // No auth code exists yet, so the header is built without one. onLogin then receives the
        // server's authentication value, if any.
        request(invocation, GiantConsts.Url.REQ_URL_POST_LOGIN, params, null, activity, callback);
    }

    public void mobileRegister(GiantInvocation invocation, String mobile, String captcha, String nationCode,
                               GiantRequestApi.NetCallback callback) {
        Map<String, Object> params = channelParams();
        params.put("mobile", mobile);
        // captcha is always sent here, even when empty, unlike in passportLogin.
        params.put("captcha", captcha);
        putIfPresent(params, "nationcode", nationCode);
        // No activity is passed, so the base request uses the library's current activity for
        // notifications.
        request(invocation, GiantConsts.Url.REQ_URL_POST_REGISTER, params, null, null, callback);
    }

    /** 短信验证码，结果以 what 81 sendMobileCode 回复：lockTime，或 -1 服务器错误、-4 网络错误 */
    public void getVerifierCode(final GiantInvocation invocation, String mobile, String smsType, String nationCode) {
        // Unlike the login requests, no channel parameters are added here.
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("type", smsType);
        putIfPresent(params, "nationcode", nationCode);
        ZTHttpService.post().url(GiantConsts.Url.REQ_URL_POST_SMS_CAPTCHAS).addParams(params)
                .addHeader(GiantRequest.requestHeader(invocation, null))
                .enqueue(new ResponseCallback() {
                    @Override
                    public void onSuccess(int code, JSONObject data, String authentication) {
                        // Success needs a lock_time field. With {"lock_time":60} the game gets
                        // errcode 0 and lockTime "60". Without it, the game gets errcode -1 and
                        // lockTime "", because optString defaults to empty.
                        reply(data.has("lock_time") ? 0 : -1, "lockTime", data.optString("lock_time"));
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        // Server failures report errcode -1 with the server's message under error.
                        reply(-1, "error", message);
                    }

                    @Override
                    public void onNetErrorResponse(Throwable error) {
                        // -4 marks network errors, so they can be told apart from the -1 of server
                        // errors.
                        reply(-4, "error", GiantRequestApi.getNetError(error));
                    }
                });
    }

    /**
     * Sends message 81 to the library with the errcode, type sendMobileCode, and msg holding one
     * key-value pair. For example, reply(-4, "error", t) gives msg {"error":t}.
     */
    private static void reply(int errcode, String key, String value) {
        try {
            JSONObject data = new JSONObject();
            data.put(key, value);
            ZTMessage msg = new ZTMessage();
            msg.errcode = errcode;
            msg.put("type", "sendMobileCode");
            msg.put("msg", data);
            IZTLibBase.getInstance().sendMessage(81, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null and empty values both skip the put.
     */
    private static void putIfPresent(Map<String, Object> params, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }

    @Override
    void onLogin(GiantInvocation invocation, Activity activity, JSONObject data, String authCode) {
        // New logins go to loginSuccessData, while the switch presenter uses loginAutoOrSwitchData
        // for the same kind of account data.
        GiantUtil.loginSuccessData(invocation, activity, data, authCode);
    }
}
