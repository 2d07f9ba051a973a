/*
 * Logs a guest in with the device identifier and the previous guest account name. guestZTLogin
 * fills in the current invocation from GiantSdkApi. guestLogin adds account and device_udid to the
 * channel parameters and posts them to the guest URL. The onLogin override hands a successful
 * result to GiantUtil.vistorLoginOK.
 */
package com.evvenia.gup.presenter;

import android.app.Activity;
import android.content.Context;

import com.evvenia.gup.api.GiantInvocation;
import com.evvenia.gup.api.GiantRequestApi;
import com.evvenia.gup.api.GiantSdkApi;
import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.common.GiantUtil;
import com.quadania.mobileappsdk.common.ZTDeviceUtil;

import org.json.JSONObject;

import java.util.Map;

/**
 * 游客登录：以设备与上次的游客账号登录
 */
public class MainGiantPresenter extends BaseLoginPresenter {

    /** 以当前发起方进行游客登录 */
    public void guestZTLogin(Context context, String visitorInfo, Activity activity, GiantRequestApi.NetCallback callback) {
        guestLogin(GiantSdkApi.getInstance().getmInvocation(), context, visitorInfo, activity, callback);
    }

    public void guestLogin(GiantInvocation invocation, Context context, String visitorAccount, Activity activity,
                           GiantRequestApi.NetCallback callback) {
        // Starts from channelParams(); a put with a key that map already holds replaces its value.
        Map<String, Object> params = channelParams();
        params.put("account", visitorAccount);
        params.put("device_udid", ZTDeviceUtil.getDeviceUdid(context));
        request(invocation, GiantConsts.Url.REQ_URL_POST_GUEST, params, null, activity, callback);
    }

    @Override
    void onLogin(GiantInvocation invocation, Activity activity, JSONObject data, String authCode) {
        GiantUtil.vistorLoginOK(invocation, activity, data, authCode);
    }
}
