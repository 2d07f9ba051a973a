/*
 * Turns a passport account into channel login information and reports the result.
 * convertAccountLogin posts the request. A reply whose code is 0 goes to convertSuccess; any other
 * code, a failed request or a support check ends in a LOGIN_FAILE login completion for the same
 * invocation and account. getZTMessage and setUserInfo read the same channel-info JSON, and both
 * fall back to entity.openid when accid is empty. setUserInfo writes its values into the shared
 * user info object.
 */
package com.evvenia.gup.api;

import android.app.Activity;
import android.text.TextUtils;

import com.evvenia.gup.mvpBean.AccountBean;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.common.ZTUserInfo;
import com.quadania.mobileappsdk.sdk.antiaddiction.GAAntiAddictionApi;
import com.quadania.mobileappsdk.utils.ReflectUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 账号转换：通行证账号换成渠道登录信息（accid、sign、entity…），保存后通知游戏登录结果
 */
public class GiantConvert {

    /** 用账号的 openid 与 token 请求渠道登录 */
    public static void convertAccountLogin(final Activity activity, final AccountBean bean, HashMap<String, Object> param) {
        // Read once, before the request starts, so the asynchronous callbacks report to the flow
        // that was current when the call was made.
        final GiantInvocation invocation = GiantSdkApi.getInstance().getmInvocation();
        new GiantRequestApi(activity).convertAccountLogin(param, new GiantRequestApi.NetCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                // A missing code counts as -1, so only an explicit 0 is success; for example
                // {"code":1} and {} both take the failure path.
                if (data.optInt("code", -1) == 0) {
                    convertSuccess(invocation, activity, data, bean);
                } else {
                    onFailure();
                }
            }

            @Override
            public void onFailure() {
                GiantSdkApi.getInstance().onLoginComplete(invocation, activity,
                        GiantSdkApi.GiantApiStatus.LOGIN_FAILE, bean);
            }

            @Override
            public void onCheckSupport(int missionID, String message) {
                // The mission id and message are dropped, and a support check is reported like any
                // other failure.
                onFailure();
            }
        });
    }

    /** 渠道登录信息到手：保存并按实名结果通知游戏（what 1，或 34），再按防沉迷要求处理 */
    public static void convertSuccess(GiantInvocation invocation, Activity activity, JSONObject channelInfo, AccountBean bean) {
        // Runs in this order: the channel info goes by reflection to channelRealNameCallBack on
        // the library instance, then the SDK is told the conversion is complete, then the
        // anti-addiction module gets the same JSON.
        ReflectUtils.reflect(IZTLibBase.getInstance()).method("channelRealNameCallBack", channelInfo);
        GiantSdkApi.getInstance().onLoginConvertComplete();
        GAAntiAddictionApi.getInstance().loginAntiAddictionResponse(channelInfo);
    }

    /** 登录消息：渠道登录信息的各项，accid 缺省时取 entity.openid */
    public static ZTMessage getZTMessage(Activity activity, JSONObject channelInfo) {
        // Null input gives null, not an empty message.
        if (channelInfo == null) {
            return null;
        }
        ZTMessage message = new ZTMessage();
        // Every top-level key is copied as it is, including nested objects such as entity.
        for (Iterator<String> keys = channelInfo.keys(); keys.hasNext(); ) {
            String key = keys.next();
            message.put(key, channelInfo.opt(key));
        }
        JSONObject entity = channelInfo.optJSONObject("entity");
        // For example, accid "" with entity {"openid":"o1"} gives accid o1. With no entity, the
        // copied accid stays as it was.
        if (TextUtils.isEmpty(channelInfo.optString("accid")) && entity != null) {
            message.put("accid", entity.optString("openid"));
        }
        return message;
    }

    /** 保存登录信息：isLogined、getLoginUserInfo 读取这些键 */
    public static void setUserInfo(Activity activity, ConvertAccountBean bean, JSONObject channelInfo) {
        ZTUserInfo userInfo = IZTLibBase.getUserInfo();
        JSONObject entity = channelInfo.optJSONObject("entity");
        // accid comes from the bean first, then from entity.openid, and only when there is no
        // entity from the bean's own openid. An entity without openid yields "" because optString
        // defaults to empty.
        String accid = !TextUtils.isEmpty(bean.getAccid()) ? bean.getAccid()
                : entity != null ? entity.optString("openid") : bean.getOpenid();
        userInfo.set("accid", accid);
        userInfo.set("sign", bean.getSign());
        userInfo.set("token", bean.getToken());
        userInfo.set("gaplaySign", bean.getGaplaySign());
        // entity and extra_data are stored as JSON text, or null when absent, so readers must
        // parse them again.
        userInfo.set("entity", entity == null ? null : entity.toString());
        JSONObject extra = channelInfo.optJSONObject("extra_data");
        userInfo.set("extra_data", extra == null ? null : extra.toString());
    }
}
