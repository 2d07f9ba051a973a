/*
 * Builds and sends the third-party login request, and decides how a login action starts.
 * authorizedLogin dispatches by actionId to a guest login, a GiantUtil helper, or the share SDK's
 * platform login, and thirdLogin posts the platform's login data to the third-party login URL.
 * thirdLogin also reads static state set elsewhere (GiantSdkApi.token and authorize_code,
 * ZTDoScanGuanFang.selectDay and game_extra). Those values must be set before the call for the
 * qrcode, webcode, expiry and passthrough fields to be sent.
 */
package com.evvenia.gup.api;

import android.app.Activity;
import android.text.TextUtils;

import com.evvenia.gup.ZTLibGiant;
import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.common.GiantRequest;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.net.ResponseCallback;
import com.evvenia.gup.presenter.MainGiantPresenter;
import com.evvenia.gup.sharesdk.MShareSDK;
import com.evvenia.gup.sharesdk.MShareSDKCallback;
import com.evvenia.gup.sqlDb.DBManager;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.request.ZTPostBuilder;
import com.quadania.mobileappsdk.sharesdk.GAShareType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ThirdLoginApi {

    /**
     * 第三方应用平台登录
     *
     * @param actionId
     * @param mLoginData
     * @param callBack
     */
    public static void thirdLogin(int actionId, String mLoginData, ResponseCallback callBack) {
        // Optional fields below are added only when their source is non-empty, so the server sees
        // them as absent rather than blank.
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", GAShareType.getTypeByActionId(actionId));
        try {
            // Adds app_id from the share SDK platform config into the login JSON. If mLoginData is
            // not valid JSON, the exception is printed and the original string is sent unchanged.
            JSONObject json = new JSONObject(mLoginData);
            json.put("app_id", MShareSDK.getInstance().getmPlatform().getMarsPlatform("MAppID"));
            mLoginData = json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("login_data", mLoginData);
        int channel = IZTLibBase.getInstance().getPlatform();
        String channelid = channel + "";
        if (!TextUtils.isEmpty(channelid)) {
            params.put("channel_id", channelid);
        }
        String ad_id = IZTLibBase.getUserInfo().get("config.ad_id");
        if (!TextUtils.isEmpty(ad_id)) {
            params.put("ad_id", ad_id);
        }
        //渠道需求  是否绑定游客
        String authCode = "";
        try {
            String bindVisitor = IZTLibBase.getUserInfo().get("config.login_interface_bindvisitor");
            if (!TextUtils.isEmpty(bindVisitor) && bindVisitor.equals("1")) {
                // When the bindvisitor config is exactly "1", the auth code of the stored account
                // of type "0" is fetched for the request header. Any failure in this lookup leaves
                // authCode empty.
                authCode = DBManager.getInstance(IZTLibBase.getInstance().getContext()).queryAccountByType("0");
            }
        } catch (Throwable e) {
        }

        if (!TextUtils.isEmpty(GiantSdkApi.token)) { //扫码登录
            params.put("qrcode", GiantSdkApi.token);
        }
        if (!TextUtils.isEmpty(ZTDoScanGuanFang.selectDay)) { //有效期
            params.put("expires_day", ZTDoScanGuanFang.selectDay);
        }

        if (!TextUtils.isEmpty(ZTDoScanGuanFang.game_extra)) { //游戏透传
            params.put("game_extra", ZTDoScanGuanFang.game_extra);
        }
        if (!TextUtils.isEmpty(GiantSdkApi.authorize_code)) { //授权登录验证码
            params.put("webcode", GiantSdkApi.authorize_code);
        }

        params.put("channel_login", "1");

        String url = GiantConsts.Url.REQ_URL_POST_THIRDLOGIN;

        ZTPostBuilder builder = ZTHttpService.post().url(url).addParams(params);

        // An empty authCode is passed as null, so the header builder gets no auth code rather than
        // a blank one.
        Map<String, Object> header = GiantRequest.requestHeader(TextUtils.isEmpty(authCode) ? null : authCode);
        builder.addHeader(header)

                .enqueue(callBack);
    }

    public static void authorizedLogin(Activity context,int actionId, MShareSDKCallback callBack) {
        // actionId 0 starts a guest login with the uid saved under giant_visitor_login_info.
        // callBack is not passed on this path or on the actionId 19 path.
        if (actionId == 0) { //游客登录
            String uid = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), "giant_visitor_login_info");
            MainGiantPresenter mainGiantPresenter = new MainGiantPresenter();
            mainGiantPresenter.guestLogin(GiantInvocation.INTERFACE, IZTLibBase.getInstance().getContext(), uid,null, null);
        } else if(19 == actionId){
            GiantUtil.gotoFeiShu(context);
        }else { //第三方登录
            // An actionId with no login tag reports code -1 with "login error" through ZTLibGiant
            // instead of calling the SDK.
            if (!TextUtils.isEmpty(GAShareType.getLoginTagByActionId(actionId))) {
                MShareSDK.getInstance().doLogin(context, GAShareType.getLoginTagByActionId(actionId), callBack);
            } else {
                ZTLibGiant.sendGiantMessage(-1, "login error");
            }
        }
    }
}
