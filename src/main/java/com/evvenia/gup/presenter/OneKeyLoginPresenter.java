/*
 * Exchanges a carrier token for an account: oneKeyLogin posts the type, app id and carrier token
 * to the one-key login URL. On success onLogin stores the auth code under onekeylogin_authcode,
 * then passes the result to GiantUtil.loginSuccessData.
 */
package com.evvenia.gup.presenter;

import android.app.Activity;

import com.evvenia.gup.api.GiantInvocation;
import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.common.GiantUtil;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;

import org.json.JSONObject;

import java.util.Map;

/**
 * 本机号码一键登录：运营商给出的令牌换取账号
 */
public class OneKeyLoginPresenter extends BaseLoginPresenter {

    public void oneKeyLogin(GiantInvocation invocation, String type, String appId, String token) {
        // The token is sent as isp_token beside type and app_id, on top of channelParams();
        // request gets null for both its activity and its callback here.
        Map<String, Object> params = channelParams();
        params.put("type", type);
        params.put("app_id", appId);
        params.put("isp_token", token);
        request(invocation, GiantConsts.Url.REQ_URL_POST_ONEKEY_LOGIN, params, null, null, null);
    }

    @Override
    void onLogin(GiantInvocation invocation, Activity activity, JSONObject data, String authCode) {
        // the next QuickPhoneLogin logs in by this auth code
        ZTSharedPrefs.putPair(activity, "onekeylogin_authcode", authCode);
        GiantUtil.loginSuccessData(invocation, activity, data, authCode);
    }
}
