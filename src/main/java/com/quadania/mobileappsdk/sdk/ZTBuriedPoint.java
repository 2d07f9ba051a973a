package com.quadania.mobileappsdk.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.datasdk.api.GADCSDKApi;
import com.quadania.mobileappsdk.datasdk.api.GADCWritePolicy;
import com.quadania.mobileappsdk.log.GiantSDKLog;

import org.json.JSONObject;

/**
 * SDK 埋点：功能调用（8001）、错误（2001）与 SDK 事件，经数据 SDK 上报为 "pt." 事件
 */
public class ZTBuriedPoint {
    private static volatile int functionStage;

    /** 当前阶段：0 进入初始化，1 隐私同意后，2 初始化结果，3 登录 */
    public static void setFunctionBuriedPoint(int stage) {
        functionStage = stage;
    }

    public static void clientBuriedPoint8001(int platform, String position, int code, String msg) {
        report8001(platform, position, code, msg, GADCWritePolicy.GADC_WriteDataPolicyLocal);
    }

    public static void clientBuriedPoint8001Now(int position, int code, String msg, String platform) {
        int p = TextUtils.isEmpty(platform) ? 1 : Integer.parseInt(platform);
        report8001(p, String.valueOf(position), code, msg, GADCWritePolicy.GADC_WriteDataPolicyNetwork);
    }

    private static void report8001(int platform, String position, int code, String msg, int policy) {
        try {
            JSONObject json = new JSONObject();
            json.put("platform", platform);
            json.put("position", position);
            json.put("type", String.valueOf(functionStage));
            json.put("msg", msg);
            json.put("code", code);
            event("8001", json.toString(), policy);
        } catch (Exception e) {
            GiantSDKLog.getInstance().i(IZTLibBase.TAG, "ZTBuriedPoint:clientBuriedPoint8001|Exception:" + e.getMessage());
        }
    }

    public static void sdkBuriedPoint(String eventId, String json) {
        event(eventId, TextUtils.isEmpty(json) ? "{}" : json, GADCWritePolicy.GADC_WriteDataPolicyLocal);
    }

    /** 清单关闭了事件开关（config.data.event.switch 为 1）时不上报 */
    public static void sdkBuriedPointSwitch(String eventId, String json) {
        if (IZTLibBase.getUserInfo() != null && "1".equals(IZTLibBase.getUserInfo().get("config.data.event.switch"))) {
            return;
        }
        sdkBuriedPoint(eventId, json);
    }

    public static void clientErrorBuriedPoint(String gameId, String code, String msg) {
        clientErrorBuriedPoint2001(gameId, code, msg, 1, "");
    }

    public static void clientErrorBuriedPoint2001(String gameId, String code, String msg) {
        clientErrorBuriedPoint2001(gameId, code, msg, 1, "");
    }

    public static void clientErrorBuriedPoint2001(String gameId, String code, String msg, int platform, String url) {
        try {
            JSONObject json = new JSONObject();
            json.put("game_id", gameId);
            json.put("code", code);
            json.put("msg", msg);
            json.put("platform", platform);
            json.put("url", url);
            event("2001", json.toString(), GADCWritePolicy.GADC_WriteDataPolicyNetwork);
        } catch (Exception e) {
            GiantSDKLog.getInstance().i(IZTLibBase.TAG, "ZTBuriedPoint:clientErrorBuriedPoint|Exception:" + e.getMessage());
        }
    }

    private static void event(String eventId, String data, int policy) {
        IZTLibBase lib = IZTLibBase.getInstance();
        Context context = lib == null ? null : lib.getContext();
        if (context == null) {
            return;
        }
        GADCSDKApi.instance(context).event("pt." + eventId, data, policy, false);
    }
}
