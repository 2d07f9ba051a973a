package com.evvenia.gup.sharesdk;

import android.app.Activity;
import android.content.Context;

import com.evvenia.gup.sharesdk.controller.MPlatform;
import com.evvenia.gup.sharesdk.controller.MPlatformReflect;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sharesdk.GAShareType;

import java.util.Map;

/**
 * 第三方平台入口：按 mars_share_sdk.xml 配置的平台登录、关联账号；当前使用的平台由 getmPlatform 取得
 */
public class MShareSDK {
    private static final String TAG = "MShareSDK";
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
            callback.onError(MPlatform.actionType, "platform not configured: " + loginTag);
            return;
        }
        mPlatform = platform;
        platform.setMarsCallback(callback);
        platform.doLogin(activity, callback);
    }

    /** 关联第三方账号：先在 type 对应的平台授权 */
    public void doThirdRelation(Map<String, String> map, MShareSDKCallback callback) {
        String tag = GAShareType.getLoginTagByActionId(Integer.parseInt(map.get("type")));
        doLogin(IZTLibBase.getInstance().getActivity(), tag, callback);
    }
}
