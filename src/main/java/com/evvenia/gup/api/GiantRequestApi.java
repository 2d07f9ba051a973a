/*
 * Runs the login authentication flow against the server and passes the outcome to ZTLibGiant as
 * messages. The public authLogin and realNameAuth post to the auth and re-auth URLs. authSuccess
 * parses the reply into an AccountBean and saves it. It then either hands back the reply's
 * channel_info or makes a second GET through convertAccountLogin to get channel data. Results flow
 * back through NetCallback, and the public entry points send message 32 or 34. The context field
 * is shared by every request for resources, dialogs, storage and the device udid, and the two
 * static helpers turn errors into ZTException labels.
 */
package com.evvenia.gup.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.evvenia.gup.ZTLibGiant;
import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.common.GiantRequest;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.mvpBean.AccountBean;
import com.evvenia.gup.net.ResponseCallback;
import com.google.gson.Gson;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTDeviceInfo;
import com.quadania.mobileappsdk.common.ZTDeviceUtil;
import com.quadania.mobileappsdk.common.ZTException;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.common.ZTPromoterUtils;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.request.ZTGetBuilder;
import com.quadania.mobileappsdk.http.httpservice.request.ZTPostBuilder;
import com.quadania.mobileappsdk.sdk.view.ConfirmDialog;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GiantRequestApi {

    /**
     * Each request in this class ends in one of these outcomes; in the shown code only the private
     * authLogin raises onCheckSupport, for HTTP 412, and it passes the status code (412) as
     * missionID.
     */
    public interface NetCallback {
        /**
         * 成功
         */
        void onSuccess(JSONObject data);

        /**
         * 失败
         */
        void onFailure();

        /**
         * 服务端返回 412 时回调
         */
        void onCheckSupport(int missionID, String message);
    }

    /**
     * Used for string lookups, the 412 dialog, saving the account and reading the device udid; the
     * success handlers instead take their Activity from IZTLibBase.
     */
    private Context context;

    public GiantRequestApi(Context context) {
        this.context = context;
    }

    /**
     * Runs the re-auth request and, on success, sends message 34; onFailure and onCheckSupport are
     * empty, so on a failed request no message is sent.
     */
    public void realNameAuth(String channel) {
        reAuthLogin(channel, new NetCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                try {
                    // If the IZTLibBase context is not an Activity, the cast throws, the catch
                    // below swallows it, and no message 34 goes out.
                    Activity activity = (Activity) IZTLibBase.getInstance().getContext();
                    ZTMessage message = GiantConvert.getZTMessage(activity,data);
                    if (message != null) {
                        // errcode is set to 0 whatever the converted message held, because
                        // reaching onSuccess already means the request chain succeeded.
                        message.errcode = 0;
                        ZTLibGiant.getInstance().sendMessage(34, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {

            }

            @Override
            public void onCheckSupport(int missionID, String message) {
            }
        });
    }

    /**
     * Every outcome except 412 ends in message 32: a converted message on success, or errcode -1
     * otherwise; a 412 shows a dialog instead and sends nothing.
     */
    public void authLogin(String channel) {
        authLogin(channel, new NetCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                try {
                    // A reply without a "code" key keeps -1 and fails; for example {"code":0,...}
                    // goes on to conversion, while {"code":5} drops to the errcode -1 message
                    // below.
                    int code = -1;
                    if (data.has("code")) {
                        code = data.getInt("code");
                    }
                    if (code == 0) {
                        Activity activity = (Activity) IZTLibBase.getInstance().getContext();
                        ZTMessage message = GiantConvert.getZTMessage(activity,data);
                        if (message != null) {
                            ZTLibGiant.getInstance().sendMessage(32, message);
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached when the code is not 0, conversion returned null, or anything above
                // threw.
                ZTMessage message = new ZTMessage();
                message.errcode = -1;
                ZTLibGiant.getInstance().sendMessage(32, message);
            }

            @Override
            public void onFailure() {
                ZTMessage message = new ZTMessage();
                message.errcode = -1;
                ZTLibGiant.getInstance().sendMessage(32, message);
            }

            @Override
            public void onCheckSupport(int missionID, String message) {
                // The click handler below is empty, so after this dialog the caller gets no
                // message 32 for this attempt.
                try {
                    // An empty server message falls back to the localized
                    // evvenia_gup_check_support_tips string.
                    String content = (TextUtils.isEmpty(message)) ? context.getString(ResourceUtil.getStringId(context, "evvenia_gup_check_support_tips")) : message;
                    ConfirmDialog dialog = new ConfirmDialog(context, content);
                    dialog.setDialogCallback(new ConfirmDialog.ConfirmDialogCallback() {
                        @Override
                        public void onClick(View view) {

                        }
                    });
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the auth POST form (type, channel_id from the platform, optional ad_id, channel_login
     * flag) with headers from requestHeader(channel), then routes the reply: 200 goes to
     * authSuccess, 412 goes to onCheckSupport, and every other status or network error goes to
     * onFailure.
     */
    private void authLogin(String channel, final GiantRequestApi.NetCallback mNetCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("type", "auth");
        String channelID = String.valueOf(IZTLibBase.getInstance().getPlatform());
        params.put("channel_id", channelID);
        String adID = IZTLibBase.getUserInfo().get("config.ad_id");
        // ad_id is sent only when the user-info config holds a non-empty value.
        if (!TextUtils.isEmpty(adID)) {
            params.put("ad_id", adID);
        }
        params.put("channel_login", String.valueOf(GiantRequest.CHANNEL_LOGIN));

        ZTPostBuilder builder = ZTHttpService.post().url(GiantConsts.Url.REQ_URL_POST_AUTH);
        Map<String, Object> header = GiantRequest.requestHeader(channel);
        builder.addParams(params).addHeader(header).enqueue(new ResponseCallback() {
            @Override
            public void onSuccess(int code, JSONObject data, String JsonStr) {
                if (200 == code) {
                    // An empty body text makes the channel argument the stored auth code; for
                    // example JsonStr "" with channel "abc" stores "abc", while a non-empty body
                    // stores the raw response text.
                    if (TextUtils.isEmpty(JsonStr)) {
                        authSuccess(context, data, channel, mNetCallback);
                    } else {
                        authSuccess(context, data, JsonStr, mNetCallback);
                    }
                } else {
                    if (mNetCallback != null) {
                        mNetCallback.onFailure();
                    }
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (null != mNetCallback) {
                    if (412 == code) {
                        mNetCallback.onCheckSupport(code, message);
                    } else {
                        mNetCallback.onFailure();
                    }
                }
            }

            @Override
            public void onNetErrorResponse(Throwable error) {
                if (null != mNetCallback) {
                    mNetCallback.onFailure();
                }
            }
        });
    }

    /**
     * The account is parsed and saved before branching on channel_info. A missing "account" key or
     * any parse error lands in the catch and reports onFailure.
     */
    private void authSuccess(Context context, JSONObject data, String JsonStr, final GiantRequestApi.NetCallback mNetCallback) {
        try {
            AccountBean bean = new Gson().fromJson(data.get("account").toString(),
                    AccountBean.class);
            String token = data.optString("token");
            bean.setToken(token);
            bean.setAuthCode(JsonStr);
            GiantUtil.saveLoginAccountInfo(context, bean);
            // Without channel_info, the saved uid and token are traded for channel data by a
            // second request, whose own reply decides the callback.
            if (!data.has("channel_info")) {
                // 获取用户的信息 根据channel_id 转换 channel_tiken
                HashMap<String, Object> info = new HashMap<>();
                info.put("openid", bean.getUid());
                info.put("token", bean.getToken());
                convertAccountLogin(info, mNetCallback);
            } else {
                JSONObject channelInfo = data.getJSONObject("channel_info");
                bean.setChannel_info(channelInfo);
                if (mNetCallback != null) {
                    // The callback receives the channel_info object itself, not the whole reply,
                    // so authLogin reads "code" from inside channel_info.
                    mNetCallback.onSuccess(data.getJSONObject("channel_info"));
                }
            }
        } catch (Exception e) {
            if (null != mNetCallback) {
                mNetCallback.onFailure();
            }
        }
    }

    /**
     * Sends the same form as authLogin but to the re-auth URL. Unlike authLogin, it always passes
     * the response text to authSuccess even when empty, and it treats 412 like any other failure.
     */
    private void reAuthLogin(String channel, final GiantRequestApi.NetCallback mNetCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("type", "auth");
        String channelID = String.valueOf(IZTLibBase.getInstance().getPlatform());
        params.put("channel_id", channelID);
        String adID = IZTLibBase.getUserInfo().get("config.ad_id");
        if (!TextUtils.isEmpty(adID)) {
            params.put("ad_id", adID);
        }
        params.put("channel_login", String.valueOf(GiantRequest.CHANNEL_LOGIN));

        ZTPostBuilder builder = ZTHttpService.post().url(GiantConsts.Url.REQ_URL_POST_REAUTH);
        Map<String, Object> header = GiantRequest.requestHeader(channel);
        builder.addParams(params).addHeader(header).enqueue(new ResponseCallback() {
            @Override
            public void onSuccess(int code, JSONObject data, String JsonStr) {
                if (200 == code) {
                    authSuccess(context, data, JsonStr, mNetCallback);
                } else {
                    if (mNetCallback != null) {
                        mNetCallback.onFailure();
                    }
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (mNetCallback != null) {
                    mNetCallback.onFailure();
                }
            }

            @Override
            public void onNetErrorResponse(Throwable error) {
                if (null != mNetCallback) {
                    mNetCallback.onFailure();
                }
            }
        });
    }

    /**
     * 转换渠道的认证信息
     *
     * @param param     条件
     * @param mCallback GiantRequestApi.NetCallback
     */
    void convertAccountLogin(HashMap<String, Object> param, final GiantRequestApi.NetCallback mCallback) {
        // Fixed query fields come first: channel_id, game_id, the verify types, os_type, device
        // model and udid. The adapter, ad_id and promoter_id are added only when non-empty.
        Map<String, String> params = new HashMap<>();
        String channelID = String.valueOf(IZTLibBase.getInstance().getPlatform());
        params.put("channel_id", channelID);
        params.put("game_id", IZTLibBase.getUserInfo().get("game_id"));
        params.put("verify_type", "offline_sign,http_token");
        params.put("os_type", "android");
        params.put("device_type", ZTDeviceInfo.getInstance().getDeviceModel());
        params.put("device_udid", ZTDeviceUtil.getDeviceUdid(context));

        if (!TextUtils.isEmpty(IZTLibBase.getInstance().getAdapter())) {
            params.put("adapter", IZTLibBase.getInstance().getAdapter());
        }
        String adID = IZTLibBase.getUserInfo().get("config.ad_id");
        if (!TextUtils.isEmpty(adID)) {
            params.put("ad_id", adID);
        }

        // init is called on every conversion before the promoter id is read.
        ZTPromoterUtils.init();
        String promoterId = ZTPromoterUtils.getPromoterId();
        if (!TextUtils.isEmpty(promoterId)) {
            params.put("promoter_id", promoterId);
        }

        // Caller entries go in after the fixed fields, so a caller key such as channel_id replaces
        // the built value; entries whose text form is empty are left out.
        if (param != null && param.size() > 0) {
            for (String key : param.keySet()) {
                if (!TextUtils.isEmpty("" + param.get(key))) {
                    params.put(key, "" + param.get(key));
                }
            }
        }

        ZTGetBuilder builder = ZTHttpService.get().url(GiantConsts.Url.GIANT_URL_CHANNEL_LOGIN);
        // The convert request uses requestConvertHeader with a null argument, rather than the
        // channel-based header used by the auth requests.
        Map<String, Object> convertHeader = GiantRequest.requestConvertHeader(null);
        builder.addParams(params).addHeader(convertHeader).enqueue(new ResponseCallback() {
            @Override
            public void onSuccess(int code, JSONObject data, String JsonStr) {
                // The full response goes to the callback here, so authLogin checks the top-level
                // "code" of this reply.
                if (200 == code) {
                    if (null != mCallback) {
                        mCallback.onSuccess(data);
                    }
                } else {
                    if (null != mCallback) {
                        mCallback.onFailure();
                    }
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (null != mCallback) {
                    mCallback.onFailure();
                }
            }

            @Override
            public void onNetErrorResponse(Throwable error) {
                if (null != mCallback) {
                    mCallback.onFailure();
                }
            }
        });
    }

    /**
     * Maps a network or runtime error to a ZTException label, defaulting to the RuntimeException
     * label for null or unmatched errors. Order matters: SocketTimeoutException and
     * UnknownHostException are IOException subclasses, and ConnectException is a SocketException
     * subclass, so each is tested before its parent.
     */
    public static String getNetError(final Throwable err) {
        String registeredToAmap = ZTException.RuntimeException;
        try {
            if (err != null) {
                if (err instanceof SocketTimeoutException) {
                    registeredToAmap = ZTException.SocketTimeoutException;
                } else if (err instanceof ConnectException) {
                    registeredToAmap = ZTException.ConnectException;
                } else if (err instanceof SocketException) {
                    registeredToAmap = ZTException.SocketException;
                } else if (err instanceof UnknownHostException) {
                    registeredToAmap = ZTException.UnknownHostException;
                } else if (err instanceof IOException) {
                    registeredToAmap = ZTException.IOException;
                } else if (err instanceof java.lang.NullPointerException) {
                    registeredToAmap = ZTException.NullPointerException;
                } else if (err instanceof java.lang.ClassCastException) {
                    registeredToAmap = ZTException.ClassCastException;
                } else if (err instanceof java.lang.IllegalArgumentException) {
                    registeredToAmap = ZTException.IllegalArgumentException;
                } else if (err instanceof java.lang.SecurityException) {
                    registeredToAmap = ZTException.SecurityException;
                } else if (err instanceof java.lang.UnsupportedOperationException) {
                    registeredToAmap = ZTException.UnsupportedOperationException;
                }
            }
        } catch (Throwable t) {
        }
        return registeredToAmap;

    }

    /**
     * Appends "(200014)" to ZTException.getExceptionStr(); if that call throws, the
     * RuntimeException label is returned instead.
     */
    public static String getVerificationError() {
        String registeredToAmap = ZTException.RuntimeException;
        try {
            registeredToAmap = ZTException.getExceptionStr() + "(200014)";
        } catch (Throwable t) {
        }
        return registeredToAmap;

    }
}
