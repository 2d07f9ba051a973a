/*
 * Singleton that opens the Athena web page inside a FloatBallFrameLayout, keeps the data the game
 * hands to the page in allData, and pushes SDK events into the page's JavaScript. Each open sets
 * eventTag, starts a background refresh of the game's resource pack through AthenaNetRes, and
 * replaces ballFrame. sendDataToAthena targets whichever frame is current at call time. onDestroy
 * removes the frame and clears allData.
 */
package com.quadania.mobileappsdk.athena;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.quadania.mobileappsdk.athena.popup.AthenaNetRes;
import com.quadania.mobileappsdk.athena.popup.FloatBallFrameLayout;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTUserInfo;

import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Athena H5 浏览器入口：打开悬浮网页，保存给网页的数据，并把 SDK 事件推送给网页
 */
public class AthenaWebEnter {
    private static final AthenaWebEnter INSTANCE = new AthenaWebEnter();
    /** 当前打开的页面类型，如 openCaptcha */
    public static String eventTag = "";
    /**
     * Collections.synchronizedMap makes each single put, get or clear synchronized. Iterating over
     * the map still needs an external lock on it.
     */
    public final Map<String, Object> allData = Collections.synchronizedMap(new HashMap<String, Object>());
    private FloatBallFrameLayout ballFrame;

    public static AthenaWebEnter getInstance() {
        return INSTANCE;
    }

    public FloatBallFrameLayout getBallFrame() {
        return ballFrame;
    }

    public void deleteView() {
        // Only drops the reference; unlike onDestroy, it does not call onRemove on the frame.
        ballFrame = null;
    }

    /** 登录数据：账号、签名、令牌与实体 */
    public static Object getLoginData() {
        ZTUserInfo userInfo = IZTLibBase.getUserInfo();
        Map<String, Object> login = new HashMap<>();
        // With no user, or no accid, the result is an empty map, so the page receives no login
        // fields instead of partial ones.
        if (userInfo == null || userInfo.get("accid") == null) {
            return login;
        }
        for (String key : new String[]{"accid", "sign", "token", "entity", "extra_data", "gaplaySign"}) {
            login.put(key, userInfo.get(key));
        }
        return login;
    }

    public void openAthenaWeb(String url, String animType) {
        // This overload takes the activity from the SDK and clears eventTag; the other takes both
        // from its arguments.
        eventTag = "";
        loadResources(IZTLibBase.getInstance().getActivity());
        ballFrame = new FloatBallFrameLayout();
        ballFrame.showBallDialog(url, parseAnim(animType));
    }

    public void openAthenaWeb(Activity activity, String url, String animType, String tag) {
        eventTag = tag == null ? "" : tag;
        loadResources(activity);
        ballFrame = new FloatBallFrameLayout();
        ballFrame.showBallDialog(activity, url, parseAnim(animType));
    }

    /** 更新本游戏的 H5 资源包，供网页缓存拦截使用 */
    private static void loadResources(Context context) {
        // Skips the download when there is no context or no user info. A null game_id is still
        // passed on unchanged.
        if (context != null && IZTLibBase.getUserInfo() != null) {
            AthenaNetRes.dowloadFileBySubThread(context, IZTLibBase.getUserInfo().get("game_id"));
        }
    }

    private static int parseAnim(String animType) {
        try {
            // Empty or non-numeric values fall back to 0. Example: "2" gives 2, and "slide" gives
            // 0.
            return TextUtils.isEmpty(animType) ? 0 : Integer.parseInt(animType);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** 游戏给网页的数据：JSON 对象的各项并入 allData */
    public void setDataToAthena(String data) {
        try {
            // Each top-level value is stored in its toString form, so nested objects become JSON
            // text. Example: {"a":1,"b":{"c":2}} stores a="1" and b="{\"c\":2}". Text that does
            // not parse as a JSON object is stored whole under the key data.
            JSONObject json = new JSONObject(data);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                allData.put(key, json.get(key).toString());
            }
        } catch (Exception e) {
            allData.put("data", data);
        }
    }

    /** 分享结果：保存（网页由 IZTLibBase 的消息分发推送一次） */
    public void shareDataToAthena(String shareData) {
        allData.put("share_data", shareData);
    }

    /** 推送给网页：页面的 callbackSDKEvent(what, errcode, msg) */
    public void sendDataToAthena(final int what, final int errcode, final String msg) {
        // The local copy means the posted task uses the frame seen at this moment, even if a later
        // open replaces the field or onDestroy sets it to null.
        final FloatBallFrameLayout frame = ballFrame;
        if (frame == null || frame.webView == null) {
            return;
        }
        frame.webView.post(new Runnable() {
            @Override
            public void run() {
                // JSONObject.quote escapes msg into a JavaScript string literal. The
                // window.callbackSDKEvent guard skips the call on pages that do not define the
                // function. Example: (1, 0, "ok") runs callbackSDKEvent(1,0,"ok").
                frame.webView.evaluateJavascript("window.callbackSDKEvent && callbackSDKEvent(" + what + "," + errcode + ","
                        + JSONObject.quote(msg == null ? "" : msg) + ")", null);
            }
        });
    }

    public void onDestroy() {
        if (ballFrame != null) {
            ballFrame.onRemove();
            ballFrame = null;
        }
        // Also clears allData, so data set for one page does not carry over into the next open.
        allData.clear();
    }
}
