/*
 * Routes third-party login, account linking and sharing to the platform object that
 * MPlatformReflect returns for a tag. initSdk must run first: it keeps the application context and
 * starts the platform handler thread. doLogin and doShare remember the chosen platform, so
 * getmPlatform returns the last one used, or null before any call. doLogin gives results to the
 * caller's callback, while getThirdInfo and doShare turn them into messages for the game.
 */
package com.evvenia.gup.sharesdk;

import android.app.Activity;
import android.content.Context;

import com.evvenia.gup.sharesdk.controller.MPlatform;
import com.evvenia.gup.sharesdk.controller.MPlatformReflect;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sharesdk.GAShareParams;
import com.quadania.mobileappsdk.sharesdk.GAShareType;

import org.json.JSONObject;

import java.util.Map;

/**
 * 第三方平台入口：按 mars_share_sdk.xml 配置的平台登录、关联账号；当前使用的平台由 getmPlatform 取得
 */
public class MShareSDK {
    private static final String TAG = "MShareSDK";
    /**
     * Eager singleton; initSdk writes its context field, so getContext returns null until initSdk
     * has run.
     */
    private static final MShareSDK INSTANCE = new MShareSDK();
    private Context context;
    private MPlatform mPlatform;

    public static MShareSDK getInstance() {
        return INSTANCE;
    }

    public static void initSdk(Context context) {
        INSTANCE.context = context.getApplicationContext();
        MPlatformReflect.startPlatformHandlThread();
    }

    public Context getContext() {
        return context;
    }

    public MPlatform getmPlatform() {
        return mPlatform;
    }

    public void doLogin(Activity activity, String loginTag, MShareSDKCallback callback) {
        MPlatform platform = MPlatformReflect.getMPlatform(loginTag);
        if (platform == null) {
            GiantSDKLog.getInstance().e(TAG, "platform not configured: " + loginTag);
            // MPlatform.actionType is read through the class, so this error carries whatever
            // action id was last stored there rather than one derived from loginTag.
            callback.onError(MPlatform.actionType, "platform not configured: " + loginTag);
            return;
        }
        mPlatform = platform;
        platform.setMarsCallback(callback);
        platform.doLogin(activity, callback);
    }

    /** 关联第三方账号：先在 type 对应的平台授权 */
    public void doThirdRelation(Map<String, String> map, MShareSDKCallback callback) {
        // map must hold a numeric "type"; Integer.parseInt throws NumberFormatException for a
        // missing or non-numeric value before any login starts.
        String tag = GAShareType.getLoginTagByActionId(Integer.parseInt(map.get("type")));
        doLogin(IZTLibBase.getInstance().getActivity(), tag, callback);
    }

    /** 分享到 tag 对应的平台，结果经 marsShareSendMessage 以 what 82 告知游戏 */
    public void doShare(Activity activity, String tag, GAShareParams params, int type) {
        MPlatform platform = MPlatformReflect.getMPlatform(tag);
        // An unknown tag or params that checkArgs rejects is only logged: no share message reaches
        // the game and mPlatform keeps its previous value.
        if (platform == null || !platform.checkArgs(params)) {
            GiantSDKLog.getInstance().e(TAG, "cannot share to: " + tag);
            return;
        }
        mPlatform = platform;
        platform.doShare(activity, params, type, new MShareSDKCallback() {
            @Override
            public void onSuccess(int what, String data) {
                MPlatform.marsShareSendMessage(MPlatform.SHARE_OK, what, data);
            }

            @Override
            public void onError(int what, String msg) {
                MPlatform.marsShareSendMessage(MPlatform.SHARE_ERROR, what, msg);
            }

            @Override
            public void onCancel(int what, String msg) {
                MPlatform.marsShareSendMessage(MPlatform.SHARE_CANCEL, what, msg);
            }
        });
    }

    /** 第三方平台的用户信息：在 type 对应的平台授权，以 what 81 (type getThirdInfo) 回给游戏 */
    public void getThirdInfo(Map<String, String> thirdInfo) {
        doThirdRelation(thirdInfo, new MShareSDKCallback() {
            @Override
            public void onSuccess(int what, String data) {
                // Results map to errcode 0 for success, -1 for error and -2 for cancel; the
                // platform's action id is dropped.
                sendThirdInfo(0, data);
            }

            @Override
            public void onError(int what, String msg) {
                sendThirdInfo(-1, msg);
            }

            @Override
            public void onCancel(int what, String msg) {
                sendThirdInfo(-2, msg);
            }
        });
    }

    private static void sendThirdInfo(int errcode, String data) {
        ZTMessage message = new ZTMessage();
        message.errcode = errcode;
        message.put("type", "getThirdInfo");
        try {
            // On success data is parsed as a JSON object, e.g. {"uid":"42","token":"t"}; on error
            // or cancel the text is wrapped as {"error": text}. If building the object fails, the
            // raw string is sent instead.
            message.put("msg", errcode == 0 ? new JSONObject(data) : new JSONObject().put("error", data));
        } catch (Exception e) {
            message.put("msg", data);
        }
        IZTLibBase.getInstance().sendMessage(81, message);
    }
}
