/*
 * Logs in with a saved auth code, either automatically or to switch accounts. autoLoginAuth sends
 * the channel parameters with type auth to the auth endpoint through the base request. A returned
 * account goes to loginAutoOrSwitchData. Any failure is reported as SWITCH_LOGIN_FAILE with no
 * account, in place of the base class's login failure.
 */
package com.evvenia.gup.presenter;

import android.app.Activity;

import com.evvenia.gup.api.GiantInvocation;
import com.evvenia.gup.api.GiantRequestApi;
import com.evvenia.gup.api.GiantSdkApi;
import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.common.GiantUtil;

import org.json.JSONObject;

import java.util.Map;

/**
 * 用保存的登录凭证自动登录或切换到该账号
 */
public class AccountSwitchPresenter extends BaseLoginPresenter {

    public void autoLoginAuth(GiantInvocation invocation, String authCode, Activity activity,
                              GiantRequestApi.NetCallback callback) {
        Map<String, Object> params = channelParams();
        params.put("type", "auth");
        request(invocation, GiantConsts.Url.REQ_URL_POST_AUTH, params, authCode, activity, callback);
    }

    @Override
    void onLogin(GiantInvocation invocation, Activity activity, JSONObject data, String authCode) {
        GiantUtil.loginAutoOrSwitchData(invocation, activity, data, authCode);
    }

    @Override
    void failed(GiantInvocation invocation, Activity activity) {
        GiantSdkApi.getInstance().onSwitchComplete(invocation, activity,
                GiantSdkApi.GiantApiStatus.SWITCH_LOGIN_FAILE, null);
    }
}
