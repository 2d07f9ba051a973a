/*
 * Creates a payment order on the server before a payment proceeds. payQuadaNia sends the order
 * fields, and the response callback then either writes the order id, product type and pay
 * parameters into the ZTPayInfo and reports payEnd(0), or goes to fail. Both outcomes release the
 * lib's paying flag before payEnd is called.
 */
package com.quadania.mobileappsdk.sdk;

import android.app.Activity;
import android.text.TextUtils;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTDeviceUtil;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.common.ZTPayInfo;
import com.quadania.mobileappsdk.http.RequestParams;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTDefaultAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sdk.antiaddiction.GAAntiAddictionApi;

import org.json.JSONObject;

/**
 * SDK 下单：在支付服务器创建订单，写入订单号、商品类型与支付参数，结束后释放支付标记并 payEnd
 */
public class QuadaNiaListener {
    private static final String TAG = "QuadaNiaListener";
    /**
     * Sent with every order as the "version" parameter.
     */
    private final int version;

    QuadaNiaListener(int version) {
        this.version = version;
    }

    public void payQuadaNia(Activity activity, final ZTPayInfo payInfo, final IZTLibBase lib, final ZTPayIntf callback) {
        // payStart runs before the request is built, and a later payEnd from the response callback
        // closes it.
        callback.payStart();
        RequestParams params = new RequestParams();
        // game_id comes from the lib's shared user info; every other field comes from payInfo.
        params.put("game_id", IZTLibBase.getUserInfo().get("game_id"));
        params.put("channel_id", payInfo.getChannelId());
        params.put("adapter", payInfo.getAdapter());
        params.put("openid", payInfo.getOpenid());
        params.put("zone_id", payInfo.getZoneId());
        params.put("char_id", payInfo.getCharId());
        params.put("char_name", payInfo.getCharName());
        params.put("product_id", payInfo.getProductId());
        params.put("product_name", payInfo.getProductName());
        params.put("amount", String.valueOf(payInfo.getAmount()));
        params.put("currency", payInfo.getCurrency());
        params.put("extra", payInfo.getExtra());
        params.put("order_type", payInfo.getOrderType());
        params.put("trade_info", payInfo.getTradeInfo());
        params.put("version", String.valueOf(version));
        ZTHttpService.post()
                .url(ZTConsts.Config.CONFIG_V4_CREATE_ORDER_URL + "/service/order")
                .addParams(params)
                .addHeader(ZTDeviceUtil.requestHeader())
                .enqueue(new ZTDefaultAsynCallback<ZTHttpBaseBean>() {
                    @Override
                    public void onSuccess(ZTHttpBaseBean bean) {
                        super.onSuccess(bean);
                        try {
                            // rawResponse is the body text; a non-JSON or null body throws here
                            // and lands in the catch as a failure.
                            JSONObject json = new JSONObject(bean.rawResponse);
                            String orderId = json.optString("order_id");
                            if (json.has("realname")) {
                                // Forwarded before the code check, so anti-addiction data is
                                // handled even when order creation failed.
                                GAAntiAddictionApi.getInstance().payAntiAddictionResponse(json);
                            }
                            // Success needs a code of 0 and a non-empty order_id. A missing code
                            // counts as -1, and the server's message, if there is one, replaces
                            // the default text.
                            if (json.optInt("code", -1) != 0 || TextUtils.isEmpty(orderId)) {
                                fail(lib, callback, json.optString("message", "创建订单失败"));
                                return;
                            }
                            payInfo.setOrderId(orderId);
                            // An existing JSON extra is extended in place; otherwise a fresh
                            // object is created and set.
                            JSONObject extra = payInfo.getJsonExtra() == null ? new JSONObject() : payInfo.getJsonExtra();
                            // product_type defaults to "0" when the response lacks it.
                            extra.put("productType", json.optString("product_type", "0"));
                            // the pay page's or wallet's parameters of the order, if the method uses one
                            JSONObject pay = json.optJSONObject("pay_params");
                            // Copied after productType, so a pay_params key of the same name
                            // overwrites it; for example, pay_params {"url":"u"} adds url "u" to
                            // the extra.
                            for (java.util.Iterator<String> keys = pay == null ? null : pay.keys(); keys != null && keys.hasNext(); ) {
                                String key = keys.next();
                                extra.put(key, pay.get(key));
                            }
                            payInfo.setJsonExtra(extra);
                            // The paying flag is cleared before payEnd, so it is already free when
                            // the caller learns the result.
                            lib.clearPaying();
                            callback.payEnd(0);
                        } catch (Exception e) {
                            fail(lib, callback, "创建订单失败");
                        }
                    }

                    @Override
                    public void onServerFailure(int errorCode, String errorMessage) {
                        super.onServerFailure(errorCode, errorMessage);
                        // Server and network failures both report the default message, with no
                        // details from the response.
                        fail(lib, callback, "创建订单失败");
                    }

                    @Override
                    public void onNetFailure(Throwable throwable) {
                        super.onNetFailure(throwable);
                        fail(lib, callback, "创建订单失败");
                    }
                });
    }

    /**
     * Shared failure path: logs the error even outside debug mode, clears the paying flag, sends
     * message 3 with errcode -1 and the text under "error", then ends with payEnd(-1).
     */
    private static void fail(IZTLibBase lib, ZTPayIntf callback, String error) {
        GiantSDKLog.getInstance().e(TAG, "create order failed: " + error);
        lib.clearPaying();
        ZTMessage message = new ZTMessage();
        message.errcode = -1;
        message.put("error", error);
        lib.sendMessage(3, message);
        callback.payEnd(-1);
    }
}
