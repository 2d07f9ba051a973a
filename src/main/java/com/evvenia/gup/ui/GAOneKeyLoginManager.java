/*
 * Static wrapper around the carrier NumberAuthClient, and init must run first. Until then the
 * masked number is empty, isResultCode is false and loginAuth reports CODE_FAILED with "{}".
 */
package com.evvenia.gup.ui;

import android.content.Context;

import com.carrier.numberauth.NumberAuthClient;
import com.quadania.mobileappsdk.common.IGACommonListener;

/**
 * 本机号码一键登录：运营商号码认证的封装（结果码 1000 为成功）
 */
public class GAOneKeyLoginManager {
    /** 等待取号的最长秒数 */
    public static int maxTime = 4;
    private static NumberAuthClient client;

    public static void init(Context context) {
        client = NumberAuthClient.getInstance(context);
    }

    /** 取到的本机号码（打码），还没有时为空 */
    public static String getPhoneInfoStatus() {
        return client == null ? "" : client.getMaskedNumber();
    }

    /** 本机是否支持一键登录 */
    public static boolean isResultCode() {
        return client != null && client.checkEnvAvailable();
    }

    public static void loginAuth(final IGACommonListener listener) {
        if (client == null) {
            listener.onFinished(0, NumberAuthClient.CODE_FAILED, "{}");
            return;
        }
        client.getLoginToken(new NumberAuthClient.TokenListener() {
            @Override
            public void onResult(int code, String json) {
                // Passes the carrier's result code and JSON on unchanged, with 0 as the first
                // argument.
                listener.onFinished(0, code, json);
            }
        });
    }
}
