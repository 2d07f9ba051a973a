/*
 * Posts third-party, one-tap mobile and SMS mobile binding requests for the uid saved in shared
 * preferences. Each method builds its form fields, formats the uid into an endpoint constant with
 * String.format, tries to initialise the HTTP client from the activity's application, and enqueues
 * the post with setMainDo(false). Unlike GiantSDKOverseasApi, headers come from the caller's
 * extDatas map and the response goes straight to the caller's callback rather than being broadcast
 * as a message.
 */
package com.evvenia.gup.api;

import android.app.Activity;
import android.text.TextUtils;

import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.net.ResponseCallback;
import com.evvenia.gup.sharesdk.MShareSDK;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.sharesdk.GAShareType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ThirdBindApi {

    public static void thirdBind(Activity activity, int actionId, String loginData, Map<String, Object> extDatas, ResponseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        // The server-side type is derived from the share action id by GAShareType.
        params.put("type", GAShareType.getTypeByActionId(actionId));
        try {
            // Injects the share platform's app_id into the login JSON; loginData that cannot be
            // parsed is sent as given.
            JSONObject jsonObject = new JSONObject(loginData);
            jsonObject.put("app_id", MShareSDK.getInstance().getmPlatform().getMarsPlatform("MAppID"));
            loginData = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            params.put("channel_id", "" + IZTLibBase.getInstance().getPlatform());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        params.put("login_data", loginData);
        String uid = ZTSharedPrefs.getString(activity, GiantConsts.UserInfo.GIANT_USER_UID);
        // The endpoint constant carries a format specifier that receives the uid.
        String url = String.format(GiantConsts.Url.REQ_URL_POST_BINDTHIRDLOGIN, uid);
        try {
            ZTHttpService.initZtHttpClient(null, activity.getApplication());
        } catch (Throwable ignored) {
        }
        ZTHttpService.post().url(url).setMainDo(false).addParams(params).addHeader(extDatas).enqueue(callback);
    }

    public static void mobileFlashBindings(Activity activity, String apiName, String appId, String ispToken, String ispCarrier, Map<String, Object> extDatas, ResponseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        // apiName is sent as the type; the ISP token and carrier come from the caller.
        params.put("type", apiName);
        params.put("app_id", appId);
        params.put("isp_token", ispToken);
        params.put("isp_carrier", ispCarrier);
        try {
            params.put("channel_id", "" + IZTLibBase.getInstance().getPlatform());
            // ad_id is put even when empty or null, unlike the GiantSDKOverseasApi requests; if
            // reading the platform throws, neither channel_id nor ad_id is added.
            params.put("ad_id", IZTLibBase.getUserInfo().get("config.ad_id"));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // channel_login is the int 1 here, versus the string "1" in
        // GiantSDKOverseasApi.unBindGupType.
        params.put("channel_login", 1);
        try {
            ZTHttpService.initZtHttpClient(null, activity.getApplication());
        } catch (Throwable ignored) {
        }
        String uid = ZTSharedPrefs.getString(activity, GiantConsts.UserInfo.GIANT_USER_UID);
        String url = String.format(GiantConsts.Url.REQ_URL_POST_MOBILEFLASHBINDINGS, uid);
        ZTHttpService.post().url(url).setMainDo(false).addParams(params).addHeader(extDatas).enqueue(callback);
    }

    public static void mobileBindings(Activity activity, String mobile, String captcha, String nationcode, Map<String, Object> extDatas, ResponseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("captcha", captcha);
        params.put("type", "bind-mobile");
        // nationcode is sent only when non-empty; a null or empty value leaves the field out.
        if (!TextUtils.isEmpty(nationcode)) {
            params.put("nationcode", nationcode);
        }
        try {
            params.put("channel_id", "" + IZTLibBase.getInstance().getPlatform());
            params.put("ad_id", IZTLibBase.getUserInfo().get("config.ad_id"));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        params.put("channel_login", 1);
        try {
            ZTHttpService.initZtHttpClient(null, activity.getApplication());
        } catch (Throwable ignored) {
        }
        String uid = ZTSharedPrefs.getString(activity, GiantConsts.UserInfo.GIANT_USER_UID);
        String url = String.format(GiantConsts.Url.REQ_URL_POST_MOBILEBINDING, uid);
        ZTHttpService.post().url(url).setMainDo(false).addParams(params).addHeader(extDatas).enqueue(callback);
    }

}
