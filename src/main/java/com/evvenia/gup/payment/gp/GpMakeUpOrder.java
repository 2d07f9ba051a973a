/*
 * Recovers a purchase by sending its store signature and signed data, plus order and player
 * details, to the order service's recovery endpoint. The public payQuadaNia fills missing player
 * fields from the logged-in user info, builds and signs the request, and optionally calls a
 * PreOrder hook by reflection. It then passes the request to the private overload, which sends it
 * asynchronously. The response is reported to the game through sendMsg as a "restore" message. A
 * loading dialog, held in mProgress, is shown before the request and closed in every callback.
 */
package com.evvenia.gup.payment.gp;

import android.app.Activity;
import android.text.TextUtils;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTDeviceInfo;
import com.quadania.mobileappsdk.common.ZTDeviceUtil;
import com.quadania.mobileappsdk.common.ZTGiantTools;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.http.RequestParams;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTDefaultAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.utils.Md5Util;
import com.quadania.mobileappsdk.sdk.view.LoadingDialog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 补单
 */
public class GpMakeUpOrder {
    /**
     * Loading dialog shared by showLoading and hideLoading; it is null when none exists, and
     * hideLoading sets it back to null so the next recovery builds a new dialog for the activity
     * passed in then.
     */
    private LoadingDialog mProgress;

    /**
     * Returns nothing; the outcome reaches the game later through sendMsg, either right away when
     * there is no signature or after the network reply.
     */
    public void payQuadaNia(final Activity mActivity, Map<String,String> paidList, final IZTLibBase ztLibBase,String signture,String signtureData) {
        //判断是否存在旧单
        if (TextUtils.isEmpty(signture) && TextUtils.isEmpty(signtureData)){
            try {
                JSONObject msg =  new JSONObject();
                msg.put("info","恢复失败，您未购买过该产品");
                msg.put("code","-1");
                sendMsg(msg);
                // The missing-signature case is also logged as a pt.8001 event with code 0.
                GpMesgTools.clientBuriedPoint8001(0,"getAlreadyPayList|signture or signtureData null|");
            } catch (Exception e) {
            }
            return;
        }

        String productId = paidList.get("productId");
        String productName = paidList.get("productName");
        String productPrice = paidList.get("productPrice");

        String extra = paidList.get("extra");
        String charName = paidList.get("charName");
        String charId = paidList.get("charId");
        String serverName = paidList.get("serverName");
        String openId = paidList.get("openId");
        String account = paidList.get("account");
        String currencyCode = paidList.get("currency");

        String serverId = paidList.get("zoneId");
        // The game id always comes from user info; paidList cannot override it.
        String gameId = IZTLibBase.getUserInfo().get("game_id");
        String orderType = paidList.get("orderType");
        String mServerName = "";
        String mServerId = "";
        String mCharName = "";
        String mOpenId = "";
        String mCharId = "";
        // Each of the next five fields uses the caller's value and falls back to user info when it
        // is empty: for example, an empty "zoneId" in paidList sends user info "zoneId". Account,
        // currency and order type have no fallback.
        if (TextUtils.isEmpty(serverName)) {
            mServerName = IZTLibBase.getUserInfo().get("zoneName");
        } else {
            mServerName = serverName;
        }
        if (TextUtils.isEmpty(serverId)) {
            mServerId = IZTLibBase.getUserInfo().get("zoneId");
        } else {
            mServerId = serverId;
        }
        if (TextUtils.isEmpty(charName)) {
            mCharName = IZTLibBase.getUserInfo().get("charname");
        } else {
            mCharName = charName;
        }
        if (TextUtils.isEmpty(openId)) {
            mOpenId = IZTLibBase.getUserInfo().get("accid");
        } else {
            mOpenId = openId;
        }
        if (TextUtils.isEmpty(charId)) {
            mCharId = IZTLibBase.getUserInfo().get("charid");
        } else {
            mCharId = charId;
        }


        /****************************** 下单参数 ******************************/
        RequestParams params = new RequestParams();
        params.put("adapter", "google");        // 后台 ios 输入apple， google 输入google 做验证

        //默认渠道
        params.put("channel_id", "84");
        // The same resolved open id is sent twice, as openid and as uid.
        params.put("openid", mOpenId);
        params.put("os_type", "android");       // android   ios
        params.put("server_name", mServerName); // 服务器名称
        params.put("character", mCharName);     // 角色名称
        params.put("game_id", gameId);          // 游戏ID
        params.put("zone_id", mServerId);            // 游戏给出的大区ID
        params.put("uid", mOpenId);
        params.put("account", account);
        params.put("char_id", mCharId);

        //price 为分，转为元
        String amount = "";
        try {
            // The price arrives in cents: "199" gives 199/100.00f = 1.99f, sent as "1.99", and
            // "100" gives "1.0". A null or non-numeric price throws, so amount stays empty, no
            // "amount" param is added, and the empty amount still goes into gsign.
            amount = String.valueOf(Integer.parseInt(productPrice)/100.00f);
            params.put("amount", amount);                   // 元 获取的是分 所以这里需要除以 100
        } catch (Throwable e) {
            e.printStackTrace();
            GpMesgTools.clientBuriedPoint8001(0,"getAlreadyPayList|productPrice throwable|"+productPrice);

        }
        params.put("product_name", productName);
        params.put("product_id", productId);
        params.put("extra", extra);
        params.put("order_type", orderType);

        //build params
        if (paidList.containsKey("tradeInfo")){
            try {
                JSONObject tradeInfo = new JSONObject(paidList.get("tradeInfo"));
                Iterator<String> iterator = tradeInfo.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    params.put(key, tradeInfo.getString(key));
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        params.put("currency", currencyCode);      // 游戏给出对应的货币标识
        params.put("ip",ZTDeviceInfo.getInstance().getAppIp());        // 获取 玩家的ip
        params.put("mac",ZTDeviceInfo.getInstance().getAppMac());      // 获取 玩家的mac
        params.put("imei",ZTDeviceInfo.getInstance().getDeviceId());   // 获取 玩家的设备id
        params.put("signture",signture);      // google  验证的sign
        params.put("signtureData",signtureData);    // google 验证的 data
        // ad_id is sent only when user info has it.
        String ad_id = IZTLibBase.getUserInfo().get("config.ad_id");
        if (ad_id != null) {
            params.put("ad_id", ad_id);      // 玩家的ad_id
        }

        try {
            String device_udid =  ZTDeviceUtil.getDeviceUdid(mActivity);
            Long gTime = System.currentTimeMillis() / 1000;

            // gsign is the MD5 of the string that ZTGiantTools builds from these values in this
            // order. These are the same values put into params, including the fixed "google" and
            // "84". gTime is in Unix seconds and is also sent as gtime.
            StringBuilder sKey = ZTGiantTools.getStringBuilder(gameId, "google", "84", mOpenId, mServerId, productId, amount, extra, device_udid, currencyCode ,orderType , mCharId, gTime);
            String mD5 = "";
            params.put("device_type", ZTDeviceInfo.getInstance().getDeviceModel()); // 输入手机的型号
            params.put("device_udid", device_udid);                                 // 唯一id
            params.put("gtime", gTime+"");                                                        // 时间戳
            mD5 = Md5Util.strMD5(sKey.toString());
            params.put("gsign", mD5);                                               // 签名
        } catch (Exception e) {
            GiantSDKLog.getInstance().e("GiantSdkPayGP","GpMakeUpOrder:payQuadaNia-"+"下单验签"+e.getMessage());
        }

        GiantSDKLog.getInstance().i("GiantSdkPayGP", "GpMakeUpOrder:payQuadaNia-preOrderMethod");
        Method preOrderMethod = null;
        // PreOrder is looked up on the runtime class of the IZTLibBase singleton as a public
        // method taking RequestParams. If it does not exist, this is logged and skipped, and
        // errors from calling it are only printed. The recovery request below is sent either way.
        try {
            preOrderMethod = IZTLibBase.getInstance().getClass().getMethod("PreOrder", RequestParams.class);
        } catch (NoSuchMethodException e) {
            GiantSDKLog.getInstance().e("GiantSdkPayGP", "GpMakeUpOrder:preOrderMethod-NoSuchMethodException"+e.getMessage());
        }
        if (preOrderMethod != null) {
            try {
                preOrderMethod.invoke(IZTLibBase.getInstance(), params);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        payQuadaNia(mActivity,  ztLibBase, params,signture,signtureData);


    }

    /**
     * Shows the loading dialog on the UI thread, then sends params with Host and X-CLIENT-INFO
     * headers to the recovery path of the create-order URL. Each callback closes the dialog and
     * reports the result through sendMsg.
     */
    private void payQuadaNia(final Activity mActivity, final IZTLibBase ztLibBase, final RequestParams params, final String signture,final String signtureData) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLoading(mActivity);
            }
        });

        Map<String, String> headers = new HashMap<>();
        headers.put("Host", ZTConsts.Config.CONFIG_V4_CREATE_ORDER_HOST);
        // X-CLIENT-INFO is optional: if getClientInfo throws, the header is left out and the
        // request still proceeds.
        try {
            headers.put("X-CLIENT-INFO", ZTDeviceUtil.getClientInfo());
        } catch (Throwable e) {
            GiantSDKLog.getInstance().i("GiantSdkPayGP","GpMakeUpOrder:payQuadaNia-"+"下单验签"+e.getMessage());
        }
        ZTHttpService.get()
                .url(ZTConsts.Config.CONFIG_V4_CREATE_ORDER_URL + "/service/recovery")
                .addParams(params)
                .addHeader(headers)
                .enqueue(new ZTDefaultAsynCallback<ZTHttpBaseBean>() {
                    @Override
                    public void onSuccess(final ZTHttpBaseBean userBean) {
                        super.onSuccess(userBean);
                        String respStr = userBean.rawResponse;
                        GiantSDKLog.getInstance().d("GiantSdkPayGP",  "GpMakeUpOrder:onSuccess-payQuadaNia(ZTPayInfo payInfo)", "网络返回数据: " + respStr);
                        // The dialog is closed before parsing, so it closes even when the reply is
                        // not valid JSON.
                        dismiss(mActivity);
                        try {
                            JSONObject jObject = new JSONObject(respStr);
                            // A reply without "code" counts as -1, which is a failure; codes 0 and
                            // 255 both produce the success message.
                            int code = jObject.has("code")?jObject.getInt("code"):-1;
                            if (code == 0 || 255 == code) {
                                JSONObject mesg = new JSONObject();
                                mesg.put("info","恢复成功");
                                mesg.put("code","0");
                                // Fields missing from the reply are passed on as empty strings.
                                mesg.put("orderId",jObject.has("order_id")?jObject.getString("order_id"):"");
                                mesg.put("transaction_id",jObject.has("transaction_id")?jObject.getString("transaction_id"):"");
                                mesg.put("product_id",jObject.has("product_id")?jObject.getString("product_id"):"");
                                sendMsg(mesg);
                                //消耗
                                if (jObject.has("product_type") && jObject.getInt("product_type") == 1) {
                                    GoogleBillingUtil.getInstance().consumeAsync(signtureData,
                                            signture);
                                }
                            }else  {
                                JSONObject mesg = new JSONObject();
                                mesg.put("info","恢复失败请重试");
                                mesg.put("code","-1");
                                sendMsg(mesg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            GiantSDKLog.getInstance().e("GiantSdkPayGP", "GpPaySdk:onPurchaseFail-Json解析失败");
                            String game_id = IZTLibBase.getUserInfo().get("game_id");
                            JSONObject logData = new JSONObject();
                            try {
                                logData.put("msg","Json解析失败");
                                logData.put("code","10003");
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            IZTLibBase.getInstance().onGAEvent(game_id,"pt.1001",logData.toString(), 0,true);
                        }
                    }
                    @Override
                    public void onServerFailure(int code, String message) {
                        super.onServerFailure(code,message);
                        dismiss(mActivity);
                        try {
                            JSONObject mesg = new JSONObject();
                            mesg.put("info","恢复失败请重试");
                            mesg.put("code","-1");
                            sendMsg(mesg);
                        } catch (Exception e) {}
                    }
                    @Override
                    public void onNetFailure(Throwable e) {
                        super.onNetFailure(e);
                        dismiss(mActivity);
                        try {
                            JSONObject mesg = new JSONObject();
                            mesg.put("info","恢复失败请重试");
                            mesg.put("code","-1");
                            sendMsg(mesg);
                        } catch (Exception e1) {}
                    }
                });
    }

    /**
     * Wraps the message as {"type":"restore","msg":...} and always sends it with errcode 0, for
     * success and failure alike. The game tells them apart by msg.code, which is "0" or "-1".
     */
    private void sendMsg(JSONObject mesg) {
        try {
            JSONObject result = new JSONObject();
            result.put("type","restore");
            result.put("msg",mesg);
            ZTMessage data = new ZTMessage();
            data.errcode = 0;
            data.setJson_obj(result);
            IZTLibBase.getInstance().sendMessage(81, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void dismiss(final Activity mActivity) {
        // The dialog is hidden only if one exists and the activity is not finishing; hiding is
        // posted to the UI thread.
        if (mProgress != null && mActivity != null && !mActivity.isFinishing()) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                }
            });
        }
    }

    private void showLoading(Activity activity) {
        try {
            // Reuses an existing dialog so that repeated calls do not stack dialogs. Errors from
            // creating or showing it are swallowed, so recovery continues without a loading
            // indicator.
            if (mProgress == null) {
                mProgress = new LoadingDialog(activity);
            }
            if (!mProgress.isShowing()) {
                mProgress.show();
            }

        } catch (Throwable e) {
        }
    }

    private void hideLoading() {
        try {
            if (mProgress != null) {
                if (mProgress.isShowing()) {
                    mProgress.dismiss();
                }
                // Cleared so that the next showLoading builds a new dialog.
                mProgress = null;
            }
        } catch (Throwable e) {
        }
    }
}
