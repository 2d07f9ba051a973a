/*
 * Static helpers behind the SDK's general features. startup restores the saved server list, and
 * the data plugin is seeded with game and channel info. Local notifications are scheduled through
 * AlarmManager to ZTNotificationReceiver, external and in-app web links are opened, and notice and
 * gift lookups are posted to the server. Query results, and answers for the features this class
 * handles itself, reach the game through reply, which wraps a type, an error code and a JSON msg
 * into a ZTMessage sent with what 81.
 */
package com.quadania.mobileappsdk.common;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.quadania.mobileappsdk.datasdk.api.GADCSDKApi;
import com.quadania.mobileappsdk.datasdk.internal.GADCPreferences;
import com.quadania.mobileappsdk.datasdk.other.IGADCBase;
import com.quadania.mobileappsdk.http.httpservice.ZTDomainSwitch;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTDefaultAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.webview.ZTBaseWebActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

/**
 * SDK 基础功能：启动、本地通知、公告与礼包查询、社群入口；渠道没有实现的功能以 what 81 回复
 */
public class ZTBaseUtils {
    private static final String TAG = "ZTBaseUtils";

    /** 启动：使用服务器此前下发并保存的 IP 灰度列表 */
    public static void startup(String gameId, Activity activity) {
        String serverList = ZTSharedPrefs.getString(activity, ZTDomainSwitch.SERVER_LIST_SPKEY);
        // A missing list is skipped. A malformed list is logged and ignored, so ZTDomainSwitch
        // keeps whatever it already held.
        if (!TextUtils.isEmpty(serverList)) {
            try {
                ZTDomainSwitch.getInstance().setServerList(new JSONObject(serverList));
            } catch (Exception e) {
                GiantSDKLog.getInstance().e(TAG, "bad server list: " + e.getMessage());
            }
        }
        GiantSDKLog.getInstance().d(TAG, "startup gameId=" + gameId);
    }

    /** 数据插件：记录游戏 id 与渠道数据（getChannelData 读取），取设备的广告 id，并准备上报 */
    public static void initDataPlugin(Context context, String gameId) {
        IGADCBase.mInstanceConfigInfo.set("game_id", gameId);
        try {
            JSONObject channel = new JSONObject();
            channel.put("game_id", gameId);
            // The platform value is stored as a string. is_gp comes from user setting
            // config.is_gp; if that is null, JSONObject.put leaves the key out.
            channel.put("channel_id", String.valueOf(IZTLibBase.getInstance().getPlatform()));
            channel.put("adapter", IZTLibBase.getInstance().getAdapter());
            channel.put("is_gp", IZTLibBase.getUserInfo().get("config.is_gp"));
            GADCPreferences.setChannelJson(context, channel.toString());
        } catch (Exception e) {
            GiantSDKLog.getInstance().e(TAG, "channel data: " + e.getMessage());
        }
        // The ad id load runs after the channel block, even when saving the channel data failed.
        GADCSDKApi.instance(context).loadAdId();
    }

    /** 配置的 QQ 群 key，没有时为空 */
    public static String isHasJoinQQGroup() {
        String key = IZTLibBase.getUserInfo().get("config.qq_group_key");
        // Returns an empty string instead of null; joinQQGroup takes an empty key to mean no group
        // is configured.
        return key == null ? "" : key;
    }

    public static void joinQQGroup(Activity activity) {
        String key = isHasJoinQQGroup();
        if (!TextUtils.isEmpty(key)) {
            // The web address is URI-encoded and embedded as the url parameter of the app-scheme
            // link. If no installed app handles the scheme, openView only logs it.
            openView(activity, "mqqopensdkapi://bizAgent/qm/qr?url=" + Uri.encode("https://qm.qq.com/cgi-bin/qm/qr?k=" + key));
        }
    }

    public static void openBBSZTGame(Activity activity, String url, String charName, boolean isLogined) {
        // char_name is appended only for logged-in users. Query parameters already in url are kept
        // by buildUpon.
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (isLogined) {
            builder.appendQueryParameter("char_name", charName);
        }
        openWeb(activity, builder.build().toString());
    }

    /** 外挂检测：延迟 delay 秒后把地址与已安装应用数交给服务器判断 */
    public static void isHasWaiGua(final Activity activity, final String url, int delay) {
        // The check is posted to the main thread through the decor view, delay seconds later.
        // Example: a delay of 5 posts it 5000 ms later.
        activity.getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                JSONObject params = new JSONObject();
                query("isHasWaiGua", url, params);
            }
        }, delay * 1000L);
    }

    public static void bindAccount(String userJsonObject) {
        IZTLibBase.getUserInfo().set("bind_account", userJsonObject);
    }

    /** 本地通知：MsgId、title、content，delay 秒后显示 */
    public static void addLocalNotification(Map<String, String> map) {
        Context context = IZTLibBase.getInstance().getContext();
        // MsgId is required and must be an integer string, or parseInt throws. It is the
        // PendingIntent request code, and cancelNotification uses the same id for both the alarm
        // and the notification.
        int id = Integer.parseInt(map.get("MsgId"));
        // A missing or empty delay means 0 seconds. Example: "60" fires 60000 ms later on the
        // elapsed-realtime clock, which keeps counting during sleep, and the WAKEUP type wakes the
        // device. From API 19, set is inexact, so delivery can be deferred.
        long delay = TextUtils.isEmpty(map.get("delay")) ? 0 : Long.parseLong(map.get("delay"));
        Intent intent = new Intent(context, ZTNotificationReceiver.class)
                .putExtra("MsgId", id)
                .putExtra("title", map.get("title"))
                .putExtra("content", map.get("content"));
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarm.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delay * 1000L,
                pending(context, id, intent));
    }

    public static void cancelNotification(int id) {
        Context context = IZTLibBase.getInstance().getContext();
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The cancel intent has no extras, but PendingIntent matching ignores extras, so the
        // receiver class and request code are enough to identify the alarm set earlier.
        alarm.cancel(pending(context, id, new Intent(context, ZTNotificationReceiver.class)));
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
    }

    private static PendingIntent pending(Context context, int id, Intent intent) {
        // FLAG_UPDATE_CURRENT replaces the extras of a matching PendingIntent, so rescheduling an
        // id keeps the latest title and content. Apps targeting API 31 or later must choose a
        // mutability flag, which FLAG_IMMUTABLE provides.
        return PendingIntent.getBroadcast(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static void getNoticeInfo(Map<String, String> map) {
        // The map fields are sent as POST parameters, together with the game_id that query adds.
        query("getNoticeInfo", ZTConsts.Config.CONFIG_SDK_APIS_URL + "/service/notice", new JSONObject(map));
    }

    public static void getGiftInfo(Map<String, String> map) {
        query("getGiftInfo", ZTConsts.Config.CONFIG_SDK_APIS_URL + "/service/gift", new JSONObject(map));
    }

    /** 加入飞书群：打开群链接 */
    public static void addChatter(Map<String, String> map) {
        // Opens the map's url in an external app. A missing url or activity does nothing.
        openView(IZTLibBase.getInstance().getActivity(), map.get("url"));
    }

    public static void openFunWebview(Map<String, String> map) {
        // Loads the url in ZTBaseWebActivity inside the app rather than in an external app.
        openWeb(IZTLibBase.getInstance().getActivity(), map.get("url"));
    }

    public static void getMobileModel(Map<String, String> map) {
        try {
            JSONObject msg = new JSONObject();
            msg.put("model", Build.MODEL);
            msg.put("brand", Build.BRAND);
            msg.put("manufacturer", Build.MANUFACTURER);
            // Replies at once with errcode 0 and the device model, brand and manufacturer, without
            // any network call.
            reply("getMobileModel", 0, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deleteAccount(Map<String, String> map) {
        unsupported("deleteAccount");
    }

    public static void getPaidList(Map<String, String> map) {
        // The reply type is paidList rather than the method name, so the game must listen for that
        // string.
        unsupported("paidList");
    }

    /**
     * Replies with code -1 and an empty skus array under the type skuDetails, without contacting
     * any store.
     */
    public static void querySkuDetailsAsync(Map<String, String> map) {
        try {
            JSONObject msg = new JSONObject();
            msg.put("code", -1);
            msg.put("skus", new JSONArray());
            reply("skuDetails", -1, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every unsupported reply has the same shape: errcode -1, and a msg holding code -1 and a
     * fixed info text.
     */
    private static void unsupported(String type) {
        try {
            JSONObject msg = new JSONObject();
            msg.put("code", -1);
            msg.put("info", "not supported by this channel");
            reply(type, -1, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 向服务器查询，结果以 what 81 回复 */
    private static void query(final String type, String url, JSONObject params) {
        // Copies the JSON params into a map and then adds game_id last, so it overrides any
        // game_id the caller passed.
        Map<String, String> headers = ZTDeviceUtil.requestHeader();
        java.util.HashMap<String, Object> values = new java.util.HashMap<>();
        for (java.util.Iterator<String> keys = params.keys(); keys.hasNext(); ) {
            String key = keys.next();
            values.put(key, params.opt(key));
        }
        values.put("game_id", IZTLibBase.getUserInfo().get("game_id"));
        // Posts asynchronously with the device request headers. Each of the three callbacks sends
        // one reply under the same type.
        ZTHttpService.post().url(url).addParams(values).addHeader(headers).enqueue(new ZTDefaultAsynCallback<ZTHttpBaseBean>() {
            @Override
            public void onSuccess(ZTHttpBaseBean bean) {
                super.onSuccess(bean);
                try {
                    // The raw response body is relayed whole as msg. A body that does not parse as
                    // a JSON object is reported as errcode -1 with an empty msg.
                    reply(type, 0, new JSONObject(bean.rawResponse));
                } catch (Exception e) {
                    reply(type, -1, new JSONObject());
                }
            }

            @Override
            public void onServerFailure(int errorCode, String errorMessage) {
                super.onServerFailure(errorCode, errorMessage);
                // To the game, server failures and network failures look alike: errcode -1 and an
                // empty msg.
                reply(type, -1, new JSONObject());
            }

            @Override
            public void onNetFailure(Throwable throwable) {
                super.onNetFailure(throwable);
                reply(type, -1, new JSONObject());
            }
        });
    }

    private static void reply(String type, int errcode, JSONObject msg) {
        ZTMessage message = new ZTMessage();
        message.errcode = errcode;
        message.put("type", type);
        message.put("msg", msg);
        // Every reply from this class uses what 81; the type field tells the game which request
        // the reply answers.
        IZTLibBase.getInstance().sendMessage(81, message);
    }

    private static void openView(Activity activity, String url) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        try {
            // A failure to start the activity, such as no app handling the scheme, is caught and
            // logged, so it does not reach the caller.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            GiantSDKLog.getInstance().e(TAG, "no app for " + url);
        }
    }

    private static void openWeb(Activity activity, String url) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(activity, ZTBaseWebActivity.class);
        intent.putExtra(ZTBaseWebActivity.WEB_URL, url);
        // The web activity receives the url, the SDK's landscape flag and game_id as extras.
        intent.putExtra(ZTBaseWebActivity.WEB_ISLANDSCAPE, IZTLibBase.getInstance().isLandscape());
        intent.putExtra(ZTBaseWebActivity.WEB_GAMEID, IZTLibBase.getUserInfo().get("game_id"));
        activity.startActivity(intent);
    }
}
