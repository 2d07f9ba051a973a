/*
 * Reports a scanned QR code's state to the account server. qrcodeState posts state and qrcode as
 * parameters, builds the request header from the given auth code, and hands the asynchronous
 * result to the caller's callback.
 */
package com.evvenia.gup.api;

import android.app.Activity;

import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.common.GiantRequest;
import com.evvenia.gup.net.ResponseCallback;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;

import java.util.HashMap;
import java.util.Map;

/**
 * 扫码：上报二维码状态（1 登录，2 支付）
 */
public class ScanApi {
    public static void qrcodeState(Activity activity, String state, String qrcode, String authCode, ResponseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("state", state);
        params.put("qrcode", qrcode);
        ZTHttpService.post().url(GiantConsts.Url.REQ_URL_POST_QRCODE_STATE).addParams(params)
                .addHeader(GiantRequest.requestHeader(authCode)).enqueue(callback);
    }
}
