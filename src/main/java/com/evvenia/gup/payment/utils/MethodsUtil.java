/*
 * Builds query strings and addresses for payment web pages. getPayUrl turns the first map of the
 * intent's payCoreList extra, plus the platform's dcversion, into a string with only a query part.
 * The two order-page methods append the game's current pay info to a page on the order host. Null
 * values are skipped throughout, so a missing field drops its parameter rather than sending
 * "null".
 */
package com.evvenia.gup.payment.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.evvenia.gup.payment.api.PayPlatformSdk;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTPayInfo;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 支付网页的地址
 */
public class MethodsUtil {

    /** 收银台参数：payCoreList 中的支付参数，加上推荐支付版本 dcversion */
    @SuppressWarnings("unchecked")
    public static String getPayUrl(Context context, Intent intent) {
        // No scheme or path is set. For example, a map {a=1} and dcversion 3 give
        // ?a=1&dcversion=3.
        Uri.Builder builder = new Uri.Builder();
        Serializable extra = intent.getSerializableExtra("payCoreList");
        // Only a non-empty List is used, and only its first map; later maps are ignored. The
        // unchecked cast assumes string keys and values.
        if (extra instanceof List && !((List<?>) extra).isEmpty()) {
            for (Map.Entry<String, String> entry : ((List<Map<String, String>>) extra).get(0).entrySet()) {
                // Null values are skipped. appendQueryParameter percent-encodes the names and
                // values it adds.
                if (entry.getValue() != null) {
                    builder.appendQueryParameter(entry.getKey(), entry.getValue());
                }
            }
        }
        String dcversion = PayPlatformSdk.getInstance().getDcversion();
        // A null or empty dcversion adds nothing.
        if (!TextUtils.isEmpty(dcversion)) {
            builder.appendQueryParameter("dcversion", dcversion);
        }
        return builder.build().toString();
    }

    /** 海外网页支付：支付服务器上的订单页 */
    public static String getOverseaPayUrl(Context context) {
        // Same query as getZTHTPayUrl; only the page path differs, oversea-pay instead of pay.
        return orderPage(ZTConsts.Config.CONFIG_V4_CREATE_ORDER_URL + "/h5/oversea-pay");
    }

    public static String getZTHTPayUrl() {
        return orderPage(ZTConsts.Config.CONFIG_V4_CREATE_ORDER_URL + "/h5/pay");
    }

    /** 收银台页：游戏给的支付信息（商品、金额、币种、区服、玩家、透传参数与订单号） */
    private static String orderPage(String page) {
        // Reads the pay info current at call time. With none, the bare page URL is returned.
        ZTPayInfo payInfo = IZTLibBase.getPayInfo();
        Uri.Builder builder = Uri.parse(page).buildUpon();
        if (payInfo != null) {
            // Flat array of names followed by their values. game_id comes from the stored user
            // info, not from the pay info.
            String[] params = {"order_id", payInfo.getOrderId(), "product_id", payInfo.getProductId(),
                    "product_name", payInfo.getProductName(), "amount", String.valueOf(payInfo.getAmount()),
                    "currency", payInfo.getCurrency(), "zone_id", payInfo.getZoneId(), "openid", payInfo.getOpenid(),
                    "extra", payInfo.getExtra(), "channel_id", payInfo.getChannelId(),
                    "game_id", IZTLibBase.getUserInfo().get("game_id")};
            // Steps by two over the pairs; for example index 6 is amount and index 7 its value. A
            // null value skips its name too, but amount is never null because String.valueOf
            // always returns text.
            for (int i = 0; i < params.length; i += 2) {
                if (params[i + 1] != null) {
                    builder.appendQueryParameter(params[i], params[i + 1]);
                }
            }
        }
        return builder.build().toString();
    }
}
