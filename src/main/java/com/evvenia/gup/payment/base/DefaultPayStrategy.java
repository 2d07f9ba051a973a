/*
 * Payment strategy for the web payment page: doPay builds one parameter map from the request,
 * validates the fee, wraps the map in a single-element list under payCoreList and opens
 * WebPayActivity with pay type 0. getPayMap first overwrites the request's fields from the pay
 * info JSON when present, sets the screen orientation flag from viewtype, then copies the fields
 * into the map, computing an MD5 sign when none is supplied.
 */
package com.evvenia.gup.payment.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.evvenia.gup.payment.api.PayPlatformSdk;
import com.evvenia.gup.payment.bean.GiantPayReq;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.utils.Md5Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DefaultPayStrategy extends BasePayStrategy {
    public DefaultPayStrategy(Map<String, String> payMap) {
        super(payMap);
    }

    @Override
    public void doPay(GiantPayReq platformLegacy) {
        List<Map<String, String>> list = new ArrayList<>();
        // The map is built before the fee is checked because getPayMap may replace the fee from
        // the JSON extras; a fee that is empty or does not parse as a float, such as "6,00", ends
        // the call with only a log line and no callback.
        list.add(getPayMap(platformLegacy));
        if (TextUtils.isEmpty(platformLegacy.getFee())) {
            GiantSDKLog.getInstance().e("GiantSdkPayBase", "DefaultPayStrategy:doPay-金额不能为空");
            return;
        }
        try {
            Float.valueOf(platformLegacy.getFee());
        } catch (Exception e) {
            GiantSDKLog.getInstance().e("GiantSdkPayBase", "DefaultPayStrategy:doPay-传入的金额格式有误");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("payCoreList", (Serializable) list);
        // Any failure reading the recommendation value from IZTLibBase is ignored and payment
        // continues.
        try {
            PayPlatformSdk.getInstance().
                setDcversion(IZTLibBase.getPayInfo().getMpayrecomm());
        } catch (Throwable ss) { }
        startIntentPay("0", bundle);
    }

    /**
     * Every required JSON key is read before any setter runs, so a missing one, for example no
     * sign key, throws JSONException into the outer catch and leaves the request untouched; the
     * map is then returned empty because nothing has been put yet.
     */
    private Map<String, String> getPayMap(GiantPayReq platformLegacy) {
        Map<String, String> map = new HashMap<>(16);
        try {
            if (platformLegacy.getPayInfo() != null) {
                JSONObject info = platformLegacy.getPayInfo().getJsonExtra();
                String appid = info.getString("appid");
                Log.i("giant", "The apppid is" + appid);
                String pid = info.getString("pid");
                String timestamp = info.getString("timestamp");
                String notify = info.getString("notify");
                String uid = info.getString("uid");
                String fee = info.getString("fee");
                String order3rd = info.getString("order3rd");
                // viewtype is read as an int and kept as text, so 1 becomes "1".
                String viewtype = info.getInt("viewtype") + "";
                String v = info.getString("v");
                String sign = info.getString("sign");
                platformLegacy.setPid(pid);
                platformLegacy.setAppid(appid);
                platformLegacy.setTimestamp(timestamp);
                platformLegacy.setNotify(notify);
                platformLegacy.setUid(uid);
                platformLegacy.setFee(fee);
                platformLegacy.setOrder3rd(order3rd);
                platformLegacy.setViewType(viewtype);
                platformLegacy.setVersion(v);
                platformLegacy.setSign(sign);
                if (info.has("subject")) {
                    platformLegacy.setSubject(info.optString("subject"));
                }
                if (info.has("paypeople")) {
                    platformLegacy.setPaypeople(info.optString("paypeople"));
                }
                if (info.has("trade_info")) {
                    map.put("trade_info", info.optString("trade_info"));
                }
                if (info.has("sandbox")) {
                    map.put("sandbox", info.optString("sandbox"));
                }
            }
            // "1" clears and "2" sets the horizontal-screen flag; any other value leaves the
            // current setting.
            if ("1".equals(platformLegacy.getViewtype())) {
                PayPlatformSdk.getInstance().setmIsHorizontalScreen(false);

            } else if ("2".equals(platformLegacy.getViewtype())) {

                PayPlatformSdk.getInstance().setmIsHorizontalScreen(true);
            }



            map.put("appid", platformLegacy.getAppid());
            map.put("fee", platformLegacy.getFee());
            // notify is added only when non-empty, although the sign string below always includes
            // it.
            if (!TextUtils.isEmpty(platformLegacy.getNotify())) {
                map.put("notify", platformLegacy.getNotify());
            }
            map.put("order3rd", platformLegacy.getOrder3rd());
            map.put("pid", platformLegacy.getPid());
            map.put("timestamp", platformLegacy.getTimestamp());
            // Signing string: keys in alphabetical order joined with &, optional paypeople and
            // subject inserted in their places, ter fixed to android, then the key appended with
            // no separator before MD5. With fee 6, pid 10 and no subject or paypeople it reads
            // appid=A&fee=6&notify=N&order3rd=O&pid=10&ter=android&timestamp=T&uid=U&v=V&viewtype=1
            // followed by the key. A null field is written as the text null.
            if (TextUtils.isEmpty(platformLegacy.getSign())) {
                String subject = "";
                if (!TextUtils.isEmpty(platformLegacy.getSubject())) {
                    subject = "&subject=" + platformLegacy.getSubject();
                }
                String paypeople = "";
                if (!TextUtils.isEmpty(platformLegacy.getPaypeople())) {
                    paypeople = "&paypeople=" + platformLegacy.getPaypeople();
                }
                map.put("sign", Md5Util.
                        encode("appid=" + platformLegacy.getAppid() +
                                "&fee=" + platformLegacy.getFee() +
                                "&notify=" + platformLegacy.getNotify() +
                                "&order3rd=" + platformLegacy.getOrder3rd() +
                                paypeople + "&pid=" + platformLegacy.getPid() + subject + "&ter=android" +
                                "&timestamp=" + platformLegacy.getTimestamp() + "&uid=" + platformLegacy.getUid() +
                                "&v=" + platformLegacy.getVersion() + "&viewtype=" + platformLegacy.getViewtype() +
                                platformLegacy.getKey()));
            } else {
                map.put("sign", platformLegacy.getSign());
            }

            if (!TextUtils.isEmpty(platformLegacy.getSubject())) {
                map.put("subject", platformLegacy.getSubject());
            }
            if (!TextUtils.isEmpty(platformLegacy.getPaypeople())) {
                map.put("paypeople", platformLegacy.getPaypeople());
            }
            if (!TextUtils.isEmpty(platformLegacy.getUid())) {
                map.put("uid", platformLegacy.getUid());
            }
            // ter, v and viewtype are always added; a missing v or viewtype goes into the HashMap
            // as a null value.
            map.put("ter", "android");
            map.put("v", platformLegacy.getVersion());
            map.put("viewtype", platformLegacy.getViewtype());
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return map;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
