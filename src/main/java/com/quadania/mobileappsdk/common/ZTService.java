/*
 * Static entry points that each take a string map of parameters and either answer directly,
 * forward to an optional module located by class name through ReflectUtils, or report back
 * asynchronously by posting a ZTMessage through IZTLibBase.sendMessage with code 81. Asynchronous
 * results carry a "type" naming the request and a "msg" JSON object, while synchronous queries
 * return a String or boolean that falls back to "" or false on failure. Many methods read
 * IZTLibBase.mInstanceLib and its activity directly, so the library instance must be set up before
 * they are called; the voice and notch calls hop onto that activity's UI thread. Payment queries
 * branch on the adapter name, and data for H5 pages is kept in one static concurrent map that
 * saveGameDataForH5Act fills and getGameDataForH5 hands out live.
 */
package com.quadania.mobileappsdk.common;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import com.quadania.mobileappsdk.datasdk.data.GADCAppUnid;
import com.quadania.mobileappsdk.datasdk.data.GADCBuild;
import com.quadania.mobileappsdk.datasdk.data.GADCWrappedData;
import com.quadania.mobileappsdk.datasdk.internal.GADCHashMap;
import com.quadania.mobileappsdk.datasdk.internal.GADCMap2Json;
import com.quadania.mobileappsdk.datasdk.internal.GADCPreferences;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.notchtools.ZTNotchTools;
import com.quadania.mobileappsdk.notchtools.core.NotchProperty;
import com.quadania.mobileappsdk.notchtools.core.OnNotchCallBack;
import com.quadania.mobileappsdk.sharesdk.GAShareType;
import com.quadania.mobileappsdk.utils.ReflectUtils;
import com.quadania.mobileappsdk.utils.ZTLocationService;
import com.quadania.mobileappsdk.voiceplugin.api.GiantVoiceApi;
import com.quadania.mobileappsdk.webview.GAWebActivity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZTService {

    /**
     * Log tag for most Log calls here; onGAWebViewJS logs under "giant" and initAd under "ad"
     * instead.
     */
    public static String TAG = "ZTService";

    /**
     * Shared store for H5 game data, written by saveGameDataForH5Act and read through
     * getGameDataForH5. It lives for the process, entries are never removed here, and its
     * concurrent type lets writers and readers on different threads work without external locking.
     */
    private static final ConcurrentHashMap<String, String> saveGameData = new ConcurrentHashMap<>();

    /**
     * Reports the notch height asynchronously as a "notch" message with {"notchHeight": n}. The
     * map argument is ignored. The work runs in two stages: the non-status-bar full-screen step
     * runs on the calling thread, and the measurement runs later on the UI thread, so the message
     * always arrives after this method returns.
     */
    public static void getNotchInfo(Map<String, String> map) {
        // Requires IZTLibBase.mInstanceLib to be set, because it is read here without a check;
        // only a missing activity is handled, by logging and returning with no message sent.
        if (IZTLibBase.mInstanceLib.mActivity == null) {
            Log.e(TAG, "mInstanceLib.mActivity null  ");
            return;
        }
        // A failure of this preliminary step is swallowed so that the measurement on the UI thread
        // is still scheduled.
        try {
            ZTNotchTools.getFullScreenTools().fullScreenDontUseStatus(IZTLibBase.getInstance()
                    .getActivity());
        } catch (Throwable e) {

        }
        IZTLibBase.mInstanceLib.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The message and JSON object are final so the callback below can fill them;
                // errcode stays 0 on both the measured path and the fallback path.
                final ZTMessage msg = new ZTMessage();
                msg.errcode = 0;
                msg.put("type", "notch");

                final JSONObject jsonObject = new JSONObject();
                try {
                    ZTNotchTools.getFullScreenTools().fullScreenUseStatus(IZTLibBase.mInstanceLib.mActivity,
                            new OnNotchCallBack() {
                                @Override
                                public void onNotchPropertyCallback(NotchProperty notchProperty) {
                                    Log.i(TAG, "notchPro = " + notchProperty.geNotchHeight());
                                    // The callback may fire some time after run() returns, so the
                                    // library instance is checked again before sending.
                                    if (null != IZTLibBase.mInstanceLib) {
                                        try {
                                            jsonObject.put("notchHeight", notchProperty.geNotchHeight());
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        msg.put("msg", jsonObject);
                                        IZTLibBase.mInstanceLib.sendMessage(81, msg);
                                    }
                                }
                            });
                } catch (Throwable e) {
                    // Only a throwable raised synchronously by fullScreenUseStatus lands here; the
                    // fallback reports a height of 0 with errcode 0, so a receiver sees the same
                    // shape as a real zero-height measurement.
                    e.printStackTrace();

                    try {
                        jsonObject.put("notchHeight", 0);
                    } catch (Throwable ex) {
                        ex.printStackTrace();
                    }
                    msg.put("msg", jsonObject);
                    if (null != IZTLibBase.mInstanceLib) {
                        IZTLibBase.mInstanceLib.sendMessage(81, msg);
                    }
                }
            }
        });
    }

    /**
     * Description:检查是否打开推送通知
     */
    public static void isNotificationOpened(Map<String, String> map) {
        // Sends {"IsOpen": true|false} under type "isNotificationOpened", read from
        // NotificationManagerCompat for the current activity. On any throwable the reply instead
        // has errcode -1 and IsOpen false, so callers can tell a failed check from a disabled
        // setting by errcode alone.
        if (IZTLibBase.getInstance().mActivity == null) {
            Log.e(TAG, "mInstanceLib.mActivity null  ");
            return;
        }

        ZTMessage msg = new ZTMessage();
        JSONObject jsonObject = new JSONObject();
        try {
            NotificationManagerCompat compat = NotificationManagerCompat.from(IZTLibBase.getInstance().mActivity);
            boolean isOpened = compat.areNotificationsEnabled();
            msg.errcode = 0;
            msg.put("type", "isNotificationOpened");
            jsonObject.put("IsOpen", isOpened);
            msg.put("msg", jsonObject);
            IZTLibBase.mInstanceLib.sendMessage(81, msg);
        } catch (Throwable e) {
            Log.e(TAG, "isNotificationOpened fail");
            msg.errcode = -1;
            msg.put("type", "isNotificationOpened");
            try {
                jsonObject.put("IsOpen", false);
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
            msg.put("msg", jsonObject);
            if (null != IZTLibBase.mInstanceLib) {
                IZTLibBase.mInstanceLib.sendMessage(81, msg);
            }
        }
    }

    /**
     * Description:跳转打开推送通知页面
     */
    public static void jumpNotificationsPage(Map<String, String> map) {
        // Opens the system notification settings screen for this app. Both branches use the same
        // action, and FLAG_ACTIVITY_NEW_TASK is set because the start goes through getContext()
        // rather than an activity. Any failure, such as no screen resolving the intent, is printed
        // and nothing is reported back.
        try {
            Intent intent = new Intent();
            // From Android O the platform extra keys are used; older releases get the literal
            // "app_package" and "app_uid" keys instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, IZTLibBase.getInstance().getContext().getPackageName());
                intent.putExtra(Settings.EXTRA_CHANNEL_ID, IZTLibBase.getInstance().getContext().getApplicationInfo().uid);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra("app_package", IZTLibBase.getInstance().getContext().getPackageName());
                intent.putExtra("app_uid", IZTLibBase.getInstance().getContext().getApplicationInfo().uid);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            IZTLibBase.getInstance().getContext().startActivity(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * Description:取消推送
     */
    public static void cancelNotification(Map<String, String> map) {
        // Cancels the notification whose id is in "MsgId" and then confirms with {"noticeId": id}.
        // Example: MsgId "12" cancels id 12 and sends noticeId 12. A missing or non-numeric MsgId
        // makes Integer.valueOf throw NumberFormatException before anything is cancelled; it is
        // logged and no message is sent.
        try {
            ZTBaseUtils.cancelNotification(Integer.valueOf(map.get("MsgId")));
            ZTMessage msg = new ZTMessage();
            org.json.JSONObject jo = new org.json.JSONObject();
            msg.errcode = 0;
            msg.put("type", "cancelNotification");
            jo.put("noticeId", Integer.valueOf(map.get("MsgId")));
            msg.put("msg", jo);
            IZTLibBase.mInstanceLib.sendMessage(81, msg);
        } catch (Exception e) {
            Log.e(TAG, "cancelNotification fail");
        }
    }

    public static void makeUp(Map<String, String> map) {
        // Only logs an error; nothing else happens and no message is sent.
        Log.e(TAG, "Now.gg Use 新版本已经登录 和 支付分离 改方法废弃  ");
    }

    /**
     * Description:拉取已购买商品
     */
    public static void getPaidList(Map<String, String> map) {
        // The "quadania3" and "nowgg" adapters go to the payment module with the map untouched.
        // Every other adapter goes through callFunction with "type" removed from the caller's map.
        if ("quadania3".equals(IZTLibBase.getInstance().getAdapter()) || "nowgg".equals(IZTLibBase.getInstance().getAdapter())) {
            ReflectUtils.reflect("com.evvenia.gup.payment.api.PayPlatformSdk").method("getInstance").method("getPaidList", map);
        } else {
            map.remove("type");
            IZTLibBase.getInstance().callFunction("getPaidListChannel", map);
        }
    }

    /**
     * Description:拉取正在处理的订单
     */
    public static void getAlreadyPayList(Map<String, String> map) {
        // Same adapter split as getPaidList: "quadania3" and "nowgg" hand the untouched map to the
        // payment module, and every other adapter loses "type" from the caller's map before
        // callFunction runs "getAlreadyPayListChannel".
        if ("quadania3".equals(IZTLibBase.getInstance().getAdapter()) || "nowgg".equals(IZTLibBase.getInstance().getAdapter())) {
            ReflectUtils.reflect("com.evvenia.gup.payment.api.PayPlatformSdk").method("getInstance").method("getAlreadyPayList", map);
        } else {
            map.remove("type");
            IZTLibBase.getInstance().callFunction("getAlreadyPayListChannel", map);
        }
    }

    /**********************************  广告sdk  **********************************/

    public static void preloadAds(Map<String, String> map) {
        // preloadAds, showAds and hideAds pass the whole map to the GiantAdApi singleton by class
        // name. They catch nothing here, unlike initAd.
        Log.i(TAG, "preloadAds: ");
        ReflectUtils.reflect("com.quadania.mobileappsdk.adplugin.api.GiantAdApi").method("getInstance").method("preloadAds", map);
    }

    public static void showAds(Map<String, String> map) {
        Log.i(TAG, "showAds: ");
        ReflectUtils.reflect("com.quadania.mobileappsdk.adplugin.api.GiantAdApi").method("getInstance").method("showAds", map);
    }

    public static void hideAds(Map<String, String> map) {
        Log.i(TAG, "hideAds:");
        ReflectUtils.reflect("com.quadania.mobileappsdk.adplugin.api.GiantAdApi").method("getInstance").method("hideAds", map);
    }

    public static Boolean isAdReady(Map<String, String> map) {
        Log.i(TAG, "isAdReady:");
        // The reflective result is unwrapped with get(); anything that is not a Boolean, null
        // included, is treated as not ready.
        Object object = ReflectUtils.reflect("com.quadania.mobileappsdk.adplugin.api.GiantAdApi").method("getInstance").method("isAdReady", map).get();
        if (object instanceof Boolean) {
            return (Boolean) object;
        }
        return false;
    }

    public static void initAd(Map<String, String> map) {
        // Calls init without passing the map; an Exception from the lookup or call is caught and
        // logged as the ad module being absent.
        try {
            Log.i("ad", "ad");
            ReflectUtils.reflect("com.quadania.mobileappsdk.adplugin.api.GiantAdApi").method("getInstance").method("init");
        } catch (Exception e) {
            ZTGiantCommonUtils.ZTLog.d(" no ad sdk.");
        }
    }


    /**
     * 记录是否为 Google Play 包，同时写入用户信息和数据 SDK 的配置
     */
    public static void gpInfo(Map<String, String> map) {
        // A null map is ignored. Otherwise "1" marks the build as a Google Play package; any other
        // value, including a missing key, stores "0".
        if (null == map) {
            return;
        }

        try {
            Log.i(TAG, "gpInfo: " + map.get("gpInfo"));
            // The flag is written first into the user info and then into the data SDK's
            // mInstanceConfigInfo field by reflection. If the second write throws, the exception
            // is swallowed silently and the user info keeps the new value, so the two copies can
            // differ.
            if ("1".equals(map.get("gpInfo"))) {
                IZTLibBase.getUserInfo().set("config.gadc.is_gplay", "1");
                ReflectUtils.reflect("com.quadania.mobileappsdk.datasdk.other.IGADCBase").field("mInstanceConfigInfo").method("set", "config.gadc.is_gplay", "1");
            } else {
                IZTLibBase.getUserInfo().set("config.gadc.is_gplay", "0");
                ReflectUtils.reflect("com.quadania.mobileappsdk.datasdk.other.IGADCBase").field("mInstanceConfigInfo").method("set", "config.gadc.is_gplay", "0");
            }
        } catch (Exception e) {

        }
    }


    /**
     * 拉取商品信息
     */
    public static void querySkuDetailsAsync(Map<String, String> map) {

        // Normalises "skus" to a JSON array string before forwarding. Example: "a,,b" becomes
        // ["a","","b"], "a,b," becomes ["a","b"] because split drops trailing empty pieces, and
        // "a, b" keeps the space as " b". A value that already is a JSON array string is left
        // alone. Any failure during the conversion is printed and the forwarding below still runs
        // with whatever the map holds.
        try {
            if (null != map && !ZTGiantTools.isJSONArrayString(map.get("skus"))) {//转为json格式
                String skus = map.get("skus");
                JSONArray jsonArray = new JSONArray();
                for (String sku : skus.split(",")) {
                    jsonArray.put(sku);
                }
                map.put("skus", jsonArray.toString());
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        try {
            // The adapter split matches getPaidList, but here every throwable from either route is
            // caught and printed.
            if ("quadania3".equals(IZTLibBase.getInstance().getAdapter()) || "nowgg".equals(IZTLibBase.getInstance().getAdapter())) {
                ReflectUtils.reflect("com.evvenia.gup.payment.api.PayPlatformSdk").method("getInstance").method("querySkuDetailsAsync", map);
            } else {
                map.remove("type");
                IZTLibBase.getInstance().callFunction("querySkuDetailsAsyncChannel", map);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }


    /**********************************  录屏  **********************************/

    public static void startRecord(Map<String, String> map) {
        // Each screen-record wrapper calls the named method on ScreenRecord itself, with no
        // getInstance step, passes the map through, and catches nothing.
        ReflectUtils.reflect("com.quadania.mobileappsdk.record.ScreenRecord").method("ScreenRecordBegin", map);
    }

    public static void stopRecord(Map<String, String> map) {
        ReflectUtils.reflect("com.quadania.mobileappsdk.record.ScreenRecord").method("ScreenRecordStop", map);
    }

    public static void showRecordView(Map<String, String> map) {
        ReflectUtils.reflect("com.quadania.mobileappsdk.record.ScreenRecord").method("showRecordView", map);
    }

    public static void hideRecordView(Map<String, String> map) {
        ReflectUtils.reflect("com.quadania.mobileappsdk.record.ScreenRecord").method("hideRecordView", map);
    }

    public static boolean availableRecorder(Map<String, String> map) {
        // Any result that is not a Boolean, null included, reports the recorder as unavailable.
        Object object = ReflectUtils.reflect("com.quadania.mobileappsdk.record.ScreenRecord").method("availableRecorder", map).get();
        if (object instanceof Boolean) {
            return (Boolean) object;
        }
        return false;
    }

    public static void playAssetVideo(Map<String, String> map) {
        ReflectUtils.reflect("com.quadania.mobileappsdk.record.ScreenRecord").method("playAssetVideo", map);
    }

    public static void GetRecordFileList(Map<String, String> map) {
        ReflectUtils.reflect("com.quadania.mobileappsdk.record.ScreenRecord").method("GetRecordFileList", map);
    }

    public static String getValueByKey(Map<String, String> map) {
        Log.i(TAG, "getValueByKey:");
        try {
            // Returns the user-info value stored under the map's "key" entry, for whatever key the
            // caller names. "" is returned only when a throwable occurs, for example with a null
            // map; otherwise the value is returned exactly as the user info gives it.
            String userUniqueID = IZTLibBase.getUserInfo().get(map.get("key"));
            return userUniqueID;
        } catch (Throwable e) {

        }
        return "";
    }

    public static void setValueByKey(Map<String, String> map) {
        Log.i(TAG, "setValueByKey:");
        try {
            // Copies every entry except "type" into the user info, storing "openid" under "accid".
            // Example: {type:"x", openid:"42", level:"3"} writes accid=42 and level=3. A throwable
            // partway through keeps the entries already written and is only logged.
            for (String key : map.keySet()) {
                if ("type".equals(key)) {
                    continue;
                }
                if ("openid".equals(key)) {
                    IZTLibBase.getUserInfo().set("accid", map.get(key));
                } else {
                    IZTLibBase.getUserInfo().set(key, map.get(key));
                }
            }
        } catch (Throwable e) {
            Log.i(TAG, "setValueByKey: " + e.getMessage());
        }
    }

    public static void pauseRecord(Map<String, String> map) {
        // pauseRecord and resumeRecord forward to ScreenRecord the same way as startRecord and
        // stopRecord.
        ReflectUtils.reflect("com.quadania.mobileappsdk.record.ScreenRecord").method("ScreenPauseRecord", map);
    }

    public static void resumeRecord(Map<String, String> map) {
        ReflectUtils.reflect("com.quadania.mobileappsdk.record.ScreenRecord").method("ScreenResumeRecord", map);
    }

    public static boolean availablePauseRecorder(Map<String, String> map) {
        // Uses the same rule as availableRecorder: only a Boolean result counts, and anything else
        // gives false.
        Object object = ReflectUtils.reflect("com.quadania.mobileappsdk.record.ScreenRecord").method("availablePauseRecorder", map).get();
        if (object instanceof Boolean) {
            return (Boolean) object;
        }
        return false;
    }

    /**********************************  弹幕sdk  **********************************/
    public static void openBarrageView(Map<String, String> map) {
        // Each barrage wrapper calls the named method on BarrageSDKApi itself with the map and
        // catches nothing.
        ReflectUtils.reflect("com.quadania.mobileappsdk.barrage.BarrageSDKApi").method("openBarrageView", map);
    }

    public static void closeBarrageView(Map<String, String> map) {
        ReflectUtils.reflect("com.quadania.mobileappsdk.barrage.BarrageSDKApi").method("closeBarrageView", map);
    }

    public static void sendBarrageContent(Map<String, String> map) {
        ReflectUtils.reflect("com.quadania.mobileappsdk.barrage.BarrageSDKApi").method("sendBarrageContent", map);
    }

    public static void enterBarrage(Map<String, String> map) {
        ReflectUtils.reflect("com.quadania.mobileappsdk.barrage.BarrageSDKApi").method("enterBarrage", map);
    }

    public static void exitBarrage(Map<String, String> map) {
        ReflectUtils.reflect("com.quadania.mobileappsdk.barrage.BarrageSDKApi").method("exitBarrage", map);
    }

    /**********************************  Voice sdk ****************************/
    public static void GiantVoice_bindIdentify(final Map<String, String> map) {
        // Each GiantVoice_ wrapper posts one GiantVoiceApi call to the UI thread and returns at
        // once, so any effect happens later and nothing comes back to the caller.
        // IZTLibBase.mInstanceLib and its mActivity must be set at call time because both are read
        // without a check; the map is final only where the posted call uses it.
        IZTLibBase.mInstanceLib.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GiantVoiceApi.getInstance().bindIndentify(map);
            }
        });
    }

    public static void GiantVoice_uninit(Map<String, String> map) {
        IZTLibBase.mInstanceLib.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GiantVoiceApi.getInstance().uninit();
            }
        });
    }

    public static void GiantVoice_resume(Map<String, String> map) {
        IZTLibBase.mInstanceLib.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GiantVoiceApi.getInstance().resume();
            }
        });
    }

    public static void GiantVoice_pause(Map<String, String> map) {
        IZTLibBase.mInstanceLib.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GiantVoiceApi.getInstance().pause();
            }
        });
    }

    public static void GiantVoice_enterRoom(final Map<String, String> map) {
        IZTLibBase.mInstanceLib.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GiantVoiceApi.getInstance().enterRoom(map);
            }
        });
    }

    public static void GiantVoice_exitRoom(Map<String, String> map) {
        IZTLibBase.mInstanceLib.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GiantVoiceApi.getInstance().exitRoom();
            }
        });
    }

    public static void GiantVoice_enableMic(final Map<String, String> map) {
        IZTLibBase.mInstanceLib.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GiantVoiceApi.getInstance().enableMic(map);
            }
        });
    }

    public static void GiantVoice_enableSpeaker(final Map<String, String> map) {
        IZTLibBase.mInstanceLib.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GiantVoiceApi.getInstance().enableSpeaker(map);
            }
        });
    }

    public static void GiantVoice_addAudioBlockList(final Map<String, String> map) {
        IZTLibBase.mInstanceLib.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GiantVoiceApi.getInstance().addAudioBlackList(map);
            }
        });
    }

    public static void GiantVoice_removeAudioBlockList(final Map<String, String> map) {
        IZTLibBase.mInstanceLib.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GiantVoiceApi.getInstance().removeAudioBlackList(map);
            }
        });
    }

    public static void GiantVoice_setMicVolume(final Map<String, String> map) {
        IZTLibBase.mInstanceLib.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GiantVoiceApi.getInstance().setMicVolume(map);
            }
        });
    }

    public static void GiantVoice_getMicVolume(final Map<String, String> map) {
        IZTLibBase.mInstanceLib.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The value of getMicVolume is not read here, so this wrapper yields nothing to
                // its caller; the same holds for the other getter wrappers below.
                GiantVoiceApi.getInstance().getMicVolume();
            }
        });
    }

    public static void GiantVoice_setSpeakerVolume(final Map<String, String> map) {
        IZTLibBase.mInstanceLib.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GiantVoiceApi.getInstance().setSpeakerVolume(map);
            }
        });
    }

    public static void GiantVoice_getSpeakerVolume(final Map<String, String> map) {
        IZTLibBase.mInstanceLib.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GiantVoiceApi.getInstance().getSpeakerVolume();
            }
        });
    }

    public static void GiantVoice_getSendStreamLevel(final Map<String, String> map) {
        IZTLibBase.mInstanceLib.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GiantVoiceApi.getInstance().getSendStreamLevel();
            }
        });
    }

    public static void GiantVoice_getRecvStreamLevel(final Map<String, String> map) {
        IZTLibBase.mInstanceLib.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GiantVoiceApi.getInstance().getRecvStreamLevel(map);
            }
        });
    }


    /**********************************  信鸽推送  **********************************/

    public static void setPushTag(Map<String, String> map) {
        try {
            // Only the "tag" value is passed on. A null map or any failure is caught and logged at
            // verbose level through GiantSDKLog.
            ReflectUtils.reflect("com.quadania.mobileappsdk.xgplugin.XGPush").method("getInstance").method("setPushTag", map.get("tag"));
        } catch (Throwable throwable) {
            GiantSDKLog.getInstance().v(TAG, ("ZTService:" + "setPushTag|Exception:" + throwable.getMessage()));
        }
    }

    public static void deletePushTag(Map<String, String> map) {
        try {
            ReflectUtils.reflect("com.quadania.mobileappsdk.xgplugin.XGPush").method("getInstance").method("deletePushTag", map.get("tag"));
        } catch (Throwable throwable) {
            GiantSDKLog.getInstance().v(TAG, ("ZTService:" + "deletePushTag|Exception:" + throwable.getMessage()));
        }
    }


    public static String getDeviceInfo(Map<String, String> map) {
        // Returns a JSON string with the device model, device id, IP and MAC, and an idfa that is
        // always "". If a getter throws, the keys put before it stay and the rest are missing; for
        // example, a failure in getAppIp leaves only mobile_type and imei. org.json drops a key
        // whose value is null, so a null getter result also leaves its key out.
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        try {
            jsonObject.put("mobile_type", ZTDeviceInfo.getInstance().getDeviceModel());
            jsonObject.put("imei", ZTDeviceInfo.getInstance().getDeviceId());
            jsonObject.put("ip", ZTDeviceInfo.getInstance().getAppIp());
            jsonObject.put("mac", ZTDeviceInfo.getInstance().getAppMac());
            jsonObject.put("idfa", "");
        } catch (Throwable e) {

        }
        return jsonObject.toString();
    }

    public static void deleteAblumVideo(Map<String, String> map) {
        // Forwards to ScreenRecord in the same way as the other record wrappers.
        ReflectUtils.reflect("com.quadania.mobileappsdk.record.ScreenRecord").method("deleteAblumVideo", map);
    }

    public static void sendMailCode(Map<String, String> map) {
        try {
            // Only the "mail" value is passed on, to the singleton from getSingle; a null map or
            // any failure is logged verbosely.
            ReflectUtils.reflect("com.evvenia.gup.mvpmodel.EmailNoUiModel")
                    .method("getSingle")
                    .method("sendMailCode", map.get("mail"));
        } catch (Throwable throwable) {
            GiantSDKLog.getInstance().v(TAG, ("ZTService:" + "sendMailCode|Exception:" + throwable.getMessage()));
        }
    }

    public static void googleLicenseChecker(Map<String, String> map) {
        try {
            // Unlike sendMailCode, this passes the whole map to checkLicense; failures are logged
            // verbosely.
            ReflectUtils.reflect("com.evvenia.gup.payment.gp.GpNBOUtil")
                    .method("getInstance")
                    .method("checkLicense", map);
        } catch (Throwable throwable) {
            GiantSDKLog.getInstance().v(TAG, ("ZTService:" + "googleLicenseChecker|Exception:" + throwable.getMessage()));
        }
    }

    /**********************************  渠道数据  **********************************/
    public static String getChannelData(Map<String, String> map) {
        try {
            // Returns the stored channel JSON, or "" if reading it throws.
            return GADCPreferences.getChannelJson(IZTLibBase.getInstance().getContext());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return "";
    }

    public static void onGAWebViewJS(Map<String, String> map) {
        try {
            Log.i("giant", "ZTsevices:onGAWebViewJS-startActivity1");
            // Opens GAWebActivity with "method_value" as an extra; a null value is passed on as
            // is. A null map does nothing. overridePendingTransition(0, 0) right after
            // startActivity turns off the enter and exit animations for this switch.
            if (null != map) {
                Log.i("giant", "ZTsevices:onGAWebViewJS-startActivity2");
                String mCallBackValue = map.get("method_value");
                Log.i("giant", "ZTsevices:onGAWebViewJS-startActivity");
                Intent intent = new Intent(IZTLibBase.getInstance().getActivity(), GAWebActivity.class);
                intent.putExtra("method_value", mCallBackValue);
                IZTLibBase.getInstance().getActivity().startActivity(intent);
                IZTLibBase.getInstance().getActivity().overridePendingTransition(0, 0);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static String getDataBase(Map<String, String> map) {
        try {
            // Two modes are chosen by "policy". With a null map or an empty or absent policy, the
            // method returns a device summary as JSON. Any non-empty policy instead returns
            // identifier data: mac, android_id and, when the optional module is present, its
            // fields. A throwable anywhere that is not caught inside returns "".
            if (map == null || TextUtils.isEmpty(map.get("policy"))) {
                String deviceModel = ZTDeviceInfo.getInstance().getDeviceModel();
                String ispOperatorCode = ZTDeviceInfo.getInstance().getIsp();
                String netType = ZTDeviceInfo.getInstance().getNet();
                String cpuModel = "";
                String memTotal = "";
                // Both values come from the data SDK's wrapped data. If one read throws, the other
                // keeps whatever was already read, for example cpuModel stays set when only the
                // memory read fails.
                try {

                    cpuModel = GADCWrappedData.instance(IZTLibBase.getInstance().getContext()).getGadcCpu().getFieldFromCpuinfo("Processor");
                    memTotal = GADCWrappedData.instance(IZTLibBase.getInstance().getContext()).getGadcStorage().getDataMap().get("mem_total").toString();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                //当memTotal没有记录到值时，取一次来使用
                try {
                    // The fallback reads total RAM from ActivityManager in bytes and divides by
                    // 1024 twice to get MiB. Example: 4294967296 bytes becomes "4096".
                    if (TextUtils.isEmpty(memTotal)) {
                        GiantSDKLog.getInstance().i("getDataBase:mem_total=null--no init");
                        ActivityManager am = (ActivityManager) IZTLibBase.getInstance().getContext().getSystemService(Context.ACTIVITY_SERVICE);
                        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                        am.getMemoryInfo(memoryInfo);
                        memTotal = "" + (memoryInfo.totalMem / 1024 / 1024);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                // A null model, operator or network value is dropped from the JSON rather than
                // written, because org.json removes keys put with null.
                JSONObject jsonDataBase = new JSONObject();
                jsonDataBase.put("os", "2");//2表android
                jsonDataBase.put("b_model", deviceModel);
                jsonDataBase.put("sim_operate_id", ispOperatorCode);
                jsonDataBase.put("net_type", netType);
                jsonDataBase.put("cpu_model", cpuModel);
                jsonDataBase.put("mem_total", memTotal);
                return jsonDataBase.toString();
            } else {
                Map<String, Object> resultMap = new GADCHashMap();

                // The mac is read before android_id, and a throwable from either aborts this
                // branch and returns "" through the outer catch.
                resultMap.put("mac", GADCAppUnid.getMac(IZTLibBase.getInstance().getContext()));
                resultMap.put("android_id", new GADCBuild(IZTLibBase.getInstance().getContext()).getAndroidId());
                //未集成 Msa 时跳过
                try {
                    // This uses the data SDK's own ReflectUtils, not the imported one, and casts
                    // the built result to GADCHashMap. Only Exception is caught, so an Error
                    // raised here reaches the outer catch and returns "".
                    resultMap.putAll((GADCHashMap) com.quadania.mobileappsdk.datasdk.internal.ReflectUtils.reflect("com.quadania.mobileappsdk.datasdk.data.GADCBaseMsa").newInstance(IZTLibBase.getInstance().getContext()).method("build").get());
                } catch (Exception e) {
                    Log.d("GiantSdkDC", "GADCSDKApi:GADCWrappedData-no Msa func");
                }
                return GADCMap2Json.mapO2Json(resultMap);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void openThirdUrl(Map<String, String> map) {
        try {
            // The "url" entry is treated as a package name. When that package is found, its launch
            // intent is started; otherwise nothing happens. Any failure is printed.
            String gpUrl = map.get("url");
            boolean isWalletInstalled = isWalletInstalled(gpUrl);
            if (isWalletInstalled) {
                Intent intent = IZTLibBase.getInstance().getActivity().getPackageManager().getLaunchIntentForPackage(gpUrl);
                IZTLibBase.getInstance().getActivity().startActivity(intent);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns true only if some activity handles a bare ACTION_VIEW intent and the package manager
     * also finds the named package. If no VIEW handler exists, false is returned without looking
     * the package up.
     */
    private static boolean isWalletInstalled(String packageName) {
        PackageManager packageManager = IZTLibBase.getInstance().getActivity().getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (intent.resolveActivity(packageManager) != null) {// 系统中有可处理 VIEW 的应用
            try {
                packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                // 没有安装
                return false;
            }
        }
        return false;
    }

    public static void getGALocation(Map<String, String> map) {
        try {
            // Registers for location with 0 ms and 0 distance. Only the last-known-location
            // callback reports anything: it sends type "getGALocation" with {longitude, latitude}
            // as the whole JSON object of the message. A null last location sends nothing, and the
            // change and status callbacks do nothing.
            new ZTLocationService(IZTLibBase.getInstance().getContext()).registerLocation(0L, 0L, new ZTLocationService.OnLocationChangeListener() {
                @Override
                public void onLocationChanged(Location location) {

                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {

                }

                @Override
                public void getLastKnownLocation(Location location) {
                    if (location != null) {
                        try {
                            JSONObject obj = new JSONObject();
                            obj.put("longitude", location.getLongitude());
                            obj.put("latitude", location.getLatitude());

                            JSONObject json = new JSONObject();
                            json.put("type", "getGALocation");
                            json.put("msg", obj);

                            ZTMessage msg = new ZTMessage();
                            msg.errcode = 0;
                            msg.setJson_obj(json);
                            IZTLibBase.getInstance().sendMessage(81, msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void openAthenaBrowser(Map<String, String> map) {
        try {
            // A null or empty map is only logged. Otherwise "animaType" defaults to "0" and is
            // written into the caller's map before the url and animation type go to the Athena
            // entry point; a missing url is passed on as null.
            if (map != null && map.size() > 0) {
                if (!map.containsKey("animaType")) {
                    map.put("animaType", "0");
                }
                ReflectUtils.reflect("com.quadania.mobileappsdk.athena.AthenaWebEnter").method("getInstance").method("openAthenaWeb", map.get("url"), map.get("animaType"));
            } else {
                Log.e(TAG, "openAthenaBrowser: map null");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setDataToAthena(Map<String, String> map) {
        try {
            // Only the "data" value is passed on; a null map raises NullPointerException, which is
            // caught as an Exception and printed.
            ReflectUtils.reflect("com.quadania.mobileappsdk.athena.AthenaWebEnter").method("getInstance").method("setDataToAthena", map.get("data"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 启动授权列表
    public static void startAuthManagePage(Map<String, String> map) {
        try {
            // The QQ helpers resolve the "MPlatformQQ" platform and call the named method on it;
            // startJoinFriend passes the map, the other two pass nothing. Failures are printed.
            getChannelPlatform("MPlatformQQ").method("startAuthManagePage");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    //启动加好友
    public static void startJoinFriend(Map<String, String> map) {
        try {
            getChannelPlatform("MPlatformQQ").method("startJoinFriend", map);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    //查询QQ授权列表
    public static void queryAuthList(Map<String, String> map) {
        try {
            getChannelPlatform("MPlatformQQ").method("queryAuthList");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks MPlatformReflect for the platform object named by the tag and returns it wrapped in
     * ReflectUtils, so callers can chain .method(...) calls on that object.
     */
    private static ReflectUtils getChannelPlatform(String platform) {
        return ReflectUtils.reflect("com.evvenia.gup.sharesdk.controller.MPlatformReflect").method("getMPlatform", platform);
    }

    //tap 游戏更新
    public static void tapUpdateGame(Map<String, String> map) {
        try {
            // The TapTap helpers, this one and the achievement wrappers below, resolve
            // "MPlatformTapTap" and pass the map to the method of the same name, printing any
            // failure.
            getChannelPlatform("MPlatformTapTap").method("tapUpdateGame", map);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    // tap初始化
    public static void tapUpdateInit(Map<String, String> map) {
        try {
            getChannelPlatform("MPlatformTapTap").method("tapUpdateInit", map);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    // 初始化成就系统
    public static void initAchievement(Map<String, String> map) {
        try {
            getChannelPlatform("MPlatformTapTap").method("initAchievement", map);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取所有成就
     */
    public static void queryAllAchievement(Map<String, String> map) {
        try {
            getChannelPlatform("MPlatformTapTap").method("queryAllAchievement", map);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取已获得成就
     */
    public static void queryAchievement(Map<String, String> map) {
        try {
            getChannelPlatform("MPlatformTapTap").method("queryAchievement", map);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置分步成就的进度
     */
    public static void setAchievementSteps(Map<String, String> map) {
        try {
            getChannelPlatform("MPlatformTapTap").method("setAchievementSteps", map);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 对应成就进行一次达成
     */
    public static void setAchievement(Map<String, String> map) {
        try {
            getChannelPlatform("MPlatformTapTap").method("setAchievement", map);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置达成成就时是否弹出toast
     */
    public static void setAchievementShowToast(Map<String, String> map) {
        try {
            getChannelPlatform("MPlatformTapTap").method("setAchievementShowToast", map);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示成就页面
     */
    public static void showAchievementPage(Map<String, String> map) {
        try {
            getChannelPlatform("MPlatformTapTap").method("showAchievementPage", map);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    // 退出平台
    public static void platformLogout(Map<String, String> map) {
        try {
            String type = null;
            // Here "type" holds a numeric action id, not a request name. It is parsed, mapped to a
            // platform tag by GAShareType, and that platform's logout is called. A missing type
            // only logs; a non-numeric one throws NumberFormatException, which is caught and
            // printed.
            if (map != null && map.containsKey("type")) {
                type = map.get("type");
                int platform = Integer.valueOf(type);
                String channel = GAShareType.getLoginTagByActionId(platform);
                getChannelPlatform(channel).method("logout").get();
            } else {
                Log.i(TAG, "mPlatformLogout: no type");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static boolean checkLoginStatus(Map<String, String> map) {
        try {
            String type = null;
            if (map != null && map.containsKey("type")) {
                type = map.get("type");
                int platform = Integer.valueOf(type);
                String channel = GAShareType.getLoginTagByActionId(platform);
                // The whole map, "type" included, goes to the platform. true comes back only when
                // the platform returns Boolean true; a missing type, a bad number, a non-Boolean
                // result or any throwable gives false.
                Object object = getChannelPlatform(channel).method("checkLoginStatus", map).get();
                if (object instanceof Boolean) {
                    return (Boolean) object;
                }
            } else {
                Log.i(TAG, "checkLoginStatus: no type");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isSessionValid(Map<String, String> map) {
        try {
            String type = null;
            if (map != null && map.containsKey("type")) {
                type = map.get("type");
                int platform = Integer.valueOf(type);
                String channel = GAShareType.getLoginTagByActionId(platform);
                // Same resolution and fallback rules as checkLoginStatus, but the platform's
                // isSessionValid is asked instead.
                Object object = getChannelPlatform(channel).method("isSessionValid", map).get();
                if (object instanceof Boolean) {
                    return (Boolean) object;
                }
            } else {
                Log.i(TAG, "isSessionValid: no type");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void checkLoginStatusAsync(Map<String, String> map) {
        try {
            String type = null;
            if (map != null && map.containsKey("type")) {
                type = map.get("type");
                int platform = Integer.valueOf(type);
                String channel = GAShareType.getLoginTagByActionId(platform);
                // Same resolution as checkLoginStatus, but no result is read here, so the method
                // returns nothing to its caller.
                getChannelPlatform(channel).method("checkLoginStatusAsync", map);
            } else {
                Log.i(TAG, "checkLoginStatusAsync: no type");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    //匿名登陆接口内部处理
    public static void logInAnonymously(Map<String, String> map) {
        try {
            String type = null;
            if (map != null && map.containsKey("type")) {
                type = map.get("type");
                int platform = Integer.valueOf(type);
                String channel = GAShareType.getLoginTagByActionId(platform);
                // Resolves the platform from the numeric "type" like platformLogout and passes the
                // whole map on.
                getChannelPlatform(channel).method("logInAnonymously", map).get();
            } else {
                Log.i(TAG, "logInAnonymously: no type");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void becomeWithSessionTokenInBackground(Map<String, String> map) {
        try {
            String type = null;
            if (map != null && map.containsKey("type")) {
                type = map.get("type");
                int platform = Integer.valueOf(type);
                String channel = GAShareType.getLoginTagByActionId(platform);
                // Resolves the platform from the numeric "type" like platformLogout and passes the
                // whole map on.
                getChannelPlatform(channel).method("becomeWithSessionTokenInBackground", map).get();
            } else {
                Log.i(TAG, "becomeWithSessionTokenInBackground: no type");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    //注销
    public static void deleteAccount(Map<String, String> map) {
        try {
            // Hands the whole map to ZTBaseUtils.deleteAccount and prints any throwable.
            ZTBaseUtils.deleteAccount(map);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存游戏数据供 H5 使用
     */
    public static void saveGameDataForH5(Map<String, String> map) {
        // Identical to saveGameDataForH5Act; the caller's map is filled and stored the same way.
        saveGameDataForH5Act(map);
    }

    /**
     * 游戏数据用于活动使用,简单的存储方式
     */
    public static void saveGameDataForH5Act(Map<String, String> map) {
        if (map == null) {
            Log.e(TAG, "saveGameDataForH5Act: Map cannot be null ");
            return;
        }

        // The defaults are written into the caller's map, which is changed in place. containsKey
        // tests only for the key, so a key that is present with a null value is kept as null.
        // Example: {level:"3"} with no game_id in the user info becomes {level:"3", game_id:"",
        // token:"", extra:""}.
        if (!map.containsKey("game_id")) {
            String game_id = IZTLibBase.getUserInfo().get("game_id");
            map.put("game_id", game_id == null ? "" : game_id);
            Log.d(TAG, "add game_id: ");
        }

        // Because the defaults are added before the merge, a call that omits token, extra or
        // game_id overwrites any value saved earlier for that key with "" or the user-info
        // game_id.
        if (!map.containsKey("token")) {
            String token = "";
            map.put("token", token);
            Log.d(TAG, " add token: ");
        }

        if (!map.containsKey("extra")) {
            String extra = "";
            map.put("extra", extra);
            Log.d(TAG, " add extra: ");
        }

        // ConcurrentHashMap accepts no null key or value. A null the caller passes makes putAll
        // throw NullPointerException, and entries copied before it stay in the store. Keys from
        // earlier calls persist, and later calls overwrite equal keys.
        saveGameData.putAll(map);
        // Logs the whole store after the merge, not just this call's entries, and masks the token
        // value as "***".
        for (ConcurrentHashMap.Entry<String, String> entry : saveGameData.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            // token 不输出到日志
            Log.i(TAG, "saveGameDataForH5: key = " + key + " value = " + ("token".equals(key) ? "***" : value));
        }
    }

    /**
     * 打开网页活动
     */
    public static void openH5Act(Map<String, String> map) {
        if (map == null) {
            Log.e(TAG, "openH5Act: Map cannot be null ");
            return;
        }
        String actUrl = null;
        // A missing "actUrl" passes null, and "animType" falls back to "0". This goes to
        // IZTLibBase.openAthenaBrowser, not to the reflective openAthenaBrowser in this file,
        // which reads "url" and "animaType" instead.
        if (map.containsKey("actUrl")) {
            actUrl = map.get("actUrl");
        }
        String animType = "0";
        if (map.containsKey("animType")) {
            animType = map.get("animType");
        }

        IZTLibBase.getInstance().openAthenaBrowser(actUrl, animType);
    }

    public static Map<String, String> getGameDataForH5() {
        // Returns the live store itself, so later saves show up to the holder and the holder's
        // writes go into the store. Iterating it while saves run on other threads does not throw
        // ConcurrentModificationException.
        return saveGameData;
    }

}
