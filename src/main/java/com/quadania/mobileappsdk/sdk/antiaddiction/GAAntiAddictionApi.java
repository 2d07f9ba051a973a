/*
 * Turns anti-addiction answers from login, payment and a periodic heartbeat into UI: a real-name
 * or H5 dialog on domestic builds, or a browser page on overseas builds. A login response clears
 * the shown flag and the interval, keeps the login JSON, traces event 1010, reads duration and
 * interval from its "realname" block, and starts a main-thread heartbeat when the interval is
 * nonzero. Each heartbeat posts a signed request and passes the reply's reject code, with the
 * stored login JSON, to rejectToView. That method either hands off to real-name authentication or
 * opens a view. The static isShowing, intval and duration are shared by all these paths.
 */
package com.quadania.mobileappsdk.sdk.antiaddiction;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTDeviceUtil;
import com.quadania.mobileappsdk.common.ZTGiantTools;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.http.RequestParams;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTDefaultAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.utils.Md5Util;
import com.quadania.mobileappsdk.sdk.ZTBuriedPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * <b>包名</b>：com.quadania.mobileappsdk.sdk.antiaddiction<br>
 * <b>描述</b>：提供收到接口返回接口后，做出相应的动作<br>
 */

public final class GAAntiAddictionApi {

    /**
     * Created lazily by getInstance with double-checked locking; volatile lets other threads see
     * the instance only once it is fully built.
     */
    private static volatile GAAntiAddictionApi instance = null;

    /**
     * Kept so a later call can test whether the dialog is still visible, and dismiss it, instead
     * of stacking a second one.
     */
    public GARealNameDialog mGARealNameDialog;
    public GAAntiAddictionH5Dialog mGAAntiAddictionH5Dialog;

    /**
     * Bound to the main looper in the constructor, so the heartbeat runnable and its reposts run
     * on the UI thread.
     */
    private Handler mGAAAMainHandler;
    private Runnable activeRunnable;

    /**
     * Set before a domestic view opens and cleared by loginAntiAddictionResponse; while set,
     * domestic calls only dismiss on type 0 and otherwise do nothing.
     */
    public static boolean isShowing = false;
    /**
     * Minutes between heartbeats, converted as intval * 60 * 1000; for example 5 gives 300000 ms.
     * It is read again after each heartbeat so that setting it to 0 stops the loop.
     */
    public static volatile int intval = 0;// 活跃用户上报间隔/0表示不上报
    /**
     * Taken from a login "realname" block only when that block carries "reject"; it is the second
     * argument of TipsUrl.
     */
    public static int duration = 0;// 累计在线时长

    /**
     * The seven %s slots are filled in this order: type, duration, locale, game_id, uid, is_gp,
     * and the current time in milliseconds.
     */
    public static String TipsUrl = "https://help.example/fcm/%s.html?duration=%s&lang=%s&game_id=%s&uid=%s&is_gp=%s&t=%s";


    public static GAAntiAddictionApi getInstance() {
        if (instance == null) {
            synchronized (GAAntiAddictionApi.class) {
                if (instance == null) {
                    instance = new GAAntiAddictionApi();
                }
            }
        }
        return instance;
    }

    public GAAntiAddictionApi() {
        // The runnable calls active() first and then reposts itself, so a reply that asks to stop
        // must cancel the next run that is already queued, as cancelActive does.
        mGAAAMainHandler = new Handler(Looper.getMainLooper());
        activeRunnable = new Runnable() {
            @Override
            public void run() {
                active();
                if (intval == 0)
                    return;
                // Repeats at the current intval, so an interval changed since login takes effect
                // from the next tick.
                mGAAAMainHandler.postDelayed(this, intval * 60 * 1000);
            }
        };
    }

    /**
     * Synchronized so that checking and setting isShowing and the dialog fields is not interleaved
     * by concurrent callers.
     */
    public synchronized void gotoAntiAddictionView(Context context, int type, JSONObject jo) {
        if (ZTGiantTools.isOverseas()) {
            gotoOverseasAntiAddictionView(context, type, jo);
        } else {
            gotoDomesticAntiAddictionView(context, type, jo);
        }
    }

    private void gotoDomesticAntiAddictionView(Context context, int type, JSONObject jo) {
        Log.e("Giant","gotoDomesticAntiAddictionView: "+isShowing);
        // While a view is showing, only type 0 acts: it dismisses whichever dialog is visible,
        // real-name first, and returns. Every other type is dropped.
        if (isShowing) {
            if (type == 0) {
                if (mGARealNameDialog != null && mGARealNameDialog.isVisible()) {
                    mGARealNameDialog.dismiss();
                    return;
                }
                if (mGAAntiAddictionH5Dialog != null && mGAAntiAddictionH5Dialog.isVisible()) {
                    mGAAntiAddictionH5Dialog.dismiss();
                    return;
                }
            }
            return;
        }
        // Set before any dialog is built; types 0 and -1 clear it again at once, so for them the
        // only effect is the dismissal above.
        isShowing = true;
        // Types 2 and 4 open the real-name dialog; isRejectToRealName tests for the same two
        // values.
        if (2 == type || 4 == type) {
            if (mGARealNameDialog != null && mGARealNameDialog.isVisible()) {
                return;
            }
            mGARealNameDialog = new GARealNameDialog();
            mGARealNameDialog.setType(type);
            mGARealNameDialog.setJsonObject(jo);
            mGARealNameDialog.onFramentShow(IZTLibBase.getInstance().getActivity().getFragmentManager(),
                    "RealNameDialog");
        } else if (0 == type || -1 == type) {
            isShowing = false;
        } else {
            // Any type other than 0, -1, 2 or 4 opens the H5 dialog.
            if (mGAAntiAddictionH5Dialog != null && mGAAntiAddictionH5Dialog.isVisible()) {
                return;
            }
            mGAAntiAddictionH5Dialog = new GAAntiAddictionH5Dialog();
            mGAAntiAddictionH5Dialog.setType(type);
            mGAAntiAddictionH5Dialog.setJsonObject(jo);
            mGAAntiAddictionH5Dialog.onFramentShow(IZTLibBase.getInstance().getActivity().getFragmentManager(),
                    "AntiAddictionH5Dialog");
        }
    }

    private void gotoOverseasAntiAddictionView(Context context, int type, JSONObject jo) {
        // as on domestic builds, 0 and -1 mean there is nothing to show
        if (0 == type || -1 == type) {
            return;
        }

        String locale = "";
        String isGp = "";
        String game_id = "";
        String openid = "";
        // Each lookup failure is only printed, so the URL is still built from whatever values were
        // read before it.
        try {
            locale = ZTSharedPrefs.getString(context, ZTConsts.SharePreferenceParams.EVVENIA_BASE_LANGUAGE);
            // An empty stored language or the Chinese constant both map to "zh-CN".
            if (TextUtils.isEmpty(locale) || ZTConsts.SharePreferenceParams.EVVENIA_LANGUAGE_ZH.equals(locale)) {
                locale = "zh-CN";
            }

            isGp = ZTGiantTools.isOverseas() ? "1" : "0";
            game_id = ZTSharedPrefs.getString(context, "game_id");
            openid = IZTLibBase.getUserInfo().get("accid");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            // Built fresh on each call with the current duration and time; a formatting or browser
            // failure is only printed.
            String url = String.format(TipsUrl, type, duration, locale, game_id, openid, isGp, System.currentTimeMillis());
            IZTLibBase.getInstance().openAthenaBrowser(url, "0");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * For 12 and 14, when real-name authentication is available the heartbeat is stopped and
     * authentication takes over; without it, or for any other code, the code goes to
     * gotoAntiAddictionView as a view type.
     */
    private void rejectToView(int type, JSONObject jo) {
        if (12 == type) {
            if (IZTLibBase.getInstance().isHasRealNameAuth()) {
                clear();
                IZTLibBase.getInstance().realNameAuth();
            } else {
                gotoAntiAddictionView(IZTLibBase.getInstance().getContext(), type, jo);
            }
        } else if (14 == type) {
            if (IZTLibBase.getInstance().isHasRealNameAuth()) {
                clear();
                IZTLibBase.getInstance().realNameAuth();
            } else {
                gotoAntiAddictionView(IZTLibBase.getInstance().getContext(), type, jo);
            }
        } else {
            gotoAntiAddictionView(IZTLibBase.getInstance().getContext(), type, jo);
        }
    }

    public void payAntiAddictionResponse(JSONObject jo) {
        try {
            // Acts only when "realname.reject" is present; unlike login, a payment response does
            // not update duration or intval.
            if (jo.has("realname")) {
                JSONObject realname = jo.getJSONObject("realname");
                if (realname.has("reject")) {
                    rejectToView(realname.optInt("reject"), jo);
                    return;
                }
            }
        } catch (Throwable e) {
            GiantSDKLog.getInstance().e(IZTLibBase.TAG, "GAAntiAddictionApi:payAntiAddictionResponse-" + e.getMessage());
        }
    }

    /**
     * Returns true only when there is no "entity"; otherwise it returns false, whether or not the
     * event was sent. A missing "openid" throws and is printed, so no event goes out.
     */
    private boolean traceEvent1010(JSONObject jo) {
        try {
            if (!jo.has("entity")) {
                GiantSDKLog.getInstance().d("libBaseHandler:dispatchMessage-" + "no entity，no trace 1010");
                return true;
            }
            JSONObject entity = (JSONObject) jo.get("entity");
            JSONObject eventData = new JSONObject();
            eventData.put("openid", entity.getString("openid"));
            if (entity.has("account"))
                eventData.put("account", entity.getString("account"));
            if (entity.has("type")) {
                int openidtype = entity.getInt("type");
                // Values of 1000 and above are left out of the event.
                if (openidtype < 1000)
                    eventData.put("openidtype", "" + entity.getInt("type"));
            }
            String sysLanguage = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), ZTConsts.SharePreferenceParams.EVVENIA_BASE_LANGUAGE);
            // Falls back to the Chinese language constant when nothing is stored.
            if (sysLanguage == null || TextUtils.isEmpty(sysLanguage))
                sysLanguage = ZTConsts.SharePreferenceParams.EVVENIA_LANGUAGE_ZH;
            eventData.put("SysLanguage", sysLanguage);
            GiantSDKLog.getInstance().d("libBaseHandler:dispatchMessage|trace 1010，eventData：" + eventData.toString());
            ZTBuriedPoint.sdkBuriedPointSwitch("1010", eventData.toString());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns true only if a visible real-name dialog was dismissed.
     */
    public boolean closeRealNameView() {
        try {
            if (mGARealNameDialog != null && mGARealNameDialog.isVisible()) {
                mGARealNameDialog.dismiss();
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isRejectToRealName(JSONObject jo) {
        try {
            if (jo.has("realname")) {
                JSONObject realname = jo.getJSONObject("realname");
                if (realname.has("reject")) {
                    int reject = realname.optInt("reject");
                    if (2 == reject || 4 == reject) {
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
            GiantSDKLog.getInstance().e(IZTLibBase.TAG, "GAAntiAddictionApi:isRejectToRealName-" + e.getMessage());
        }
        return false;
    }

    /**
     * Returns false only when "realname.event_type" equals 1, and true in every other case,
     * including a missing or unreadable block.
     */
    public boolean loginAntiAddictionResponse(JSONObject jo) {
        String optype = "";
        try {
            if (jo.has("optype") && !TextUtils.isEmpty(jo.optString("optype"))) {
                optype = jo.optString("optype");
            }
            // The event is traced when optype is missing, empty or "login"; if reading optype
            // throws, it is traced anyway.
            if (TextUtils.isEmpty(optype) || "login".equals(optype))
                traceEvent1010(jo);
        } catch (Throwable e) {
            e.printStackTrace();
            traceEvent1010(jo);
        }

        // Resets the shared state before the new response is read, so a heartbeat from an earlier
        // login stops unless this response sets a new intval.
        isShowing = false;
        intval = 0;
        loginJson = jo;

        try {
            if (jo.has("entity")) {
                JSONObject entity = jo.getJSONObject("entity");
                // Only openids that do not start with "1-" pass type 0 to the view.
                if (entity.has("openid") && !entity.optString("openid").startsWith("1-")) {
                    gotoAntiAddictionView(IZTLibBase.getInstance().getContext(), 0, jo);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        boolean isNormal = true;
        try {
            if (jo.has("realname")) {
                JSONObject realname = jo.getJSONObject("realname");
                if (!realname.has("event_type") || 1 != realname.optInt("event_type")) {
                    isNormal = true;
                } else {
                    isNormal = false;
                }
                // Duration and intval are read only when "reject" is present, so without it intval
                // stays 0 and no heartbeat is started.
                if (realname.has("reject")) {
                    if (realname.has("duration")) {
                        duration = realname.optInt("duration");
                    }
                    if (realname.has("intval")) {
                        intval = realname.optInt("intval");
                    }
                    rejectToView(realname.optInt("reject"), jo);
                }
            }
        } catch (Throwable e) {
            GiantSDKLog.getInstance().e(IZTLibBase.TAG, "GAAntiAddictionApi:loginAntiAddictionResponse-" + e.getMessage());
        }

        // Both branches restart time_begin at login; postActive also replaces any heartbeat
        // already queued.
        if (intval == 0) {
            cancelActive();
            time_begin = System.currentTimeMillis();
        } else {
            time_begin = System.currentTimeMillis();
            postActive();
        }
        return isNormal;
    }

    /**
     * Start of the span reported by the next heartbeat; reset at login and on each reply with code
     * 0.
     */
    private long time_begin = 0;
    /** The login data the views of a later heartbeat answer with. */
    private JSONObject loginJson;

    /**
     * Skips the request when no "accid" is known; the openid captured here is compared again when
     * the reply arrives.
     */
    private void active() {
        final String openid = IZTLibBase.getUserInfo().get("accid");
        if (TextUtils.isEmpty(openid)) {
            GiantSDKLog.getInstance().i(IZTLibBase.TAG, "GAAntiAddictionApi:active：openid is null");
            return;
        }
        RequestParams params = new RequestParams();
        params.put("game_id", IZTLibBase.getUserInfo().get("game_id"));
        params.put("channel_id", "" + IZTLibBase.getInstance().getPlatform());
        params.put("openid", openid);
        params.put("game_type", "2");
        params.put("sdk_version", IZTLibBase.getInstance().getFrameworkVersion());
        params.put("timespan", "" + intval);
        params.put("time_begin", "" + time_begin);
        params.put("time_end", "" + System.currentTimeMillis());
        params.put("device_udid", ZTDeviceUtil.getDeviceUdid(IZTLibBase.getInstance().getContext()));
        // The stored "entity" string is parsed for account_type; if parsing fails the parameter is
        // left out rather than failing the request.
        String account_type = IZTLibBase.getUserInfo().get("entity");
        try {
            JSONObject jo = new JSONObject(account_type);
            if (jo.has("account_type"))
                params.put("account_type", "" + jo.optInt("account_type"));
        } catch (Throwable e) {

        }
        // Computed before "sign" is added, so the signature covers every other parameter.
        params.put("sign", sign(params));
        ZTHttpService.post()
                .url("https://beacon.example/certification/active")
                .addParams(params)
                .enqueue(new ZTDefaultAsynCallback<ZTHttpBaseBean>() {
                    @Override
                    public void onSuccess(ZTHttpBaseBean page) {
                        super.onSuccess(page);
                        String content = page.rawResponse;
                        int responseCode = page.errorCode;
                        try {
                            // A reply is dropped if the heartbeat was cleared meanwhile (intval 0)
                            // or the account changed, so it cannot open a view for another user.
                            if (intval == 0) {
                                GiantSDKLog.getInstance().d(IZTLibBase.TAG, "GAAntiAddictionApi:active-onSuccess：intval==0");
                                return;
                            }
                            if (TextUtils.isEmpty(IZTLibBase.getUserInfo().get("accid"))
                                    || !openid.equals(IZTLibBase.getUserInfo().get("accid"))) {
                                GiantSDKLog.getInstance().d(IZTLibBase.TAG, "GAAntiAddictionApi:active-onSuccess：openid change or is null");
                                return;
                            }
                            GiantSDKLog.getInstance().d(IZTLibBase.TAG, "GAAntiAddictionApi:active-onSuccess：" + content);

                            JSONObject jo = new JSONObject(content);
                            int code = jo.has("code") ? jo.getInt("code") : -1;
                            if (code == 0) {
                                time_begin = System.currentTimeMillis();
                                if (jo.has("data")) {
                                    JSONObject data = jo.getJSONObject("data");
                                    // A stop value of 1 removes the queued heartbeat, which ends
                                    // the loop.
                                    int stop = data.has("stop") ? data.optInt("stop") : 0;
                                    if (1 == stop) {
                                        cancelActive();
                                        return;
                                    }
                                    // A missing reject defaults to 0. Through rejectToView this
                                    // becomes view type 0, which dismisses a visible domestic
                                    // dialog while isShowing is set and otherwise changes nothing.
                                    int reject = data.has("reject") ? data.optInt("reject") : 0;
                                    rejectToView(reject, loginJson);
                                }
                            }
                        } catch (Throwable e) {

                        }
                    }

                    @Override
                    public void onServerFailure(int responseCode, String content) {
                        super.onServerFailure(responseCode, content);
                    }

                    @Override
                    public void onNetFailure(Throwable cause) {
                        super.onNetFailure(cause);
                        GiantSDKLog.getInstance().e(IZTLibBase.TAG, "GAAntiAddictionApi:active-onNetFailure：" + cause.getMessage());
                    }
                });
    }

    /**
     * Removes any pending run before scheduling, so repeated logins never leave two heartbeats
     * queued.
     */
    private void postActive() {
        cancelActive();
        if (intval == 0)
            return;
        mGAAAMainHandler.postDelayed(activeRunnable, intval * 60 * 1000);
    }

    public void cancelActive() {
        try {
            mGAAAMainHandler.removeCallbacks(activeRunnable);
        } catch (Throwable e) {
            GiantSDKLog.getInstance().e(IZTLibBase.TAG, "GAAntiAddictionApi:cancelActive-" + e.getMessage());
        }
    }

    /*
     * 生产签名
     *
     * */
    private String sign(Map<String, String> params) {
        // On any failure pass stays empty, and that string is hashed.
        String pass = "";
        try {
            List<Map.Entry<String, String>> listInfo = new ArrayList<>(params.entrySet());
            // Sorting by key makes the hash independent of insertion order; for example {b=2, a=1}
            // joins to "12".
            Collections.sort(listInfo, new Comparator<Map.Entry<String, String>>() {
                @Override
                public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                    return o1.getKey().compareTo(o2.getKey());
                }
            });
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> info : listInfo) {
                sb.append(info.getValue());
            }
            // The joined values are concatenated with themselves before hashing; for example "12"
            // becomes "1212", then MD5.
            pass = sb + sb.toString();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return Md5Util.strMD5(pass);
    }

    /**
     * Called before real-name authentication takes over; zeroing intval also makes a heartbeat
     * reply still in flight return early.
     */
    public void clear() {
        intval = 0;
        cancelActive();
    }

}
