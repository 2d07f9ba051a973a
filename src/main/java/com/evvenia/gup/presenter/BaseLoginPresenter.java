/*
 * Shared request path for login presenters. channelParams builds the common form fields, request
 * posts them, and the response callback routes the result. A success that contains an account goes
 * to the subclass's onLogin and then to the caller's callback. Anything else, including a success
 * without an account or a network error, runs failed first and then the caller's failure or
 * support-check callback. Subclasses implement onLogin and may override failed.
 */
package com.evvenia.gup.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.evvenia.gup.api.GiantInvocation;
import com.evvenia.gup.api.GiantRequestApi;
import com.evvenia.gup.api.GiantSdkApi;
import com.evvenia.gup.common.GiantRequest;
import com.evvenia.gup.net.ResponseCallback;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录类请求：带上渠道参数发给账号服务器，成功的账号交给 onLogin，失败按发起方通知游戏
 */
abstract class BaseLoginPresenter {

    /** 渠道号、广告 id 与 channel_login */
    static Map<String, Object> channelParams() {
        Map<String, Object> params = new HashMap<>();
        // Platform number sent as text; for example, 5 becomes "5".
        params.put("channel_id", String.valueOf(IZTLibBase.getInstance().getPlatform()));
        // The ad id is added only when the stored config value is non-empty.
        String adID = IZTLibBase.getUserInfo().get("config.ad_id");
        if (!TextUtils.isEmpty(adID)) {
            params.put("ad_id", adID);
        }
        params.put("channel_login", String.valueOf(GiantRequest.CHANNEL_LOGIN));
        return params;
    }

    static Activity activity(Activity activity) {
        // Falls back to the library's current activity when the caller passed none, as
        // mobileRegister does.
        return activity != null ? activity : IZTLibBase.getInstance().getActivity();
    }

    void request(final GiantInvocation invocation, String url, Map<String, Object> params, final String authCode,
                 final Activity activity, final GiantRequestApi.NetCallback callback) {
        ZTHttpService.post().url(url).addParams(params)
                .addHeader(GiantRequest.requestHeader(invocation, authCode))
                .enqueue(new ResponseCallback() {
                    @Override
                    public void onSuccess(int code, JSONObject data, String authentication) {
                        // A reply without an account counts as a failure and keeps the reply's
                        // status code.
                        if (!data.has("account")) {
                            onFailure(code, null);
                            return;
                        }
                        // The authentication value from the reply replaces the request's auth code
                        // when present. Otherwise the code sent with the request is kept, which is
                        // null for password login.
                        onLogin(invocation, activity(activity), data,
                                TextUtils.isEmpty(authentication) ? authCode : authentication);
                        if (callback != null) {
                            callback.onSuccess(data);
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        // failed runs before the caller is told, so the game is notified even when
                        // the callback is null.
                        failed(invocation, activity(activity));
                        if (callback != null) {
                            // Only 412 is passed on as a support check with the server's message.
                            // Every other code, including -1 for network errors, calls onFailure.
                            if (412 == code) {
                                callback.onCheckSupport(code, message);
                            } else {
                                callback.onFailure();
                            }
                        }
                    }

                    @Override
                    public void onNetErrorResponse(Throwable error) {
                        // Network errors reuse the failure path with code -1 and a readable error
                        // text.
                        onFailure(-1, GiantRequestApi.getNetError(error));
                    }
                });
    }

    abstract void onLogin(GiantInvocation invocation, Activity activity, JSONObject data, String authCode);

    /**
     * Default failure report: LOGIN_FAILE with no account. AccountSwitchPresenter overrides it for
     * switching.
     */
    void failed(GiantInvocation invocation, Activity activity) {
        GiantSdkApi.getInstance().onLoginComplete(invocation, activity, GiantSdkApi.GiantApiStatus.LOGIN_FAILE, null);
    }
}
